/*
 * Asks the matrix repository for the number of products that match a query and exposes that count,
 * carried as a string in Result, through a one-value LiveData.
 */
package app.matrix.coroutines

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import app.catalogue.Result
import app.matrix.MatrixParams
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchProductMatrixCount(private val viewModel: MatrixViewModel,
                              private val query: MatrixParams
) {

    operator fun invoke(): LiveData<Result<String>> {
        return liveData {
            withContext(Dispatchers.IO) {
                // The query runs on the IO dispatcher, off the main thread.
                emit(viewModel.matrixRepository.fetchProductMatrixCount(query))
            }
        }
    }
}
