package app.matrix.coroutines

import androidx.lifecycle.LiveDataScope
import app.catalogue.Result
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builder block that unpins the selected products (comma-joined ids) off the main thread and emits
 * the repository's Result with the server's message.
 */
class PinProductsCoroutine(
    private val viewModel: MatrixViewModel,
    private val productIds: String
) : suspend (LiveDataScope<Result<String>>) -> Unit {
    override suspend fun invoke(collector: LiveDataScope<Result<String>>) {
        withContext(Dispatchers.IO) {
            collector.emit(viewModel.matrixRepository.unpinProducts(productIds))
        }
    }
}
