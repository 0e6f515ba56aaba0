/*
 * Handles a loading result for the wishlist sheet by first hiding its loader and re-enabling the
 * submit and new-wishlist controls, then binding what arrived.
 */
package app.sheet

import app.catalogue.Result
import app.ui2.gone
import app.ui2.setEnabledAndClickable
import app.viewbinding.NamedWishlistSheetBinding

class LoadingStateObserver(
    private val binding: NamedWishlistSheetBinding,
    private val fragment: NamedWishlistDialog
) : (Any?) -> Unit {

    override fun invoke(state: Any?) {
        val binding = binding
        binding.loader.gone()
        binding.btnSubmit .setEnabledAndClickable(true)
        binding.tvNewWishlist.setEnabledAndClickable(true)

        // A success binds its list and an error binds an empty list, both passing true; any other
        // value leaves only the reset above.
        when (state) {
            is Result.Success<*> -> fragment.bindItems(state.data as List<Nothing>, true)

            is Result.Error -> fragment.bindItems(emptyList(), true)

            else -> Unit
        }
    }
}
