/*
 * Consumes a Result and hides the loader first. On success it toasts the returned text, redraws
 * the matrix list and refreshes totals; an error's message goes to showSuccessMessage.
 */
package app.matrix.coroutines

import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity
import app.catalogue.Result
import app.ui2.showSuccessMessage
import app.ui2.showToast
import app.ui2.showLoader

class MatrixStateObserver(private val activity: MatrixActivity) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        result as Result<*>
        activity.showLoader(false)
        when (result) {
            is Result.Success<*> -> {
                // result.data must be a String, or the cast throws.
                activity.showToast(
                    0,
                    result.data as String
                )
                activity.matrixFragment.adapter?.notifyDataSetChanged()
                activity.refreshTotals()
            }
            is Result.Error -> {
                activity.showSuccessMessage(result.message)
            }
        }
    }
}
