/*
 * Fills a filter screen's spinner from the final_result array of a server reply. Type R rebuilds
 * the shared retailer list in AppState and type D rebuilds the shared distributor list, each with
 * a "Select" placeholder at index 0. It then builds a spinner adapter from the names and selects
 * the entry matching the value already saved in the activity's filter parameters. Any other type
 * only reads the saved retailer value. A JSON error is logged and, for a type-4 client loading
 * retailers, leaves the retailer spinner empty and disabled.
 */
package app.kam.listeners

import android.widget.ArrayAdapter
import app.catalogue.AppState
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.common.models.Message2
import com.evravan.jewelflowpro.common.models.RetailerItem
import com.evravan.jewelflowpro.feature_kam.KamFilterActivity
import db.ApiClient
import org.json.JSONException
import org.json.JSONObject
import app.prefs.SessionPrefs

class FilterDataCallback(val activity: KamFilterActivity, val filterType: String) : ApiClient.ApiCallback
{
    override fun onStart()
    {
    }

    override fun onSuccess(response: String)
    {
        try
        {
            val jsonObject = JSONObject(response)
            // A missing final_result throws JSONException, which the catch block handles.
            val filterResult = jsonObject.getJSONArray("final_result")
            var selectedPos = 0
            // The saved retailer filter value, if any, becomes the value to preselect; otherwise
            // defaultValue keeps whatever it held.
            activity.filterParams.firstOrNull { it.label == "filter_retailer_id" }?.let {
                activity.defaultValue = it.value
            }
            if (filterType.equals("R", true))
            {
                // Clearing first keeps repeated loads from appending duplicates; the placeholder
                // has an empty id.
                AppState.getInstance().Retailer.clear()
                val dummy = RetailerItem().apply {
                    this.id = ""
                    this.name = "Select"
                }
                AppState.getInstance().Retailer.add(dummy)
                for (filterItemId in 0 until filterResult.length() step 1)
                {
                    val jObjList = filterResult.getJSONObject(filterItemId)
                    val rtr = RetailerItem().apply {
                        this.id = jObjList.getString("id")
                        this.name = jObjList.getString("name")
                    }
                    AppState.getInstance().Retailer.add(rtr)
                    if(activity.defaultValue.equals(jObjList.getString("id"), true))
                    {
                        // The +1 skips the placeholder, so a match at JSON index 2 sits at spinner
                        // position 3. If several ids match, the last one wins; with no match,
                        // position 0 (the placeholder) is selected.
                        selectedPos = filterItemId+1
                    }
                }

                activity.retailerAdapter = ArrayAdapter(
                    activity,
                    android.R.layout.simple_spinner_item,
                    ArrayList<String>(AppState.getInstance().Retailer.map { it.name }))
                    .apply {
                        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    }
                // After selectedPos is found, defaultValue is reset to the placeholder's empty id.
                activity.defaultValue = AppState.getInstance().Retailer[0].id
                activity.retailerSpinner?.adapter = activity.retailerAdapter
                activity.retailerSpinner?.setSelection(selectedPos)
                // Only client type 4 enables the spinner here; other types leave its enabled state
                // as it was.
                if (SessionPrefs.getSetting(activity, "client_type").equals("4", true))
                {
                    activity.retailerSpinner?.isEnabled = true
                }
            }
            else if (filterType.equals("D", true))
            {
                AppState.getInstance().Distributor.clear()
                val dummy = Message2().apply {
                    this.id = ""
                    this.body = "Select"
                }
                AppState.getInstance().Distributor.add(dummy)
                for (filterItemId in 0 until filterResult.length() step 1)
                {
                    val jObjList = filterResult.getJSONObject(filterItemId)
                    val rtr = Message2().apply {
                        this.id = jObjList.getString("id")
                        this.body = jObjList.getString("name")
                    }
                    AppState.getInstance().Distributor.add(rtr)
                }
                activity.distributorAdapter = ArrayAdapter(
                    activity,
                    android.R.layout.simple_spinner_item,
                    ArrayList<String>(AppState.getInstance().Distributor.map { it.body })
                )
                    .apply {
                        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    }
                // Starts at the placeholder's empty id and is replaced below when a distributor
                // filter is saved.
                activity.distributorClientMasterId = AppState.getInstance().Distributor[0].id
                activity.distributorSpinner?.adapter = activity.distributorAdapter
                activity.filterParams.firstOrNull { it.label == "filter_distributor_id" }?.let {
                    activity.distributorClientMasterId = it.value
                    // indexOfFirst counts the placeholder, so the index is the spinner position
                    // directly. A saved id not in the list gives -1, which leaves the selection
                    // unchanged.
                    AppState.getInstance().Distributor.indexOfFirst { it.id == activity.distributorClientMasterId }.takeIf { it >= 0 }?.let {
                        activity.distributorSpinner?.setSelection(it)
                    }
                }
            }
        }
        catch (e: JSONException)
        {
            e.printStackTrace()
            if (SessionPrefs.getSetting(activity, "client_type").equals("4", true) && filterType.equals("R", true))
            {
                activity.retailerSpinner?.adapter =
                    ArrayAdapter(activity, android.R.layout.simple_spinner_item, ArrayList<String>())
                activity.retailerSpinner?.isEnabled = false
            }
        }
    }


    override fun onError(error: VolleyError)
    {
    }
}
