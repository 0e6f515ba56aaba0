package app.forms.network

import android.widget.ArrayAdapter
import android.widget.Toast
import app.catalogue.AppState
import app.dialogs2.ToastHelper
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.common.models.StringPair
import db.ApiClient
import org.json.JSONException
import org.json.JSONObject

/**
 * Callback for handling client (behalf_client_details) list response.
 *
 * Populates the KAM "Behalf Client" spinner with client company names and IDs.
 *
 * @param fragment The KamOrderFragment instance
 */
class ClientListCallback(private val fragment: KamOrderFragment) : ApiClient.ApiCallback {

    override fun onStart() {
        // No action needed before request starts
    }

    override fun onSuccess(response: String) {
        try {
            val responseObject = JSONObject(response)
            // A missing key or a malformed response raises JSONException, which is caught below.
            val clientArray = responseObject.getJSONArray("behalf_client_details")
            // An empty array keeps the previous ClientCompany list, adapter and selection.
            if (clientArray.length() > 0) {
                /* Rebuild the client company list */
                AppState.getInstance().ClientCompany.clear()

                for (index in 0 until clientArray.length()) {
                    val currentObject = clientArray.getJSONObject(index)
                    // The "SELECT" placeholder with an empty id is added once, before the first
                    // client. Position 0 is therefore never a real client, and 3 clients give 4
                    // entries.
                    if (index == 0) {
                        val selectEntry = StringPair()
                        selectEntry.id = ("")
                        selectEntry.second = ("SELECT")
                        AppState.getInstance().ClientCompany.add(selectEntry)
                    }
                    /* Add data - the "SELECT" placeholder comes before the first client */
                    val pair = StringPair()
                    pair.id = (currentObject.getString("id"))
                    pair.second = (currentObject.getString("company_name"))
                    AppState.getInstance().ClientCompany.add(pair)
                }

                /* Collect the company names for display */
                val displayValueArray = ArrayList<String>(AppState.getInstance().ClientCompany.size)
                // Display names follow the ClientCompany order, so spinner positions index that
                // list directly.
                for (localPair in AppState.getInstance().ClientCompany){
                    displayValueArray.add(localPair.second)
                }

                /* Copy the names into a new list */
                val array = ArrayList(displayValueArray)

                /* Create the adapter for the Spinner Control */
                fragment.behalfClientAdapter = ArrayAdapter<String>(fragment.requireContext(), android.R.layout.simple_spinner_item, array).apply {
                    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                }

                /* Automatically select the first item */
                fragment.behalfClientId = AppState.getInstance().ClientCompany
                        .get(0).id

                // The first entry's empty id stays selected until the user picks a client. If
                // behalfClientSpinner is null, only the list, adapter and id change.
                fragment.behalfClientSpinner?.adapter = fragment.behalfClientAdapter
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onError(error: VolleyError) {
        // A request error only shows a toast. The existing list and selection are kept.
        ToastHelper.showToast(fragment.requireContext(), Toast.LENGTH_SHORT, "Something went wrong")
    }
}
