package app.catalogue

import android.net.Uri
import app.dialogs2.LoaderDialog
import app.dialogs2.ToastHelper
import com.evravan.jewelflowpro.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine block (launched in the activity's lifecycleScope) that downloads the image URLs off the
 * main thread and shares the ones that arrived; none arriving shows the sharing-failed toast.
 */
class ProcessImagesTask(
    private val helper: ImageHelper,
    private val imageUrls: ArrayList<*>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val activity = helper.activity
        LoaderDialog.getInstance().showMessage(activity, activity.getString(R.string.please_wait))
        val uris = withContext(Dispatchers.IO) {
            val list = ArrayList<Uri>()
            imageUrls.forEachIndexed { i, url -> helper.download(url.toString(), i)?.let { list.add(it) } }
            list
        }
        LoaderDialog.getInstance().dismiss(activity)
        if (uris.isNotEmpty()) helper.share(uris)
        else ToastHelper.showToast(activity, 1, activity.getString(R.string.image_sharing_failed))
    }
}
