package app.dispatch

import app.matrix.DesignItem

/**
 * Applies the outcome of adding the item at position to the selected named wishlists.
 */
class WishlistCallback(fragment: MatrixFragment, item: DesignItem, position: Int) :
    MatrixItemCallback(fragment, position, { item.inWishlist = "1" })
