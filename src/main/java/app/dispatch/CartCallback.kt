package app.dispatch

import app.matrix.DesignItem

/**
 * Applies the outcome of removing the item at position from the wishlist.
 */
class CartCallback(fragment: MatrixFragment, item: DesignItem, position: Int) :
    MatrixItemCallback(fragment, position, { item.inWishlist = "0" })
