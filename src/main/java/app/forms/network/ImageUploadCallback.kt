package app.forms.network

import android.net.Uri
import app.dialogs2.LoaderDialog
import com.evravan.jewelflowpro.common.models.NamedValue
import com.esafirm.imagepicker.model.Image as FolderImage
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Callback that receives the image files for the form.
 *
 * Rebuilds [KamOrderFragment.selectedImages] from the received files, each named
 * after the entry at the same index in [images], and renders the form again.
 *
 * @param fragment The KamOrderFragment reference
 * @param images   The list of NamedValue objects containing metadata about each image.
 */
class ImageUploadCallback(
        private val fragment: KamOrderFragment,
        private val images: ArrayList<NamedValue>
) : Observer<ArrayList<Uri>> {

    override fun onComplete() {
        // No action needed
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        // On failure the form is still re-rendered and the loader dismissed, so the loader does
        // not stay up.
        KamOrderFragment.renderFormFields(fragment, fragment.binding.llFormHolder, fragment.formFields)
        LoaderDialog.getInstance().dismiss(fragment.requireActivity())
    }

    override fun onSubscribe(d: Disposable) {
        // No action needed
    }

    /**
     * Files and images are paired by index, so images needs at least as many entries as files.
     */
    override fun onNext(files: ArrayList<Uri>) {
        val total = files.size
        // Clearing first replaces the previous selection instead of appending to it.
        fragment.selectedImages.clear()
        for (index in 0 until total) {
            val nativeImageUri = files.get(index)
            val fieldName = images.get(index).name
            fragment.selectedImages.add(FolderImage(-2L, fieldName, nativeImageUri.path!!))
        }
        val imageAdapter = fragment.ImageAdapter(fragment.selectedImages)
        fragment.binding.itemList.adapter = imageAdapter

        // For example, maxImages 5 with 3 received files leaves 2 slots.
        fragment.remainingImageSlots = fragment.maxImages - fragment.selectedImages.size
        KamOrderFragment.renderFormFields(fragment, fragment.binding.llFormHolder, fragment.formFields)
        LoaderDialog.getInstance().dismiss(fragment.requireActivity())
    }
}
