/*
 * Serves as a (wishlist id, new quantity) function: it shows the activity's loader, then runs
 * UpdateQuantityCoroutine with the activity's view model inside a liveData block. The result goes
 * to QuantityUpdateResultHandler while the activity's lifecycle allows.
 */
package com.evravan.jewelflowpro.feature_named_wishlist.ui

import androidx.lifecycle.liveData
import app.catalogue.Result
import model.WishlistItem
import app.ui2.showLoader
import wishlist.QuantityUpdateResultHandler
import wishlist.UpdateQuantityCoroutine

class NamedWishlistQuantityUpdater(
    private val activity: NamedWishlistActivity
) : (String, Int) -> Unit {
    override fun invoke(namedWishlistId: String, newQuantity: Int) {
        activity.showLoader(true)

        val model = activity.viewModel
        liveData<Result<List<WishlistItem>>> { UpdateQuantityCoroutine(this, model, namedWishlistId, newQuantity).run() }
            .observe(
                activity,
                QuantityUpdateResultHandler(activity)
            )
    }
}
