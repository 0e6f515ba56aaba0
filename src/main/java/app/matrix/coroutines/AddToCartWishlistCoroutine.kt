/*
 * Sends an add-to-cart request through the view model's matrix repository and emits the Int Result
 * into a LiveData builder scope. The outer run switches to the IO dispatcher and hands its values
 * and the caller's scope to the nested class. That class maps them onto the repository's
 * parameters, adds a fixed mode and emits the response.
 */
package app.matrix.coroutines

import androidx.lifecycle.LiveDataScope
import app.catalogue.Result
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddToCartWishlistCoroutine(
    private val viewModel: MatrixViewModel,
    private val productId: String,
    private val sku: String,
    private val variantId: String?,
    private val wishlistId: String,
) {
    class AddToCartWishlistSubCoroutine(
        private val result: LiveDataScope<Result<Int>>,
        private val viewModel: MatrixViewModel,
        private val productId: String,
        private val sku: String,
        private val variantId: String?,
        private val wishlistId: String,
    ) {
        /**
         * Fixed mode value sent with every request from this class.
         */
        private val withSubproduct: String = "with_subproduct"

        suspend fun run() {
            // A null variantId is sent as an empty string.
            val response = viewModel.matrixRepository.addToCartWishlist(
                table = productId,
                design_Inventory_Name = sku,
                design_master_id = variantId ?: "",
                quantity = wishlistId,
                mode = withSubproduct,
            )
            result.emit(response)
        }
    }

    suspend fun run(scope: LiveDataScope<Result<Int>>) {
        withContext(Dispatchers.IO) {
            AddToCartWishlistSubCoroutine(
                result = scope,
                viewModel = viewModel,
                productId = productId,
                sku = sku,
                variantId = variantId,
                wishlistId = wishlistId,
            ).run()
        }
    }
}
