/*
 * Merges the first object of a settings array into AppState.instance.settingsMap, derives AppState
 * fields from it, then either skips or requests the gold rate. Every later step reads the map, so
 * the merge comes first. A JSON error stops everything after it.
 */
package app.splash

import app.catalogue.AppState
import app.lifecycle.CompanyConfig
import app.prefs.SessionPrefs
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.feature_splash.SplashActivity
import db.ApiClient
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException

class SettingsResponseListener(
    private val activity: SplashActivity
) : ApiClient.ApiCallback {

    override fun onStart() = Unit

    override fun onError(error: VolleyError) {
        error.printStackTrace()
    }

    override fun onSuccess(response: String) {
        try {
            val arr = JSONArray(response)
            // An empty array throws here, so the map stays unchanged.
            val obj = arr.getJSONObject(0)
            for (i in 0 until obj.length()) {
                val key = obj.names()?.getString(i) ?: continue
                // Values are stored as text, with JSON null becoming "null". Keys that are absent
                // from the response keep their old values.
                AppState.instance.settingsMap[key] = obj[key].toString()
            }

            if (AppState.instance.settingsMap.containsKey("screenshot_bucket_name")) {
                AppState.instance.searchQuery =
                    if (!AppState.instance.settingsMap["screenshot_bucket_name"].equals("cdn.app.example", ignoreCase = true)) {
                        AppState.instance.settingsMap["screenshot_bucket_name"]
                    } else {
                        AppState.instance.settingsMap["screenshot_bucket_name"] +
                                "/" +
                                "SAMPLESTORE".lowercase(Locale.getDefault())
                    }
            }

            if (AppState.instance.settingsMap.containsKey("identity_pool_id")) {
                val identityPoolId = AppState.instance.settingsMap["identity_pool_id"]
            }

            // This is set after the merge, so it overrides any server value.
            AppState.instance.settingsMap["is_new_account"] = "Yes"

            // The suffixes are appended directly, so any separating slash must already end cdn.
            val cdn = AppState.instance.settingsMap["cdn"].orEmpty().trim()
            AppState.instance.gender = "${cdn}uploads/branding_image/android/"
            AppState.instance.birthDate = "${cdn}uploads/branding_video/android/"
            AppState.instance.address = "${cdn}uploads/home_screen_popups_uploads/"
            AppState.instance.pincode = "${cdn}uploads/branding_image/featured/"
            AppState.instance.firstName = "${cdn}uploads/design_uploads/small_image/"
            AppState.instance.mobile = "${cdn}uploads/design_uploads/zoom_image/"
            AppState.instance.lastName = "${cdn}uploads/design_uploads/large_image/"
            AppState.instance.email = "${cdn}uploads/design_uploads/thumb_image/"
            AppState.instance.weight = AppState.instance.settingsMap["default_sort"]
            CompanyConfig.statusBarColorMode = AppState.instance.settingsMap["app_statusbar_color_mode"]

            // The flags are forced to "No" after the merge, and onGoldRateLoaded receives empty
            // strings instead of a fetched rate.
            if (SessionPrefs.isJewelPosEnabled(activity)) {
                AppState.instance.settingsMap["show_gold_rate_in_app"] = "No"
                AppState.instance.settingsMap["show_gold_rate_homescreen_bar"] = "No"
                AppState.instance.settingsMap["show_gold_rate_homescreen_section"] = "No"
                AppState.instance.settingsMap["show_gold_rate_homescreen_collectionview"] = "No"
                activity.onGoldRateLoaded("", "")
            } else {
                SplashActivity.fetchGoldRate(activity)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
