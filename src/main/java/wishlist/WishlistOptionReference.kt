package wishlist

import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistActivity
import model.WishlistItem

/**
 * The bound reference NamedWishlistActivity::showOptionBottomSheet handed to WishlistAdapter. The
 * arity, owner class, name, signature and flag arguments describe the reference; only the
 * receiver is used.
 */
class WishlistOptionReference(
    arity: Int,
    private val receiver: Any,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    kind: Int
) : (WishlistItem) -> Unit {
    override fun invoke(item: WishlistItem) {
        (receiver as NamedWishlistActivity).showOptionBottomSheet(item)
    }
}
