/*
 * Reads force_update from a JSON object. The value "1", in any case, hands control to
 * SplashActivity.startForceUpdate, and any other value continues startup.
 */
package app.splash

import com.android.volley.VolleyError
import com.evravan.jewelflowpro.feature_splash.SplashActivity
import db.ApiClient
import org.json.JSONException
import org.json.JSONObject

class ForceUpdateResponseListener(
    private val activity: SplashActivity
) : ApiClient.ApiCallback {

    override fun onStart() = Unit
    override fun onError(error: VolleyError) = Unit

    override fun onSuccess(response: String) {
        try {
            if (JSONObject(response).getString("force_update").equals("1", ignoreCase = true)) {
                SplashActivity.startForceUpdate(activity)
            } else {
                activity.continueStartup()
            }
        } catch (e: JSONException) {
            // A network error or unparsable body does neither, so startup does not continue from
            // here.
            e.printStackTrace()
        }
    }
}
