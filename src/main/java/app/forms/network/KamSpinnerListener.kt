/*
 * Handles a choice in the order fragment's client spinner. It recolours the selected item's text
 * and records the chosen client's id as behalfClientId. Unless that entry's second value is
 * "select", it posts a get_behalf_users_details request with the user id, client id and company
 * code, and the response goes to BehalfUsersListener. The spinner position indexes AppState's
 * ClientCompany list, so the spinner items must follow that list's order.
 */
package app.forms.network

import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import app.catalogue.AppState
import app.helpers.AppUtils
import java.util.HashMap
import app.lifecycle.CompanyConfig
import db.ApiClient

class KamSpinnerListener(val fragment: KamOrderFragment) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val frag = this.fragment
        // Applied to the first TextView under the spinner, which withFirstTextChild finds.
        val setTextColor: (TextView) -> Unit = { tv -> tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color")) }
        KamOrderFragment.withFirstTextChild(frag, parent, setTextColor)

        val spinnerItemList = AppState.getInstance().ClientCompany
        if (!spinnerItemList.isEmpty()) {
            frag.behalfClientId = AppState.getInstance().ClientCompany[position].id
        }

        // A "select" entry still updates behalfClientId above but sends no request.
        if (!AppState.getInstance().ClientCompany[position].second.equals("select", ignoreCase = true)) {
            val addressId = frag.behalfClientId

            val apiUrl = frag.getApiConfig().baseUrl + frag.getApiConfig().apiPath +
                    AppState.getInstance().settingsMap["append_kam_path_folder"].toString() +
                    "/get_behalf_users_details"
            val params = HashMap<String, String>()
            params["user_id"] = AppState.getInstance().userId
            params["behalf_client_id"] = addressId
            params["company_code"] = CompanyConfig.getCompanyCode()

            ApiClient.sendRequest(frag.requireActivity(), apiUrl, params, false, "KamDetailsFragment",
                    "Kam/get_behalf_users_details", BehalfUsersListener(frag))
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
