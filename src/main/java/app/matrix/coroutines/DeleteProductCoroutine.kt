/*
 * Deletes a product through the view model's matrix repository, passing the product id as
 * design_master_id, and emits the String Result into a LiveData builder scope. The outer run
 * switches to the IO dispatcher and delegates the call and emit to the nested class.
 */
package app.matrix.coroutines

import androidx.lifecycle.LiveDataScope
import app.catalogue.Result
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteProductCoroutine(
    private val viewModel: MatrixViewModel,
    private val productId: String,
) {
    class DeleteProductSubCoroutine(
        private val result: LiveDataScope<Result<String>>,
        private val viewModel: MatrixViewModel,
        private val productId: String,
    ) {
        suspend fun run() {
            val response = viewModel.matrixRepository.deleteProduct(design_master_id = productId)
            result.emit(response)
        }
    }

    suspend fun run(scope: LiveDataScope<Result<String>>) {
        withContext(Dispatchers.IO) {
            DeleteProductSubCoroutine(
                result = scope,
                viewModel = viewModel,
                productId = productId,
            ).run()
        }
    }
}
