/*
 * Handles one listing action chosen by mode. Mode 0 opens an order creation screen, using the
 * multi-item screen when the oms_add_multiple_item_app setting is Yes, and any other mode clears
 * the search and reloads orders.
 */
package app.kam.listeners

import android.content.Intent
import app.catalogue.AppState
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity
import com.evravan.jewelflowpro.feature_kam.CreateKamOrderActivity
import com.evravan.jewelflowpro.feature_kam.KamOrderListing

class CreateOrderAction(private val listing: KamOrderListing, mode: Int) : () -> Unit
{
    private var mode = 0

    init {
        this.mode = mode
    }

    override fun invoke() {
        when(mode){
            0->{
                // The match ignores case, and a missing setting compares false, so it falls back
                // to the single-item screen.
                if(AppState.getInstance().settingsMap["oms_add_multiple_item_app"].equals("Yes", true)){
                    val intent =
                        Intent(listing, CreateKamMultiOrderActivity::class.java)
                    listing.startActivity(intent)
                }
                else{
                    val intent =
                        Intent(listing, CreateKamOrderActivity::class.java)
                    intent.putExtra("mode", "NEW_ORDER")
                    listing.startActivity(intent)
                }
            }
            else->{
                listing.clearSearch()
                listing.fetchOrders(true)
            }
        }
    }
}
