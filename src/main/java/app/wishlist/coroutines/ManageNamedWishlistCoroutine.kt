package app.wishlist.coroutines

import androidx.lifecycle.LiveDataScope
import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistViewModel
import app.catalogue.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Adds the product to the selected named wishlists, removes it from the unselected ones, and emits the repository's result unchanged.
class ManageNamedWishlistCoroutine(
    private val scope: LiveDataScope<Result<String>>,
    private val viewModel: NamedWishlistViewModel,
    private val productId: String,
    private val whichMaster: String,
    private val selectedIds: String,
    private val unselectedIds: String
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            val result = viewModel.repository.updateNamedWishlist(productId, whichMaster, selectedIds, unselectedIds)
            scope.emit(result)
        }
    }
}
