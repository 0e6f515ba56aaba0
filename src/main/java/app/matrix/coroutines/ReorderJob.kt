/*
 * Sends the order string to the repository's reOrderThis on the IO dispatcher, then emits the
 * Result<String> it returns into the LiveData scope.
 */
package app.matrix.coroutines

import androidx.lifecycle.LiveDataScope
import app.catalogue.Result
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun reorderJob(viewModel: MatrixViewModel, scope : LiveDataScope<Result<String>>, order: String){
    withContext(Dispatchers.IO) {
        scope.emit(viewModel.matrixRepository.reOrderThis(order))
    }
}
