package app.kam.listeners

import com.android.volley.VolleyError
import db.ApiClient
import org.json.JSONObject

/**
 * Parses the ack response JSON: {"ack":"1"}.
 * Reports true only when "ack" is "1"; false on parse or network errors.
 */
class AckResponseCallback(
    private val callback: (Boolean) -> Unit
) : ApiClient.ApiCallback {

    override fun onStart() { }

    override fun onSuccess(response: String) {
        try {
            val json = JSONObject(response)
            // A missing "ack" reads as "0" and reports false. A body that is not valid JSON also
            // reports false.
            val ack = json.optString("ack", "0")
            callback(ack == "1")
        } catch (e: Exception) {
            e.printStackTrace()
            callback(false)
        }
    }

    /**
     * The callback gets exactly one result per request, success or error.
     */
    override fun onError(error: VolleyError) {
        callback(false)
    }
}
