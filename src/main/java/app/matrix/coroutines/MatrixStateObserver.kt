package app.matrix.coroutines

import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity
import app.catalogue.Result
import extensions.showError
import extensions.showMessage
import app.ui2.showLoader

/**
 * Hides the progress bar for any result. On success it shows the text and refreshes the list and
 * selection, and on error it shows the error. Success data must be a String or the cast throws.
 */
class MatrixStateObserver(private val activity: MatrixActivity) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        result as Result<*>
        activity.showLoader(false)
        when (result) {
            is Result.Success -> {
                activity.showMessage(
                    0,
                    result.data as String
                )
                activity.matrixFragment.layoutManager?.notifyDataSetChanged()
                activity.refreshSelectionState()
            }
            is Result.Error -> {
                activity.showError(result.message)
            }
        }
    }
}
