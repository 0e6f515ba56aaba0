/*
 * Calls the named-wishlist repository's addAllToCart for one catalogue id and emits its Result
 * into a LiveData builder scope, with the nested class doing both the call and the emit.
 */
package app.matrix.coroutines

import androidx.lifecycle.LiveDataScope
import app.catalogue.Result
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddToCartAllCoroutine(
    private val viewModel: MatrixViewModel,
    private val catalogueId: String,
) {
    class AddToCartAllSubCoroutine(
        private val result: LiveDataScope<Result<String>>,
        private val viewModel: MatrixViewModel,
        private val catalogueId: String,
    ) {
        suspend fun run() {
            val response = viewModel.namedWishlistRepository.addAllToCart(
                catalogueId = catalogueId,
            )
            result.emit(response)
        }
    }

    suspend fun run(scope: LiveDataScope<Result<String>>) {
        // The repository call and emit run on the IO dispatcher, and withContext returns only
        // after the emit has completed.
        withContext(Dispatchers.IO) {
            AddToCartAllSubCoroutine(
                result = scope,
                viewModel = viewModel,
                catalogueId = catalogueId,
            ).run()
        }
    }
}
