package app.splash

import com.android.volley.VolleyError
import com.evravan.jewelflowpro.feature_splash.SplashActivity
import db.ApiClient

/** Live_rates reply during start-up: the rates text, or the error, go to onGoldRateLoaded. */
class GoldRateListener(
    private val activity: SplashActivity
) : ApiClient.ApiCallback {

    override fun onStart() = Unit

    override fun onSuccess(response: String) {
        activity.onGoldRateLoaded(response, "")
    }

    override fun onError(error: VolleyError) {
        activity.onGoldRateLoaded("", error.toString())
    }
}
