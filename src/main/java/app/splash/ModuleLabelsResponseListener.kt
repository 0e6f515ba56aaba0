/*
 * Builds four parallel lists in AppState from a JSON array of modules, then prepares
 * OrderFormatter and tells SplashActivity the modules are loaded. The lists stay index-aligned.
 * Each module adds its short_code to selectedSizes and selectedMetals, and one label to
 * selectedColors and selectedStones. An empty array or a parse error skips onModulesLoaded
 * entirely.
 */
package app.splash

import app.catalogue.AppState
import app.catalogue.OrderFormatter
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.feature_splash.SplashActivity
import db.ApiClient
import org.json.JSONArray
import org.json.JSONException

class ModuleLabelsResponseListener(
    private val activity: SplashActivity
) : ApiClient.ApiCallback {

    override fun onStart() = Unit

    override fun onError(error: VolleyError) {
        error.printStackTrace()
    }

    override fun onSuccess(response: String) {
        try {
            val mArr = JSONArray(response)
            if (mArr.length() > 0) {
                // All four lists are reset only when there is data, so an empty response keeps the
                // previous lists.
                AppState.instance.selectedSizes = ArrayList()
                AppState.instance.selectedMetals = ArrayList()
                AppState.instance.selectedColors = ArrayList()
                AppState.instance.selectedStones = ArrayList()

                for (i in 0 until mArr.length()) {
                    val child = mArr.getJSONObject(i)
                    val shortCode = child.getString("short_code")

                    AppState.instance.selectedSizes.add(shortCode)
                    AppState.instance.selectedMetals.add(shortCode)

                    // Example: {"short_code":"inventory_master_online"} adds "Inventory" to both
                    // label lists. {"short_code":"rings","custom_label":"Rings"} adds "Rings". Any
                    // other module without a custom label gets "Design".
                    if (child.has("custom_label")) {
                        AppState.instance.selectedColors.add(child.getString("custom_label"))
                        AppState.instance.selectedStones.add(child.getString("custom_label"))
                    } else {
                        if (shortCode.equals("inventory_master_online", ignoreCase = true)) {
                            AppState.instance.selectedColors.add("Inventory")
                            AppState.instance.selectedStones.add("Inventory")
                        } else {
                            AppState.instance.selectedColors.add("Design")
                            AppState.instance.selectedStones.add("Design")
                        }
                    }
                }

                // This guarantees an instance exists before setupMasterTypes runs.
                if (OrderFormatter.instance == null) {
                    OrderFormatter.instance = OrderFormatter()
                }

                OrderFormatter.setupMasterTypes(activity)

                // This runs only after all lists are filled, so the activity sees complete data.
                SplashActivity.onModulesLoaded(activity)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
