package wishlist

import androidx.lifecycle.LiveDataScope
import app.catalogue.Result
import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistViewModel
import model.WishlistItem

// Sets the quantity of a named wishlist on the server (action update_quantity, value = the quantity), then emits the reloaded list.
class UpdateQuantityCoroutine(
    private val scope: LiveDataScope<Result<List<WishlistItem>>>,
    private val viewModel: NamedWishlistViewModel,
    private val wishlistId: String,
    private val quantity: Int
) {
    suspend fun run() = manageAndReload(scope, viewModel, "update_quantity", wishlistId, "", quantity.toString())
}
