package com.evravan.jewelflowpro.feature_named_wishlist.ui

import androidx.lifecycle.ViewModel
import model.WishlistItem
import repository.WishlistRepository

/**
 * Holds the selected wishlist id and search text, starting at "0" and empty.
 */
class NamedWishlistViewModel(
    val repository: WishlistRepository
) : ViewModel() {

    var selectedWishlistId: String = "0"
    var searchQuery: String = ""
    var productId: String = ""
    var whichMaster: String = ""
    val wishlists: ArrayList<WishlistItem> = ArrayList()
}
