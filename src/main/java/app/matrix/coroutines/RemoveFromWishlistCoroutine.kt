/*
 * Serves as a liveData builder block that removes one product from a named wishlist on the IO
 * dispatcher. It emits the repository's Result as its single value.
 */
package app.matrix.coroutines

import androidx.lifecycle.LiveDataScope
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import app.catalogue.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RemoveFromWishlistCoroutine(
    private val viewModel: MatrixViewModel,
    private val wishlistName: String,
    private val productId: String
) : suspend (LiveDataScope<Result<String>>) -> Unit {
    override suspend fun invoke(collector: LiveDataScope<Result<String>>) {
        withContext(Dispatchers.IO) {
            val result = viewModel.namedWishlistRepository.removeFromNamedWishlist(wishlistName, productId)
            // emit hands the value to the LiveData and suspends until it is set.
            collector.emit(result)
        }
    }
}
