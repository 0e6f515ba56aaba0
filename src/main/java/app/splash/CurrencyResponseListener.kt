/*
 * Turns a JSON array of currency entries into CurrencyRate objects and stores them in
 * AppState.instance.addresses. It then sets AppState.instance.pageIndex from the saved "currency"
 * preference, or from the position of the entry flagged as default. An empty array, a network
 * error or any parse failure leaves both fields unchanged.
 */
package app.splash

import android.content.Context
import app.catalogue.AppState
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.common.models.CurrencyRate
import com.evravan.jewelflowpro.feature_splash.SplashActivity
import db.ApiClient
import org.json.JSONArray
import org.json.JSONException

class CurrencyResponseListener(
    private val activity: SplashActivity
) : ApiClient.ApiCallback {

    override fun onStart() = Unit
    override fun onError(error: VolleyError) = Unit

    override fun onSuccess(response: String) {
        try {
            val m_obj = JSONArray(response)
            if (m_obj.length() > 0) {
                val rates = ArrayList<CurrencyRate>()
                for (i in 0 until m_obj.length()) {
                    val json_obj = m_obj.getJSONObject(i)
                    rates.add(CurrencyRate().apply {
                        // Every field is required. A missing one aborts parsing and leaves the
                        // previous list in place.
                        this.code = json_obj.getString("id")
                        this.currencyName = json_obj.getString("currency")
                        this.symbol = json_obj.getString("ios_locale")
                        this.rate = json_obj.getString("rate")
                        this.updatedAt = json_obj.getString("default")
                    })
                }
                // The list is assigned only after every entry has parsed, so a failure mid-array
                // never leaves a partial list.
                AppState.instance.addresses = rates

                val prefs = activity.getSharedPreferences("jewelflow_currency_data", Context.MODE_PRIVATE)
                AppState.instance.addresses?.let {
                    // Falls back to the currency flagged as default when none is stored
                    var position = 0
                    // The first entry whose "default" value is "1" wins. If no entry is flagged,
                    // position stays 0.
                    for (i in 0 until it.size) {
                        if (it[i].updatedAt.equals("1", ignoreCase = true)) {
                            position = i
                            break
                        }
                    }
                    // A stored value overrides the computed default. With no stored value and
                    // "default" values "0", "1", "0", pageIndex becomes 1.
                    val value = prefs.getString("currency", position.toString())
                    AppState.instance.pageIndex = Integer.parseInt(value!!)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
