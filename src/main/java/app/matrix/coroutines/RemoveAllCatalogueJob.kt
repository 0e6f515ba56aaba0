/*
 * Passes the catalogue id to the repository's removeAllProductFromCatalogue on the IO dispatcher,
 * then emits its Result<String> into the LiveData scope for observers.
 */
package app.matrix.coroutines

import androidx.lifecycle.LiveDataScope
import app.catalogue.Result
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun removeAllCatalogueJob(viewModel: MatrixViewModel, scope : LiveDataScope<Result<String>>, catalogueId : String){
    withContext(Dispatchers.IO) {
        scope.emit(viewModel.matrixRepository.removeAllProductFromCatalogue(catalogueId))
    }
}
