/*
 * Handles the reply to a listing request. On ack "1" it shows any msg, refreshes the order adapter
 * and reloads orders; otherwise it shows any error text.
 */
package app.kam.listeners

import app.dialogs2.ToastHelper.showToast as showMessage
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.feature_kam.KamOrderListing
import db.ApiClient
import org.json.JSONObject

class OrderStatusResponse(private val listing: KamOrderListing) : ApiClient.ApiCallback
{
    override fun onStart()
    {
    }

    override fun onSuccess(response: String)
    {
        try
        {
            val js = JSONObject(response)
            // A reply without ack, or with any other value, takes the error branch, and it shows
            // nothing if error is absent.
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
            // Malformed JSON is only logged.
            e.printStackTrace()
        }
    }

    override fun onError(error: VolleyError)
    {
    }
}
