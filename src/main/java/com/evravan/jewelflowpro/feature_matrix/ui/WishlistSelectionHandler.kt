/*
 * Handles a named wishlist pick. It shows the loader, then runs AddToCartRandomCoroutine with the
 * wishlist id and type inside a liveData builder. Each emitted value goes to MatrixRefreshHandler
 * while the activity's lifecycle is active.
 */
package com.evravan.jewelflowpro.feature_matrix.ui

import androidx.lifecycle.liveData
import app.matrix.coroutines.AddToCartRandomCoroutine
import app.matrix.coroutines.MatrixRefreshHandler
import app.ui2.showLoader

class WishlistSelectionHandler(private val activity: MatrixActivity): (String, Int) -> Unit {
    override fun invoke(namedWishlistId: String, type: Int) {
        activity.showLoader(true)
        val viewModel = activity.getViewModel()
        liveData { AddToCartRandomCoroutine(viewModel, namedWishlistId, type).run(this) }
            .observe(activity, FunctionObserver(MatrixRefreshHandler(activity)))
    }
}
