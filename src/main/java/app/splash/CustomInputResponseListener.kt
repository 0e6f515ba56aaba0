/*
 * Parses a JSON array of custom input definitions into Order objects held in
 * AppState.instance.orders. Only a non-empty array replaces the list, and errors are only logged.
 */
package app.splash

import app.catalogue.AppState
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.common.models.Order
import db.ApiClient
import org.json.JSONArray
import org.json.JSONException

class CustomInputResponseListener : ApiClient.ApiCallback {

    override fun onStart() = Unit

    override fun onError(error: VolleyError) = Unit

    override fun onSuccess(response: String) {
        try {
            val arr = JSONArray(response)
            if (arr.length() > 0) {
                // The old list is dropped before the loop runs. A missing "id" or "name" throws
                // partway through and leaves only the entries added so far. The cin_ fields use
                // optString, so missing ones never throw.
                AppState.instance.orders = ArrayList()
                for (i in 0 until arr.length()) {
                    val mchild = arr.getJSONObject(i)
                    AppState.instance.orders.add(Order().apply {
                        this.id = mchild.getString("id")
                        this.name = mchild.getString("name")
                        this.cinLabel = mchild.optString("cin_label")
                        this.cinRequired = mchild.optString("cin_required")
                        this.cinMaxLength = mchild.optString("cin_max_length")
                        this.cinMinLength = mchild.optString("cin_min_length")
                        this.cinPattern = mchild.optString("cin_regex")
                    })
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
