/*
 * Calls the repository's fetchSortParams on the caller's dispatcher and discards its result.
 */
package app.matrix.coroutines

import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel

suspend fun fetchSortParamsJob(viewModel: MatrixViewModel){
    viewModel.matrixRepository.fetchSortParams()
}
