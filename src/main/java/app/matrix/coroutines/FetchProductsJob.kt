/*
 * Fetches one page of products from the view model's repository on the IO dispatcher, then emits
 * the repository's Result into the given LiveData scope.
 */
package app.matrix.coroutines

import androidx.lifecycle.LiveDataScope
import app.catalogue.Result
import app.matrix.DesignItem
import app.matrix.MatrixParams
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchProductsJob(viewModel: MatrixViewModel, scope: LiveDataScope<Result<List<DesignItem>>>, request: MatrixParams, pageIndex : Int, pageSize : Int){
    withContext(Dispatchers.IO) {
        // The page becomes a start/end pair: pageIndex 2 with pageSize 20 gives start 40, end 60.
        scope.emit(viewModel.matrixRepository.fetchProducts(params = request, start = pageIndex * pageSize, end = (pageIndex + 1) * pageSize))
    }
}
