/*
 * Observes the outcome of the catalogue removal started in MatrixLoadListener. It hides the
 * loader, then on success shows the returned string as a short toast and closes the activity; on
 * error it shows the error message.
 */
package app.matrix.coroutines

import android.widget.Toast
import app.catalogue.Result
import app.ui2.showLoader
import app.ui2.showSuccessMessage
import app.ui2.showToast
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity

class MatrixErrorFinisher(val activity: MatrixActivity) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        // The cast fails with an exception if input is null or not a Result. Any Result subtype
        // other than Success or Error is ignored once the loader is hidden.
        val loadResult = input as Result<*>
        activity.showLoader(false)
        if (loadResult is Result.Success) {
            activity.showToast(Toast.LENGTH_SHORT, loadResult.data as String)
            activity.finish()
        } else if (loadResult is Result.Error) {
            activity.showSuccessMessage(loadResult.message)
        }
    }
}
