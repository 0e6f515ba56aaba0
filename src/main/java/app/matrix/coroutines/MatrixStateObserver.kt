package app.matrix.coroutines

import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity
import core.Resource
import extensions.showError
import extensions.showMessage
import extensions.showProgressBar

/**
 * Hides the progress bar for any result. On success it shows the text and refreshes the list and
 * selection, and on error it shows the error. Success data must be a String or the cast throws.
 */
class MatrixStateObserver(private val activity: MatrixActivity) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        result as Resource<*>
        activity.showProgressBar(false)
        when (result) {
            is Resource.Success -> {
                activity.showMessage(
                    0,
                    result.data as String
                )
                activity.matrixFragment.layoutManager?.notifyDataSetChanged()
                activity.refreshSelectionState()
            }
            is Resource.Error -> {
                activity.showError(result.error)
            }
        }
    }
}
