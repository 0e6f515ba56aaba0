package com.evravan.jewelflowpro.feature_named_wishlist.ui

import coroutines.LiveDataBuilder
import app.ui2.showLoader
import wishlist.QuantityUpdateResultHandler
import wishlist.UpdateQuantityCoroutine

/**
 * Callable with a named wishlist id and new quantity: marks the screen busy, then observes the
 * update result on the activity's lifecycle.
 */
class NamedWishlistQuantityUpdater(
    private val activity: NamedWishlistActivity
) : (String, Int) -> Unit {
    override fun invoke(namedWishlistId: String, newQuantity: Int) {
        activity.showLoader(true)

        val model = activity.viewModel
        LiveDataBuilder.liveData(UpdateQuantityCoroutine(model, namedWishlistId, newQuantity, null))
            .observe(
                activity,
                QuantityUpdateResultHandler(activity)
            )
    }
}
