/*
 * Shows a list of stores, or of the user's distributors, fetched from the server. onCreate looks
 * up each required view, wraps them in a binding, reads the mode and request fields from the
 * launching intent, sets the toolbar and optional helpline row from settingsMap, and then sends
 * the request. The reply's store_locator_list array is parsed with Gson, contacts that lack both a
 * name and a number are dropped, and the result goes to showStoreList, which shows either the list
 * or the empty text through updateEmptyState. A parse failure or a network error also ends in the
 * empty state.
 */
package com.evravan.jewelflowpro.feature_store

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.StringConcat
import base.BaseActivity
import app.catalogue.AppState
import app.dialogs2.ToastHelper
import app.dialogs2.ToolbarHelper
import app.matrix.adapter.DispatchClickListener
import db.ApiClient
import api.ApiEndpoints
import app.store.adapters.StoreListingAdapter
import app.viewbinding.ContactPersonBinding
import app.helpers.AppUtils
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.common.models.ModelStoreListing
import org.json.JSONException
import org.json.JSONObject

class StoreListing() : BaseActivity() {
    /**
     * Request fields, replaced by the intent's "params" extra when one is present; in distributor
     * mode retailer_user_id is added just before sending.
     */
    var params = HashMap<String,String>()
    /**
     * Compared case-insensitively with "MY_DISTRIBUTOR"; any other value, including this default,
     * gives the store title and "No Store Found".
     */
    var mode ="STORE_BY_LOCATION"
    /**
     * Assigned in onCreate before the request is sent, so the callbacks and showStoreList can read
     * it.
     */
    private lateinit var binding: ContactPersonBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent; setContentView attaches it below.
        val view = layoutInflater.inflate(R.layout.activity_store_listing, null, false)
        // A view missing from the layout is reported by its resource name
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
        val helplineLayout = AppUtils.findViewByIdInChildren(view, R.id.llStoreHelpline) as LinearLayout?
            ?: missingView(R.id.llStoreHelpline)
        val storeRecycler = AppUtils.findViewByIdInChildren(view, R.id.rvStoreList) as RecyclerView?
            ?: missingView(R.id.rvStoreList)
        val helplineLabelView = AppUtils.findViewByIdInChildren(view, R.id.tvHelplineLabel) as TextView?
            ?: missingView(R.id.tvHelplineLabel)
        val helplineNumberView = AppUtils.findViewByIdInChildren(view, R.id.tvHelplineNumber) as TextView?
            ?: missingView(R.id.tvHelplineNumber)
        val emptyView = AppUtils.findViewByIdInChildren(view, R.id.tvNoStore) as TextView?
            ?: missingView(R.id.tvNoStore)
        // The layout's root must be a LinearLayout, or this cast throws.
        val rootLayout = view as LinearLayout
        binding = ContactPersonBinding(rootLayout, helplineLayout, storeRecycler, helplineLabelView, helplineNumberView, emptyView)
        setContentView(rootLayout)
        // A missing "mode" extra keeps STORE_BY_LOCATION, and a missing "params" extra gives an
        // empty map.
        if(intent!=null)
        {
            mode = intent.getStringExtra("mode") ?: "STORE_BY_LOCATION"
            params = (intent.getSerializableExtra("params") as HashMap<String, String>?) ?: HashMap()
        }

        // In distributor mode the title comes from settingsMap "distributor_title_in_menu", or "My
        // Distributor" when that key is absent; otherwise it is "Store List".
        ToolbarHelper().setupToolbar(this, null, if(mode.equals("MY_DISTRIBUTOR" ,true )){ AppState.getInstance().settingsMap["distributor_title_in_menu"] ?:"My Distributor"}else "Store List").
        setNavigationIcon(AppCompatResources.getDrawable(this,R.drawable.icons8_back_24))

        // A missing key gives null, and Kotlin's nullable equals returns false for null, so the
        // helpline row is hidden.
        val storeHelplineShow = AppState.getInstance().settingsMap.get("store_locator_show_helpline_number").equals("Yes", true)

        val llStoreHelpline = binding.llStoreHelpline

        if(storeHelplineShow){
            llStoreHelpline.visibility = View.VISIBLE
            val helplineTitle = AppState.getInstance().settingsMap.get("store_locator_helpline_number_label")
            val helplineNumber = AppState.getInstance().settingsMap.get("store_locator_helpline_number")

            binding.tvHelplineLabel.text = helplineTitle
            binding.tvHelplineNumber.text = helplineNumber

            // Tapping anywhere on the row hands the helpline number to DispatchClickListener with
            // 3.
            llStoreHelpline.setOnClickListener(DispatchClickListener(3, helplineNumber, this))
        }else llStoreHelpline.visibility = View.GONE
        binding.rvStoreList.layoutManager = (LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        val apiEndPoint = ApiEndpoints(this)
        val url = StringConcat.concat(apiEndPoint.baseUrl,
            apiEndPoint.apiPath,"Store_locator/store_locator_list")

        // Distributor mode scopes the request to the signed-in user.
        if (mode.equals("MY_DISTRIBUTOR" ,true )){
            params["retailer_user_id"] = AppState.getInstance().userId
        }
        // The result arrives only through this callback; onStart does nothing.
        ApiClient.sendRequest(this, url, params, true, "Store_locator", "store_locator_list", object : ApiClient.ApiCallback {
            override fun onStart() {
            }

            override fun onSuccess(response: String) {
                try {
                    val jsonObject = JSONObject(response)
                    // If the reply lacks this key, neither showStoreList nor updateEmptyState
                    // runs, and the views keep their layout visibility.
                    if (jsonObject.has("store_locator_list")) {
                        val jastList = jsonObject.getJSONArray("store_locator_list")
                        val listings = ArrayList<ModelStoreListing>()
                        val gson = Gson()
                        if (jastList.length() > 0) {
                            for (i in 0 until jastList.length()) {
                                // Each element is turned back into a string and parsed on its own
                                // into one listing.
                                val processedListings =
                                    gson.fromJson<ModelStoreListing>(jastList.get(i).toString(), object : TypeToken<ModelStoreListing>() {}.type)
                                // A contact is dropped only when both its name and its number are
                                // null or empty; for example, name "A" with number "" is kept,
                                // while name "" with a null number is removed.
                                val invalidContacts = processedListings.contact_person.filter { contact ->
                                    contact.contact_person_name.isNullOrEmpty() && contact.contact_person_number.isNullOrEmpty()
                                }
                                processedListings.contact_person.removeAll(invalidContacts)
                                listings.add(processedListings)
                            }
                        }

                        // An empty array still reaches showStoreList, which then shows the empty
                        // text.
                        showStoreList(this@StoreListing, listings)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    ToastHelper.showToast(this@StoreListing, Toast.LENGTH_LONG, getString(R.string.something_went_wrong))
                    updateEmptyState(View.VISIBLE,View.GONE)
                }
            }

            // Network failures show the empty text without a toast.
            override fun onError(error: VolleyError) {
                updateEmptyState(View.VISIBLE,View.GONE)
            }

        })

    }
    /**
     * Sets both visibilities and resets the empty text for the current mode each time. It returns
     * the binding, which the callers shown ignore.
     */
    fun updateEmptyState(emptyViewVisibility: Int, recyclerViewVisibility: Int): ContactPersonBinding {
        binding.tvNoStore.apply {
            visibility = emptyViewVisibility
            text = if(mode.equals(
                    "MY_DISTRIBUTOR",
                    true
                )
            ) "No Distributor Found" else "No Store Found"
        }
        binding.rvStoreList.visibility = recyclerViewVisibility
        return binding
    }
    companion object{
        const val NO_STATE = 0
        /**
         * An empty list shows the empty state. Otherwise a new adapter is built and replaces any
         * one already on the RecyclerView.
         */
        private fun showStoreList(activity: StoreListing, listings: ArrayList<ModelStoreListing>)
        {
            if(listings.size==0)
            {
                activity.updateEmptyState(View.VISIBLE,View.GONE)
            }
            else
            {
                activity.updateEmptyState(View.GONE,View.VISIBLE)
                val adapter = StoreListingAdapter()
                // Context and data are set before the adapter is attached, so its first bind sees
                // both.
                adapter.context = activity
                adapter.listings = listings
                activity.binding.rvStoreList.adapter = (adapter)
            }

        }
    }
}
