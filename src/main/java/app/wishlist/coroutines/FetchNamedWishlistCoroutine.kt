/*
 * Fetches wishlists for a query and sort key on the IO dispatcher. On success it writes the
 * returned data into the view model's shared wishlists list and emits that list with the server
 * message. On error it emits the message and API error code again and leaves the list unchanged.
 */
package app.wishlist.coroutines

import androidx.lifecycle.LiveDataScope
import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistViewModel
import app.catalogue.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.WishlistItem
import util.replaceAllItems

// Loads the named wishlists, stores them in the view model's list and emits a copy of it.
class FetchNamedWishlistCoroutine(
    private val scope: LiveDataScope<Result<List<WishlistItem>>>,
    private val viewModel: NamedWishlistViewModel,
    private val query: String,
    private val sortKey: String
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            when (val result = viewModel.repository.fetchItems(query, sortKey)) {
                is Result.Success -> {
                    viewModel.wishlists.replaceAllItems(result.data)
                    // toList hands observers a separate list, so later edits to the shared list by
                    // the rename or empty coroutines do not alter what was emitted here.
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
