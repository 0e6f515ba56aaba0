/*
 * Fetches an order's status and, on success, replaces the view model's masterItems with the
 * returned data. It returns nothing, so callers read masterItems afterwards.
 */
package app.matrix.coroutines

import androidx.lifecycle.viewModelScope
import app.catalogue.Result
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import kotlinx.coroutines.launch

class FetchOrderStatus(
    private val viewModel: MatrixViewModel,
    private val orderId: String
) {
    operator fun invoke(){
        viewModel.viewModelScope.launch {
            val response = viewModel.matrixRepository.fetchOrderStatus(orderId)
            // Any non-success result leaves masterItems unchanged, and clearing before adding
            // keeps earlier responses out.
            if(response is Result.Success){
                viewModel.masterItems.clear()
                viewModel.masterItems.addAll(response.data)
            }
        }
    }
}
