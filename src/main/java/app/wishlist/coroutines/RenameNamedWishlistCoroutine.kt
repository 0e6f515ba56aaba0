/*
 * Sends the rename on the IO dispatcher. Only on success does it patch the view model's shared
 * wishlists list, so the screen shows the new name without a fresh fetch, and it emits the list
 * with the server message. An error is emitted again with its message and API error code, and the
 * cached list is not changed.
 */
package app.wishlist.coroutines

import androidx.lifecycle.LiveDataScope
import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistViewModel
import app.catalogue.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.WishlistItem
import util.replaceAllItems
import util.replaceFirstMatching

// Renames a named wishlist on the server, then updates the matching cached entry and emits a copy of the list.
class RenameNamedWishlistCoroutine(
    private val scope: LiveDataScope<Result<List<WishlistItem>>>,
    private val viewModel: NamedWishlistViewModel,
    private val wishlistId: String,
    private val newName: String
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            when (val result = viewModel.repository.renameWishlist(wishlistId, newName)) {
                is Result.Success -> {
                    // The entry with a matching id is rebuilt with copy, which keeps its other
                    // fields. The name written is the local newName, not a value read from the
                    // server's result.
                    val updated = viewModel.wishlists.replaceFirstMatching(
                        predicate = { it.id == wishlistId },
                        transform = { it.copy(name = newName) }
                    )
                    viewModel.wishlists.replaceAllItems(updated)
                    scope.emit(
                        Result.Success(
                            viewModel.wishlists.toList(),
                            message = result.message
                        )
                    )
                }

                is Result.Error -> scope.emit(
                    Result.Error(
                        result.message,
                        result.apiErrorCode
                    )
                )
            }
        }
    }
}
