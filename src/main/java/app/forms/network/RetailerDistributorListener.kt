/*
 * Fills either the retailer or the distributor spinner from a final_result array, choosing by the
 * type given at construction, "R" or "D" with case ignored; any other type changes no list.
 * Entries go into the shared AppState.Retailer or AppState.Distributor list, their names into a
 * new adapter, and the first entry's id into the fragment's retailerId or distributorId. An empty
 * final_result leaves both lists and adapters as they were. A missing key or malformed entry goes
 * to the catch, which for a client_type "4" retailer load empties and disables the spinner without
 * a message, and otherwise shows a toast.
 */
package app.forms.network

import android.widget.ArrayAdapter
import android.widget.Toast
import app.catalogue.AppState
import app.catalogue.OrderFormatter.RetailerOptionHelper
import app.dialogs2.ToastHelper
import app.prefs.SessionPrefs
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.common.models.Message2
import com.evravan.jewelflowpro.common.models.RetailerItem
import db.ApiClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RetailerDistributorListener(private val fragment: KamOrderFragment, private val type: String) :
    ApiClient.ApiCallback {

    override fun onStart() {
    }

    override fun onSuccess(response: String) {
        try {
            val json = JSONObject(response)
            val details: JSONArray = json.getJSONArray("final_result")
            // Runs for both types and before the empty check: a stored AppState retailer_id other
            // than "0" replaces fragment.retailerId, and this is the value the retailer loop
            // matches against.
            if (AppState.getInstance().retailer_id != "0") {
                fragment.retailerId = AppState.getInstance().retailer_id
            }
            if (details.length() > 0) {
                if (type.equals("R", true)) {
                    AppState.getInstance().Retailer.clear()
                    var selectedIndex = 0
                    for (i in 0 until details.length()) {
                        val obj = details.getJSONObject(i)
                        // The "Select" placeholder is inserted before the first real retailer only
                        // when retailer self is not enabled; when it is enabled the list holds the
                        // server's entries alone.
                        if (!RetailerOptionHelper.isRetailerSelfEnabled(fragment.requireContext()) && i == 0) {
                            val itemOne: RetailerItem? = RetailerItem()
                            itemOne!!.id = ""
                            itemOne.name = "Select"
                            AppState.getInstance().Retailer.add(itemOne)
                        }
                        val item: RetailerItem? = RetailerItem()
                        item!!.id = obj.getString("id")
                        item.name = obj.getString("name")
                        AppState.getInstance().Retailer.add(item)

                        // Ids compare ignoring case; if several entries match the last one wins,
                        // and with no match selectedIndex stays 0. E.g. ids 7 and 9 with
                        // retailerId "9" give the list Select, 7, 9 and index 2 when self is not
                        // enabled, and the list 7, 9 with index 1 when it is.
                        if (fragment.retailerId.equals(
                                obj.getString("id"),
                                true
                            )
                        ) {
                            // Shift by one when a "Select" placeholder was inserted at the top
                            selectedIndex = if (RetailerOptionHelper.isRetailerSelfEnabled(fragment.requireContext())) {
                                i
                            } else {
                                i + 1
                            }
                        }
                    }
                    var beforeItems2: MutableList<String?>? =
                        ArrayList(AppState.getInstance().Retailer.size)
                    for (e in AppState.getInstance().Retailer) {
                        beforeItems2!!.add(e.name)
                    }
                    beforeItems2 = java.util.ArrayList(beforeItems2)
                    fragment.retailerAdapter = ArrayAdapter(
                        fragment.requireContext(),
                        android.R.layout.simple_spinner_item,
                        beforeItems2
                    )
                    fragment.retailerAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    // retailerId is set to the first entry's id, "" when the placeholder is there,
                    // after selectedIndex was worked out from its earlier value; the spinner is
                    // then moved to selectedIndex.
                    fragment.retailerId = AppState.getInstance().Retailer.get(0).id
                    fragment.retailerSpinner?.adapter = fragment.retailerAdapter
                    // retailerSpinner must be non-null for retailer loads; a null here throws
                    // NullPointerException, which the JSONException catch below does not take.
                    fragment.retailerSpinner!!.setSelection(selectedIndex)
                    // client_type "4" switches the spinner on, the reverse of the catch below that
                    // switches it off for the same client type; other client types leave isEnabled
                    // as it was.
                    if (SessionPrefs.getSetting(fragment.requireContext(), "client_type").equals(
                            "4", true
                        )
                    ) {
                        fragment.retailerSpinner?.isEnabled = true
                    }
                } else if (type.equals("D", true)) {
                    // Distributors get no placeholder in front: entries keep server order and
                    // distributorId becomes the first distributor's id.
                    AppState.getInstance().Distributor.clear()
                    for (i in 0 until details.length()) {
                        val obj = details.getJSONObject(i)
                        val item: Message2? = Message2()
                        item!!.id = obj.getString("id")
                        item.body = obj.getString("name")
                        AppState.getInstance().Distributor.add(item)
                    }
                    if (AppState.getInstance().Distributor.isEmpty()) {
                        val item1 = Message2()
                        item1.id = ""
                        item1.body = "Select"
                        AppState.getInstance().Distributor.add(item1)
                    }
                    var beforeItems1: MutableList<String?>? =
                        ArrayList(AppState.getInstance().Distributor.size)
                    for (e in AppState.getInstance().Distributor) {
                        beforeItems1!!.add(e.body)
                    }
                    beforeItems1 = java.util.ArrayList(beforeItems1)
                    fragment.distributorAdapter = ArrayAdapter(
                        fragment.requireContext(),
                        android.R.layout.simple_spinner_item,
                        beforeItems1
                    )
                    fragment.distributorAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                    fragment.distributorId = AppState.getInstance().Distributor.get(0).id
                    fragment.distributorSpinner!!.adapter = fragment.distributorAdapter
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // For a client_type "4" retailer load the spinner gets an empty adapter and is
            // disabled, so no earlier retailer stays on screen; AppState.Retailer itself is not
            // cleared.
            if (SessionPrefs.getSetting(fragment.requireContext(), "client_type").equals(
                    "4", true
                )
            ) {
                if (type.equals("R", true)) {
                    if (fragment.retailerSpinner != null) {
                        fragment.retailerSpinner!!.adapter = ArrayAdapter<Any?>(
                            fragment.requireContext(),
                            android.R.layout.simple_spinner_item,
                            ArrayList<Any?>()
                        )
                        fragment.retailerSpinner!!.isEnabled = false
                    }
                }
            }
            // The toast is skipped in exactly that client_type "4" retailer case; every other
            // combination of type and client type shows it.
            if (!(SessionPrefs.getSetting(fragment.requireContext(), "client_type").equals(
                    "4", true
                ) && type.equals("R", true))
            ) {
                ToastHelper.showToast(
                    fragment.requireContext(),
                    Toast.LENGTH_SHORT,
                    fragment.getString(R.string.something_went_wrong_please_try_again_after_sometime)
                )
            }
        }
    }

    /**
     * Network errors only show the toast: lists, adapters and ids keep their earlier values, and
     * the spinner is not disabled for client_type "4".
     */
    override fun onError(error: VolleyError) {
        ToastHelper.showToast(
            fragment.requireContext(),
            Toast.LENGTH_SHORT,
            fragment.getString(R.string.something_went_wrong_please_try_again_after_sometime)
        )
    }
}
