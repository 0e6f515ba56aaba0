/*
 * Runs a product row's tap action, chosen from the adapter mode, two settings and wishlist
 * membership.
 */
package app.matrix.adapter

import app.catalogue.AppState
import app.catalogue.AppDataManager
import app.helpers.AppUtils
import app.matrix.DesignItem

class ItemClickHandler(val adapter: MatrixAdapter, val items: List<DesignItem>) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        // Taps do nothing while quantity mode is on.
        if (!adapter.quantityEnabled) {
            val item = items[index]
            // Both settings must equal Yes, ignoring case; a missing setting compares false.
            val shortlistEnabled = AppState.getInstance().settingsMap["enable_shortlist"].equals("Yes", ignoreCase = true) &&
                    AppState.getInstance().settingsMap["show_named_wishlist_app"].equals("Yes", ignoreCase = true)
            val delegate = adapter.colorScheme
            // With shortlist enabled, named wishlist mode shows options. Otherwise, an item not
            // yet in the wishlist goes through the add flow with false, and one already there
            // loads its design.
            if (shortlistEnabled) {
                if (AppUtils.isNamedWishlistMode(adapter.mode)) {
                    delegate.showProductOptions(item)
                } else {
                    val exists = AppDataManager.isInWishlist(
                        item.designType, item.designMasterId
                    )
                    if (!exists) delegate.onProductAddClick(item, index, false)
                    else delegate.loadDesign(item, index)
                }
            } else {
                // Without shortlist, a tap toggles: it removes a wishlisted item, or adds the item
                // at its minimum order quantity.
                if (AppDataManager.isInWishlist(
                        item.designType, item.designMasterId
                    )
                ) {
                    delegate.removeFromWishlist(item, index)
                } else {
                    delegate.updateTempWishlist(item, index, item.minOrderQuantity.toInt())
                }
            }
        }
    }
}
