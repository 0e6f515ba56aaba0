/*
 * Handles the result of pinning the selected products, hiding the loader first. Success shows the
 * returned text, flags AppState for refresh, leaves multi-select and shows the matrix again. An
 * error shows its message resolved against the activity.
 */
package app.matrix.coroutines

import android.widget.Toast
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity
import app.catalogue.AppState
import app.catalogue.Result
import app.ui2.showToast
import app.ui2.showLoader

class PinnedProductsObserver(private val activity: MatrixActivity) : (Any?) -> Unit {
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
                AppState.getInstance().refreshRequired = true
                activity.exitMultiSelect()
                activity.showMatrixFragment()
            }
            is Result.Error -> {
                activity.showToast(Toast.LENGTH_SHORT, result.message.resolve(activity))
            }
        }
    }
}
