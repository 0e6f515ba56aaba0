package com.evravan.jewelflowpro.feature_named_wishlist.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.catalogue.Result
import app.wishlist.coroutines.FetchNamedWishlistCoroutine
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

    /**
     * The user's wishlists for the selection sheet of one product; a wishlist counts as selected
     * when its children hold productId.
     */
    fun getAllSelectableItems(productId: String, whichMaster: String): LiveData<Result<List<WishlistItem>>> {
        this.productId = productId
        this.whichMaster = whichMaster
        return liveData { FetchNamedWishlistCoroutine(this, this@NamedWishlistViewModel, "", "").run() }
    }
}
