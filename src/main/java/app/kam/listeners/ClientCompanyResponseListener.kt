/*
 * Turns the behalf-client JSON reply into the client-company spinner on KamFilterActivity.
 * onSuccess reads the "behalf_client_details" array and rebuilds the shared AppState.ClientCompany
 * list with a "SELECT" row at index 0, followed by the returned companies. It then builds an
 * ArrayAdapter of the display names in the same order, so spinner positions match list indices,
 * which ClientCompanySelectListener relies on when it reads ClientCompany[position].
 */
package app.kam.listeners

import android.widget.ArrayAdapter
import app.catalogue.AppState
import app.dialogs2.ToastHelper
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.common.models.StringPair
import com.evravan.jewelflowpro.feature_kam.KamFilterActivity
import db.ApiClient
import org.json.JSONException
import org.json.JSONObject

class ClientCompanyResponseListener (private val activity: KamFilterActivity) : ApiClient.ApiCallback {
    override fun onStart() {
    }

    override fun onSuccess(response: String) {
        try {
            val jsonObject = JSONObject(response)
            val organisationsArray = jsonObject.getJSONArray("behalf_client_details")
            // An empty array leaves the previous ClientCompany list, adapter and savedKeyword
            // untouched.
            if (organisationsArray.length() > 0) {
                AppState.getInstance().ClientCompany.clear()
                for (i in 0 until organisationsArray.length()) {
                    val organizationObject = organisationsArray.getJSONObject(i)

                    // The placeholder is added only once, before the first company. Three
                    // companies therefore give four rows: SELECT at 0 and the companies at 1 to 3.
                    if(i==0){
                        val stringPair =StringPair()
                        stringPair.id =""
                        stringPair.second = "SELECT"
                        AppState.getInstance().ClientCompany.add(stringPair)
                    }
                    val stringPair = StringPair ()
                    stringPair.id = organizationObject.getString("id")
                    stringPair.second = organizationObject.getString("company_name")
                    AppState.getInstance().ClientCompany.add(stringPair)
                }
                val clientCompaniesCopy   =   ArrayList<Any>(AppState.getInstance().ClientCompany.size)
                for(item in  AppState.getInstance().ClientCompany){
                    clientCompaniesCopy.add(item.second)
                }
               val allValues: List<Any> =  ArrayList(clientCompaniesCopy)
                activity.behalfRetailerAdapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, allValues)
                activity.behalfRetailerAdapter.  setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                // Index 0 is always the SELECT row here, so savedKeyword starts as its empty id.
                activity.savedKeyword =  AppState.getInstance().ClientCompany[0].id
                if( activity.behalfClientSpinner != null) {
                    activity.behalfClientSpinner!!.adapter = activity.behalfRetailerAdapter
                }

            }
        } catch (e: JSONException) {
            // A missing id or company_name stops the loop, leaving ClientCompany cleared and
            // partly filled while the adapter is not rebuilt.
            e.printStackTrace()
        }
    }

    override fun onError(error: VolleyError) {
        ToastHelper.showToast(activity, 0, "Something went wrong")
    }
}
