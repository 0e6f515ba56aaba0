/*
 * Opens the tracking screen for a tapped order, passing the order and the listing's selected
 * status. It launches through shareLauncher, so any result returns to the listing.
 */
package app.kam.listeners

import android.content.Intent
import com.evravan.jewelflowpro.common.models.KamOrder
import com.evravan.jewelflowpro.feature_kam.KamOrderListing
import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity

internal class TrackOrderAction(private val listing: KamOrderListing) : (KamOrder) -> Unit
{
    override fun invoke(order: KamOrder)
    {
        val intent = Intent(listing, KamOrderTrackingActivity::class.java)
        intent.putExtra("order", order)
        intent.putExtra("statusID", listing.selectedStatus)
        listing.shareLauncher.launch(intent)
    }
}
