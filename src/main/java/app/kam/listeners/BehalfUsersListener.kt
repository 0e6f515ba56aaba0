/*
 * Parses the server's list of users an order can be placed on behalf of and stores it in the
 * shared AppState list. It then rebuilds the activity's person spinner and resets its selected
 * person id from that list, so all three change together. A network error only shows a toast, and
 * a parse error is only logged.
 */
package app.kam.listeners

import android.widget.ArrayAdapter
import app.catalogue.AppState
import app.dialogs2.ToastHelper
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.common.models.BehalfUser
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity
import db.ApiClient
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

class BehalfUsersListener(@JvmField val activity: CreateKamMultiOrderActivity) : ApiClient.ApiCallback {

    override fun onStart() {
        // No-op
    }

    override fun onSuccess(response: String) {
        try {
            val json = JSONObject(response)
            val behalfUsersDetails = json.getJSONArray("behalf_users_details")
            // The list is cleared before the length check, with the spinner's names and the picked
            // person, so an empty array leaves no earlier client's user to pick or send.
            AppState.getInstance().CompanyPersonName.clear()
            activity.companyPersonAdapter?.clear()
            activity.selectedPersonId = ""

            if (behalfUsersDetails.length() > 0) {
                AppState.getInstance().CompanyPersonName.clear()
                for (i in 0 until behalfUsersDetails.length()) {
                    val user = behalfUsersDetails.getJSONObject(i)
                    // Added once, before the first user, so the list is a SELECT entry with an
                    // empty id followed by every user: two users in the reply give three entries.
                    if (i == 0) {
                        // Placeholder entry shown first in the spinner
                        val addUser = BehalfUser()
                        addUser.id = ""
                        addUser.fullName = "SELECT"
                        AppState.getInstance().CompanyPersonName.add(addUser)
                    }

                    val behalfUser = BehalfUser()
                    behalfUser.id = user.getString("id")
                    behalfUser.fullName = user.getString("full_name")
                    AppState.getInstance().CompanyPersonName.add(behalfUser)
                }

                // Names are copied in list order, so spinner position n shows
                // CompanyPersonName[n].
                val nameList = ArrayList(AppState.getInstance().CompanyPersonName.map { it.fullName })
                // A new adapter replaces the one emptied above, and it only reaches the spinner
                // when it is assigned below.
                activity.companyPersonAdapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, nameList).apply {
                    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                }
                // The selection starts on the SELECT placeholder, so its empty id is what the
                // activity holds until the user picks someone.
                activity.selectedPersonId = AppState.getInstance().CompanyPersonName[0].id
                activity.personSpinner?.adapter = activity.companyPersonAdapter
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onError(error: VolleyError) {
        ToastHelper.showToast(activity, 0, "Something went wrong")
    }
}
