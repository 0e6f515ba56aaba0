/*
 * Passes the product id and mark value to the repository's markProduct on the IO dispatcher, then
 * emits the returned Result<String> into the LiveData scope.
 */
package app.matrix.coroutines

import androidx.lifecycle.LiveDataScope
import app.catalogue.Result
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun markProductJob(viewModel: MatrixViewModel, scope : LiveDataScope<Result<String>>, productId : String, markValue : String){
    withContext(Dispatchers.IO) {
        scope.emit(viewModel.matrixRepository.markProduct(productId, markValue))
    }
}
