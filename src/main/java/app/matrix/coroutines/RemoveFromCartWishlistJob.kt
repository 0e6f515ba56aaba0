/*
 * Forwards the product, cart and wishlist ids, in that order, to the repository's
 * removeFromCartWishlist on the IO dispatcher, then emits its Result<String> into the LiveData
 * scope.
 */
package app.matrix.coroutines

import androidx.lifecycle.LiveDataScope
import app.catalogue.Result
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun removeFromCartWishlistJob(viewModel: MatrixViewModel, scope : LiveDataScope<Result<String>>, productId : String, cartId : String, wishlistId : String){
    withContext(Dispatchers.IO) {
        scope.emit(viewModel.matrixRepository.removeFromCartWishlist(productId, cartId, wishlistId))
    }
}
