/*
 * Loads the call-us entries from the matrix repository, each a map from string keys to string
 * values, and exposes them as one-value LiveData that starts when first observed.
 */
package app.matrix.coroutines

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import app.catalogue.Result
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FetchCallUs(
    private val viewModel: MatrixViewModel
) {

    operator fun invoke(): LiveData<Result<List<Map<String, String>>>> {
        return liveData {
            withContext(Dispatchers.IO) {
                emit(viewModel.matrixRepository.fetchCallUs())
            }
        }
    }
}
