/*
 * Calls the named-wishlist repository's addRandomToCart with a cart id and a quantity and emits
 * its Result into a LiveData builder scope. The outer run switches to the IO dispatcher and passes
 * its values, with the caller's scope, to the nested class for the call and emit.
 */
package app.matrix.coroutines

import androidx.lifecycle.LiveDataScope
import app.catalogue.Result
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddToCartRandomCoroutine(
    private val viewModel: MatrixViewModel,
    private val cartId: String,
    private val quantity: Int,
) {
    class AddToCartRandomSubCoroutine(
        private val result: LiveDataScope<Result<String>>,
        private val viewModel: MatrixViewModel,
        private val cartId: String,
        private val quantity: Int,
    ) {
        suspend fun run() {
            // The cart id is passed as the repository's catalogueId argument, and quantity is
            // forwarded unchanged.
            val response = viewModel.namedWishlistRepository.addRandomToCart(
                catalogueId = cartId,
                quantity = quantity,
            )
            result.emit(response)
        }
    }

    suspend fun run(scope: LiveDataScope<Result<String>>) {
        withContext(Dispatchers.IO) {
            AddToCartRandomSubCoroutine(
                result = scope,
                viewModel = viewModel,
                cartId = cartId,
                quantity = quantity,
            ).run()
        }
    }
}
