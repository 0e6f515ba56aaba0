/*
 * Handles a Result for MatrixActivity by hiding the loader. On success it shows the message, sets
 * the global isLocked flag and finishes the activity; on error it only shows the message.
 */
package app.matrix.coroutines

import app.catalogue.AppState
import app.catalogue.Result
import app.ui2.showLoader
import app.ui2.showSuccessMessage
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity

class MatrixFinishHandler(val activity: MatrixActivity) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        val result = input as Result<*>
        activity.showLoader(false)
        if (result is Result.Success) {
            val context = activity
            context.showSuccessMessage(result.message)
            AppState.getInstance().isLocked = true
            context.finish()
        } else if (result is Result.Error) {
            activity.showSuccessMessage(result.message)
        }
    }
}
