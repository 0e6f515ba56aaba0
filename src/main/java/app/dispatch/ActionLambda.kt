/*
 * Turns one callback argument into a screen action or a future completion, choosing the branch by
 * the mode fixed at construction and casting the stored target to the type that branch expects.
 * Every branch returns Unit, and a target or argument of the wrong type for its mode fails with a
 * ClassCastException.
 */
package app.dispatch

import android.content.Intent
import android.widget.Toast
import app.catalogue.Result
import app.news.UpdateItem
import app.order.OrderParams
import app.ui2.showLoader
import androidx.work.impl.utils.futures.SettableFuture
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity
import com.evravan.jewelflowpro.feature_kam.KamOrderListing
import com.evravan.jewelflowpro.feature_news.NewsUpdatesActivity
import com.evravan.jewelflowpro.feature_other.VideoPlayerActivity
import com.evravan.jewelflowpro.feature_other.ZoomImage
import java.util.ArrayList
import java.util.concurrent.CancellationException

class ActionLambda(private val target: Any,
                   private val mode: Int
) : Function1<Any?, Any> {

    override fun invoke(p1: Any?): Any {
        // There is no branch for mode 3: it and every unlisted mode reach the last branch, which
        // reads the argument as an index into the listing's statusList.
        return when (mode) {
            0 -> { (this.target as MatrixFragment).let { fragment: MatrixFragment -> val result = p1 as Result<Int?>; fragment.showLoader(false); MatrixFragment.handleResult(fragment, result) }; Unit }
            // A null cause means success, so the future must already be done or require throws; a
            // CancellationException cancels with interruption, and other errors are stored
            // unwrapped one level.
            1 -> { (this.target as SettableFuture<*>).let { future: SettableFuture<*> -> val cause = p1 as Throwable?; if (cause == null) require(future.isDone()) else if (cause is CancellationException) future.cancel(true) else future.setException(cause.cause ?: cause) }; Unit }
            2 -> { (this.target as NewsUpdatesActivity).let { newsUpdatesActivity: NewsUpdatesActivity -> val updateItem = p1 as UpdateItem; val intent = Intent(newsUpdatesActivity, VideoPlayerActivity::class.java).also { it.putExtra("updateItem", updateItem) }; newsUpdatesActivity.startActivity(intent) }; Unit }
            4 -> { (this.target as CreateKamMultiOrderActivity).let { createActivity: CreateKamMultiOrderActivity -> val orderParams = p1 as OrderParams; val imgList = orderParams.imageNameMap.values.toList(); val position = 0; if (imgList.isNotEmpty()) { val intent = Intent(createActivity, ZoomImage::class.java).also { it.putExtra("img_names", ArrayList(imgList.map { image -> image.path })); it.putExtra("mode", "uri"); it.putExtra("position_vp", position) }; createActivity.startActivity(intent) } }; Unit }
            else -> { (this.target as KamOrderListing).also { it.resetPaging(); it.selectedStatus = it.statusList[(p1 as Number).toInt()].id; it.fetchOrders(true) }; Unit }
        }
    }
}
