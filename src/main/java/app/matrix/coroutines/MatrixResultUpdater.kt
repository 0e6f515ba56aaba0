/*
 * Handles a Result on MatrixActivity by hiding the loader. On success it toasts the returned
 * string, sets the global isSynced flag, leaves multi-select mode and re-observes matrix data; on
 * error it toasts the message.
 */
package app.matrix.coroutines

import android.widget.Toast
import app.catalogue.AppState
import app.catalogue.Result
import app.ui2.showLoader
import app.ui2.showToast
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity

class MatrixResultUpdater(val activity: MatrixActivity) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        val result = input as Result<*>
        activity.showLoader(false)
        if (result is Result.Success) {
            // If data is null or not a String, this cast throws, and none of the following success
            // steps run.
            activity.showToast(Toast.LENGTH_SHORT, result.data as String)
            AppState.getInstance().isSynced = true
            activity.exitMultiSelect()
            activity.observeMatrixData()
        } else if (result is Result.Error) {
            activity.showToast(Toast.LENGTH_SHORT, result.message.resolve(activity))
        }
    }
}
