/*
 * Empties the wishlist with the given name through the view model's named-wishlist repository and
 * returns the outcome as a one-value LiveData.
 */
package app.matrix.coroutines

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import app.catalogue.Result
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EmptyNamedWishlist(
    private val viewModel: MatrixViewModel,
    private val wishlistName: String
) {
    operator fun invoke(): LiveData<Result<String>> {
        return liveData {
            withContext(Dispatchers.IO) {
                // The repository call runs on the IO dispatcher, and emit still hands the value to
                // observers on the main thread.
                emit(viewModel.namedWishlistRepository.emptyNamedWishlist(wishlistName))
            }
        }
    }
}
