/*
 * Handles a result for the wishlist dialog: the loader is always hidden first, then a success
 * binds its list with false and an error shows its message.
 */
package app.sheet

import app.catalogue.Result
import app.ui2.showLoader
import app.ui2.showSuccessMessage

class StateObserver(
    private val fragment: NamedWishlistDialog
) : (Any?) -> Unit {

    override fun invoke(state: Any?) {
        val b = fragment
        b.showLoader(false)

        when (state) {
            is Result.Success<*> -> b.bindItems(state.data as List<Nothing>, false)

            is Result.Error -> b.requireActivity().showSuccessMessage(
                state.message
            )

            else -> Unit
        }
    }
}
