package app.splash

import com.android.volley.VolleyError
import com.evravan.jewelflowpro.feature_splash.SplashActivity
import db.ApiClient
import org.json.JSONException
import org.json.JSONObject

class AckResponseListener(
    private val activity: SplashActivity
) : ApiClient.ApiCallback {

    override fun onStart() = Unit

    override fun onError(error: VolleyError) {
        SplashActivity.onAckFailed(activity)
    }

    override fun onSuccess(response: String) {
        try {
            // Only "1", in any case, counts as success, while other values and network errors
            // fail. A missing "ack" or an unparsable body also fails.
            if (JSONObject(response).getString("ack").equals("1", ignoreCase = true)) {
                activity.onAckSuccess()
            } else {
                SplashActivity.onAckFailed(activity)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            SplashActivity.onAckFailed(activity)
        }
    }
}
