package app.wishlist.coroutines

import androidx.lifecycle.LiveDataScope
import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistViewModel
import app.catalogue.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Sends a manage request for a named wishlist and emits the repository's result unchanged.
class ManageNamedWishlistCoroutine(
    private val scope: LiveDataScope<Result<String>>,
    private val viewModel: NamedWishlistViewModel,
    private val action: String,
    private val id: String,
    private val name: String,
    private val value: String
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            val result = viewModel.repository.manageWishlist(action, id, name, value)
            scope.emit(result)
        }
    }
}
