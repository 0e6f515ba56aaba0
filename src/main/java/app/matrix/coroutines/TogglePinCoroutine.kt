/*
 * Serves as a liveData builder block that toggles a product's pin under pinName on the IO
 * dispatcher. It emits the repository's Boolean Result as its only value.
 */
package app.matrix.coroutines

import androidx.lifecycle.LiveDataScope
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import app.catalogue.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TogglePinCoroutine(
    private val viewModel: MatrixViewModel,
    private val pinName: String,
    private val productId: String
) : suspend (LiveDataScope<Result<Boolean>>) -> Unit {
    override suspend fun invoke(collector: LiveDataScope<Result<Boolean>>) {
        withContext(Dispatchers.IO) {
            val result = viewModel.matrixRepository.togglePin(pinName, productId)
            collector.emit(result)
        }
    }
}
