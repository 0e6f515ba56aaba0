/*
 * Reacts to a choice in the client-company spinner. It recolours the shown row and stores the
 * chosen company id as savedKeyword. Unless the row is the SELECT placeholder, it posts user_id,
 * behalf_client_id and company_code to get_behalf_users_details, and the reply goes to
 * CompanyPersonResponseListener, which refills the person spinner.
 */
package app.kam.listeners

import android.view.View
import android.widget.AdapterView
import app.catalogue.AppState
import app.helpers.AppUtils
import app.lifecycle.CompanyConfig
import com.evravan.jewelflowpro.feature_kam.KamFilterActivity
import db.ApiClient

class ClientCompanySelectListener(private val activity: KamFilterActivity) :
    AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        KamFilterActivity.invokeOnFirstChild(activity, parent) { tv -> tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color")) }
        if (AppState.getInstance().ClientCompany.isNotEmpty()){
            activity.savedKeyword =   AppState.getInstance().ClientCompany[position].id
        }

        // The comparison ignores case, so the "SELECT" row added by ClientCompanyResponseListener
        // sends no request.
        if(!AppState.getInstance().ClientCompany[position].second.equals("select", true)){
            val behalfClientId = activity.savedKeyword
            // A missing append_kam_path_folder setting turns into the text "null" through toString
            // on a nullable value.
            var url: String? =  activity.helper.baseUrl + activity.helper.apiPath + AppState.getInstance().settingsMap["append_kam_path_folder"].toString() + "/get_behalf_users_details"
            val params = HashMap<String, String>()
            val userId =  AppState.getInstance().userId
            params["user_id"] = userId
            params["behalf_client_id"] = behalfClientId
            val companyCode: String = CompanyConfig.getCompanyCode()
            params["company_code"] = companyCode
            ApiClient.sendRequest(activity,url,params, false, "KamDetailsFragment", "Kam/get_behalf_users_details", CompanyPersonResponseListener(activity))
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
