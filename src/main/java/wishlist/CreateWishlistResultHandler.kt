package wishlist

import androidx.lifecycle.Observer
import app.catalogue.Result
import app.ui2.showLoader
import app.ui2.showSuccessMessage
import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistActivity
import model.WishlistItem

/**
 * Result of a change to the named wishlists (create, rename, empty, delete, quantity): hides the
 * loader, then shows the returned list and the server's message, or the error message.
 */
class CreateWishlistResultHandler(
    private val activity: NamedWishlistActivity
) : Observer<Result<List<WishlistItem>>> {
    override fun onChanged(result: Result<List<WishlistItem>>) {
        activity.showLoader(false)
        when (result) {
            is Result.Success -> {
                activity.updateWishlistList(result.data)
                activity.showSuccessMessage(result.message)
            }

            is Result.Error -> activity.showSuccessMessage(result.message)
        }
    }
}

/** The quantity update ends the same way as the other changes. */
typealias QuantityUpdateResultHandler = CreateWishlistResultHandler
