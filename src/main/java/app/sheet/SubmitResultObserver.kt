/*
 * Handles the outcome of a wishlist submit by hiding the loader and then branching on the result.
 * A success shows its data as a short toast, sends a fragment result and closes the dialog, while
 * an error only shows its message.
 */
package app.sheet

import android.widget.Toast
import app.catalogue.AppState
import app.catalogue.Result
import app.ui2.showLoader
import app.ui2.showSuccessMessage
import app.ui2.showToast
import app.util3.AppUtils
import androidx.core.os.bundleOf

class SubmitResultObserver(
    private val fragment: NamedWishlistDialog
) : (Any?) -> Unit {

    override fun invoke(state: Any?) {
        val b = fragment
        b.showLoader(false)

        when (state) {
            is Result.Success<*> -> {
                b.requireActivity().showToast(Toast.LENGTH_SHORT, state.data as String)
                // The shared tags list is replaced with the selected ids only in ADD mode.
                if(b.mode == "ADD"){
                    AppUtils.replaceAllItems(AppState.instance.tags, b.selectedIds)
                }
                // Listeners registered under this key receive the mode before the dialog is
                // dismissed.
                b.parentFragmentManager.setFragmentResult(
                    "NamedWishListBs",
                    bundleOf("mode" to b.mode)
                )
                b.dismiss()
            }

            is Result.Error -> b.requireActivity().showSuccessMessage(
                state.message
            )

            else -> Unit
        }
    }
}
