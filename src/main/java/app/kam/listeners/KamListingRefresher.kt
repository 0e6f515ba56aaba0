package app.kam.listeners

import app.dialogs2.JfAlertDialog
import com.evravan.jewelflowpro.feature_kam.KamOrderListing

/**
 * ButtonListener that refreshes the order adapter when the positive button is pressed.
 */
class KamListingRefresher(
    private val listing: KamOrderListing
) : JfAlertDialog.ButtonListener {

    /**
     * Reloads the order list; if the adapter is still null, the press does nothing.
     */
    override fun onPositive() {
        listing.orderAdapter?.refresh()
    }

    override fun onNegative() { }
}
