/*
 * Handles a Result on MatrixActivity by hiding the loader. On success it toasts the returned
 * string, recomputes totals and redraws the matrix list; on error it shows the message.
 */
package app.matrix.coroutines

import android.widget.Toast
import app.catalogue.Result
import app.ui2.showLoader
import app.ui2.showSuccessMessage
import app.ui2.showToast
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity

class MatrixRefreshHandler(val activity: MatrixActivity) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        val refreshResult = input as Result<*>
        activity.showLoader(false)
        if (refreshResult is Result.Success) {
            activity.showToast(Toast.LENGTH_SHORT, refreshResult.data as String)
            activity.refreshTotals()
            // With no adapter set on the fragment, the ?. call skips the redraw even though the
            // totals were already refreshed.
            activity.matrixFragment.adapter?.notifyDataSetChanged()
        } else if (refreshResult is Result.Error) {
            activity.showSuccessMessage(refreshResult.message)
        }
    }
}
