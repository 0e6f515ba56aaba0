/*
 * Handles the reply to the bulk accept request. On ack "1" it shows any msg, refreshes the order
 * adapter and reloads orders; otherwise it shows any error text.
 */
package app.kam.listeners

import app.dialogs2.ToastHelper.showToast as showMessage
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.feature_kam.KamOrderListing
import db.ApiClient
import org.json.JSONObject

class AcceptOrderResponse(private val listing: KamOrderListing) : ApiClient.ApiCallback
{
    override fun onStart()
    {
    }

    override fun onSuccess(response: String)
    {
        try
        {
            val js = JSONObject(response)
            // getString turns a numeric ack of 1 into "1" as well; a missing ack takes the error
            // branch.
            if (js.has("ack") && js.getString("ack") == "1")
            {
                if (js.has("msg"))
                {
                    showMessage(listing,1,js.getString("msg"))
                }
                listing.orderAdapter?.refresh()
                listing.fetchOrders(true)
            }
            else
            {
                if (js.has("error"))
                {
                    showMessage(listing,1,js.getString("error"))
                }
            }
        }
        catch (e: Exception)
        {
            // Unparseable replies are only logged; no toast is shown.
            e.printStackTrace()
        }
    }

    override fun onError(error: VolleyError)
    {
    }
}
