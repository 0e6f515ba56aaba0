/*
 * Builds the bulk accept request from the listing's selected orders, its path settings and the
 * current user, then hands it to ApiClient with AcceptOrderResponse as the callback. The page
 * branch checks the upper bound before moving, then updates the label and reloads orders.
 */
package app.kam.listeners

import app.catalogue.AppState
import com.evravan.jewelflowpro.feature_kam.KamOrderListing
import db.ApiClient
import app.dialogs2.ToastHelper.showToast

/**
 * Mode 0 sends a bulk accept for the selected orders. Any other mode moves forward one page.
 */
class AcceptOrderAction(private val listing: KamOrderListing, mode: Int) : () -> Unit
{
    // Set once from the constructor argument in init; invoke branches on it every call.
    private var mode = 0

    init {
        this.mode = mode
    }

    override fun invoke() {
        when(mode){
            0->{
                val list = listing.orderAdapter?.selectedItems ?: emptyList()
                if (!list.isEmpty())
                {
                    // For selected orders with ids 12 and 15 this gives "12,15".
                    val orderIds: String = list.joinToString(",", transform = OrderIdMapper)
                    val url = "${listing.pathProvider.baseUrl}${listing.pathProvider.apiPath}${AppState.getInstance().settingsMap["append_kam_path_folder"]}/karigar_accept_order_bulk"
                    val request = hashMapOf("order_id" to orderIds).apply {
                        this["user_id"] = AppState.getInstance().userId
                        this["device_type"] = "android"
                    }
                    ApiClient.sendRequest(listing, url, request, true, "KamOrderListing","Kam/karigar_accept_order_bulk",AcceptOrderResponse(listing))
                }
                else
                {
                    // A null adapter counts as an empty selection, so it also lands here.
                    showToast(listing,1,"Please select at least one order")
                }
            }
            else->{
                // currentPage is zero-based, so with totalPages 5 the last page is 4 and nothing
                // happens there.
                if (listing.currentPage < listing.totalPages - 1)
                {
                    ++listing.currentPage
                    listing.updatePageLabel()
                    listing.fetchOrders(true)
                }
            }
        }
    }
}
