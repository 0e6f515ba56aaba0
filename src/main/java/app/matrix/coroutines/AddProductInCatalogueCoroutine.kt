/*
 * Adds a product to a catalogue through the view model's matrix repository and emits the returned
 * Result into a LiveData builder scope. The outer run switches to the IO dispatcher and passes its
 * values and the caller's scope to the nested class, whose run makes the call and emits the
 * response.
 */
package app.matrix.coroutines

import androidx.lifecycle.LiveDataScope
import app.catalogue.Result
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AddProductInCatalogueCoroutine(
    private val viewModel: MatrixViewModel,
    private val catalogueId: String,
    private val productId: String,
    private val masterType: String,
) {
    class AddProductInCatalogueSubCoroutine(
        private val result: LiveDataScope<Result<String>>,
        private val viewModel: MatrixViewModel,
        private val catalogueId: String,
        private val productId: String,
        private val masterType: String,
    ) {
        suspend fun run() {
            val response = viewModel.matrixRepository.addProductInCatalogue(
                catalogueId = catalogueId,
                productId = productId,
                masterType = masterType,
            )
            // If the repository call throws, this emit is skipped and the exception reaches the
            // caller of run.
            result.emit(response)
        }
    }

    suspend fun run(scope: LiveDataScope<Result<String>>) {
        withContext(Dispatchers.IO) {
            AddProductInCatalogueSubCoroutine(
                result = scope,
                viewModel = viewModel,
                catalogueId = catalogueId,
                productId = productId,
                masterType = masterType,
            ).run()
        }
    }
}
