/*
 * Fetches the ids of the products that match a matrix query from the matrix repository and
 * publishes the list, wrapped in Result, through LiveData.
 */
package app.matrix.coroutines

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import app.catalogue.Result
import app.matrix.MatrixParams
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchAllProductsInCatalogue(
    private val viewModel: MatrixViewModel,
    private val query: MatrixParams
) {

    operator fun invoke(): LiveData<Result<List<String>>> {
        return liveData {
            withContext(Dispatchers.IO) {
                // A single emission means observers receive exactly one Result for each invoke.
                emit(viewModel.matrixRepository.fetchAllProductIds(query))
            }
        }
    }
}
