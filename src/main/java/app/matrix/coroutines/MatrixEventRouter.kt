/*
 * Kind 0 takes a Result for MatrixActivity, going back on success and toasting a string resource
 * on error. Kind 1 ignores its input and only queries the back dispatcher. Any other kind removes
 * the given OrderParams from a CreateKamMultiOrderActivity and refreshes its totals.
 */
package app.matrix.coroutines

import android.widget.Toast
import androidx.activity.OnBackPressedDispatcher
import app.catalogue.Result
import app.order.OrderParams
import app.ui2.showLoader
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity

// Several unrelated callbacks share this class; kind selects which one runs.
class MatrixEventRouter(
    val target: Any,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(input: Any?) {
        when (kind) {
            0 -> {
                // Target and input are cast per kind, so pairing a kind with the wrong target or
                // input type throws ClassCastException.
                val result = input as Result<*>
                val context = target as MatrixActivity
                context.showLoader(false)
                if (result is Result.Success<*>) {
                    context.onBackPressed()
                } else if (result is Result.Error) {
                    // getText throws Resources.NotFoundException if this id is not a resource of
                    // the app.
                    Toast.makeText(context, context.resources.getText(2131952909), Toast.LENGTH_SHORT).show()
                }
            }
            1 -> { // back gesture started: activity 1.2 has no gesture callbacks, only the check for an enabled one
                val manager = target as OnBackPressedDispatcher
                manager.hasEnabledCallbacks()
            }
            else -> {
                val orderParams = input as OrderParams
                val activity = target as CreateKamMultiOrderActivity
                // Only one element equal to orderParams is removed, so duplicates stay. If none
                // matches, the list is unchanged but the totals are still recomputed.
                activity.orderItems.remove(orderParams)
                activity.refreshTotals()
            }
        }
    }
}
