package wishlist

import androidx.lifecycle.LiveDataScope
import app.catalogue.Result
import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistViewModel
import model.WishlistItem

// Deletes a named wishlist on the server, then emits the reloaded list.
class DeleteNamedWishlistCoroutine(
    private val scope: LiveDataScope<Result<List<WishlistItem>>>,
    private val viewModel: NamedWishlistViewModel,
    private val wishlistId: String
) {
    suspend fun run() = manageAndReload(scope, viewModel, "delete", wishlistId, "", "")
}
