/*
 * Fills the behalf-user spinner from the get_behalf_users_details reply that
 * ClientCompanySelectListener requests. When "behalf_users_details" has entries, it rebuilds the
 * shared AppState.CompanyPersonName list with a "SELECT" BehalfUser at index 0, followed by each
 * returned id and full_name. The full names, in list order, back a new ArrayAdapter on
 * behalfUserSpinner, so CompanyPersonSelectListener can read CompanyPersonName[position].
 */
package app.kam.listeners

import android.widget.ArrayAdapter
import app.catalogue.AppState
import app.dialogs2.ToastHelper
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.common.models.BehalfUser
import com.evravan.jewelflowpro.feature_kam.KamFilterActivity
import db.ApiClient
import org.json.JSONException
import org.json.JSONObject

class CompanyPersonResponseListener(private val activity: KamFilterActivity) :
    ApiClient.ApiCallback {
    override fun onStart() {
    }

    override fun onSuccess(response: String) {
        try {
            val jsonObject = JSONObject(response)
            val organisationsArray = jsonObject.getJSONArray("behalf_users_details")
            // The list is cleared before the length check. An empty reply therefore leaves
            // CompanyPersonName empty while the spinner keeps its previous adapter and savedCode
            // keeps its earlier value.
            AppState.getInstance().CompanyPersonName.clear()
            if (organisationsArray.length() > 0) {
                AppState.getInstance().CompanyPersonName.clear()
                for (i in 0 until organisationsArray.length()) {
                    val organizationObject = organisationsArray.getJSONObject(i)

                    // The placeholder comes only before the first person, so two users give three
                    // rows.
                    if (i == 0) {
                        val personLabel = BehalfUser()
                        personLabel.id = ""
                        personLabel.fullName = "SELECT"
                        AppState.getInstance().CompanyPersonName.add(personLabel)
                    }
                    val stringPair = BehalfUser()
                    stringPair.id = organizationObject.getString("id")
                    stringPair.fullName = organizationObject.getString("full_name")
                    AppState.getInstance().CompanyPersonName.add(stringPair)
                }
                val clientCompaniesCopy = ArrayList<Any>(
                    AppState.getInstance().CompanyPersonName.size
                )
                for (item in AppState.getInstance().CompanyPersonName) {
                    clientCompaniesCopy.add(item.fullName)
                }
                val allValues: MutableList<Any> = ArrayList(clientCompaniesCopy)
                activity.companyPersonAdapter = ArrayAdapter(
                    activity,
                    android.R.layout.simple_spinner_item,
                    allValues
                )
                activity.companyPersonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                // savedCode starts as the placeholder's empty id until a person is picked.
                activity.savedCode = AppState.getInstance().CompanyPersonName[0].id
                if (activity.behalfUserSpinner != null) {
                    activity.behalfUserSpinner!!.adapter = activity.companyPersonAdapter
                }
            }
        } catch (e: JSONException) {
            // A missing id or full_name stops the rebuild with the list partly filled and the
            // adapter unchanged.
            e.printStackTrace()
        }
    }

    override fun onError(error: VolleyError) {
        ToastHelper.showToast(activity, 0, "Something went wrong")
    }
}
