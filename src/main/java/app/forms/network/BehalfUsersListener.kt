/*
 * Handles the response listing the users one can act on behalf of, filling the shared
 * AppState.CompanyPersonName list and the fragment's behalf-user spinner. onSuccess first wipes
 * the list, the adapter's items and behalfUserId, then rebuilds all three from
 * behalf_users_details with a "SELECT" entry at position 0. onStart does nothing, so no loader is
 * shown, and onError only shows a toast, leaving the earlier list and selection in place.
 */
package app.forms.network

import android.widget.ArrayAdapter
import android.widget.Toast
import app.catalogue.AppState
import app.dialogs2.ToastHelper
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.common.models.BehalfUser
import db.ApiClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BehalfUsersListener(private val fragment: KamOrderFragment) : ApiClient.ApiCallback {

    override fun onStart() {
    }

    override fun onSuccess(response: String) {
        try {
            val json = JSONObject(response)
            val behalfUserDetails: JSONArray = json.getJSONArray("behalf_users_details")
            // Cleared before the length check, with the spinner's names and the picked user, so an
            // empty behalf_users_details leaves no earlier client's user to pick or send.
            AppState.getInstance().CompanyPersonName.clear()
            fragment.behalfUserAdapter?.clear()
            fragment.behalfUserId = ""
            if (behalfUserDetails.length() > 0) {
                AppState.getInstance().CompanyPersonName.clear()
                for (i in 0 until behalfUserDetails.length()) {
                    val behalfUserObj = behalfUserDetails.getJSONObject(i)
                    // The placeholder is added once, just before the first real user, so it
                    // appears only when the array has at least one entry; for two users A and B
                    // the list becomes SELECT, A, B.
                    if (i == 0) {
                        val `as`: BehalfUser? = BehalfUser()
                        `as`!!.id = ""
                        `as`.fullName = "SELECT"
                        AppState.getInstance().CompanyPersonName.add(`as`)
                    }
                    val as2: BehalfUser? = BehalfUser()
                    as2!!.id = behalfUserObj.getString("id")
                    as2.fullName = behalfUserObj.getString("full_name")
                    AppState.getInstance().CompanyPersonName.add(as2)
                }
                // The names go into a separate list for the adapter, so a later adapter clear(),
                // as at the top of the next response, empties that copy and not
                // AppState.CompanyPersonName.
                var beforeItems: MutableList<String?> =
                    ArrayList(AppState.getInstance().CompanyPersonName.size)
                for (e in AppState.getInstance().CompanyPersonName) {
                    beforeItems.add(e.fullName)
                }
                beforeItems = java.util.ArrayList(beforeItems)
                fragment.behalfUserAdapter = ArrayAdapter(
                    fragment.requireContext(),
                    android.R.layout.simple_spinner_item,
                    beforeItems
                )
                fragment.behalfUserAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                // Index 0 is always the SELECT placeholder at this point, so behalfUserId is reset
                // to its empty id rather than to the first real user.
                fragment.behalfUserId = AppState.getInstance().CompanyPersonName.get(0).id
                // behalfUserSpinner may be null, in which case the adapter is built and stored on
                // the fragment but not attached to any view.
                fragment.behalfUserSpinner?.adapter = fragment.behalfUserAdapter
            }
        } catch (e: JSONException) {
            // A missing behalf_users_details key lands here; it is logged and the earlier client's users are cleared.
            e.printStackTrace()
            AppState.getInstance().CompanyPersonName.clear()
            fragment.behalfUserAdapter?.clear()
            fragment.behalfUserId = ""
        }
    }

    override fun onError(error: VolleyError) {
        ToastHelper.showToast(
            fragment.requireContext(),
            Toast.LENGTH_SHORT,
            "Something went wrong"
        )
    }
}
