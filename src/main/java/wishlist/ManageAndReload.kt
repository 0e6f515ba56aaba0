package wishlist

import androidx.lifecycle.LiveDataScope
import app.catalogue.Result
import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.WishlistItem
import util.replaceAllItems

/**
 * Runs one Named_wishlist/manage action, then reloads the wishlists into the view model's list and
 * emits a copy of it with the action's message. A failed action or reload emits its error.
 */
internal suspend fun manageAndReload(
    scope: LiveDataScope<Result<List<WishlistItem>>>,
    viewModel: NamedWishlistViewModel,
    action: String,
    id: String,
    name: String,
    value: String
) {
    withContext(Dispatchers.IO) {
        when (val result = viewModel.repository.manageWishlist(action, id, name, value)) {
            is Result.Success -> when (val list = viewModel.repository.fetchItems(viewModel.searchQuery, "")) {
                is Result.Success -> {
                    viewModel.wishlists.replaceAllItems(list.data)
                    scope.emit(Result.Success(viewModel.wishlists.toList(), message = result.message))
                }

                is Result.Error -> scope.emit(Result.Error(list.message, list.apiErrorCode))
            }

            is Result.Error -> scope.emit(Result.Error(result.message, result.apiErrorCode))
        }
    }
}
