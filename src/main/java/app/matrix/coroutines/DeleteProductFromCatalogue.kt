/*
 * Deletes one product from a catalogue through the view model's matrix repository and exposes the
 * repository's single Result as LiveData, which a new call to invoke creates afresh.
 */
package app.matrix.coroutines

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import app.catalogue.Result
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteProductFromCatalogue(
    private val viewModel: MatrixViewModel,
    private val catalogueId: String,
    private val productId: String
) {
    operator fun invoke(): LiveData<Result<String>> {
        return liveData {
            withContext(Dispatchers.IO) {
                // The repository takes the product id first and the catalogue id second, and the
                // work starts only once the returned LiveData has an active observer.
                emit(
                    viewModel.matrixRepository.deleteProductFromCatalogue(
                        productId,
                        catalogueId
                    )
                )
            }
        }
    }
}
