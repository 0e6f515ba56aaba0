/*
 * Shows a paged list of orders for the signed-in user, grouped into status tabs, with search,
 * filters, totals and multi-select actions such as sharing order images. onCreate styles every
 * view from configured colours, wires the buttons to listener objects that receive this activity,
 * and then calls fetchOrders(true). fetchOrders sends the current page, selected status, search
 * text and filterParams, then rebuilds statusList, the totals and orderList from the reply. It
 * passes them to updateStatusTabs and then to populateOrders, or to showEmptyState. currentPage,
 * totalPages, selectedStatus, selectedOrder and filterParams are shared state that every request
 * and the page label read. onResume fetches again from page 0 when the AppState flags ask for it.
 */
package com.evravan.jewelflowpro.feature_kam

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.common.models.KamOrder as KamOrderDetail
import com.evravan.jewelflowpro.common.models.LabelValue
import com.evravan.jewelflowpro.common.models.StatusItem
import com.evravan.jewelflowpro.databinding.ActivityCustomOrderListingBinding
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew
import app.orders.adapters.OrderListAdapter
import app.orders.adapters.StatusTabAdapter
import db.ApiClient
import base.BaseActivity
import app.dialogs.DispatchingCallback
import app.catalogue.AppState
import app.catalogue.DrawableUtils
import app.catalogue.FileUris
import app.catalogue.OrderFormatter
import api.ApiEndpoints
import app.dialogs2.JfAlertDialog
import app.dialogs2.LoaderDialog
import app.dialogs2.ToastHelper
import app.dialogs2.ToolbarHelper
import app.dispatch.ActionLambda
import app.dispatch.DialogLambda
import app.location.EventDispatcher
import app.helpers.AppUtils
import app.kam.listeners.AcceptOrderAction
import app.kam.listeners.CreateOrderAction
import app.kam.listeners.KamListingRefresher as DiscardSelectionListener
import app.kam.listeners.DownloadImagesAction
import listeners.ImageClickedReference
import listeners.ItemClickedReference
import listeners.ItemSelectReference
import app.kam.listeners.KamListingCallbacks
import listeners.MultiSelectStateReference
import app.kam.listeners.PageDialogAction
import app.kam.listeners.SearchActionListener
import app.kam.listeners.OrderSelectionUpdater
import app.kam.listeners.ToolbarStateUpdater
import app.kam.listeners.TrackOrderAction
import app.kam.listeners.ZoomImageAction
import app.catalogue.adapter.PageNumberAdapter
import app.prefs.SessionPrefs
import app.ui2.gone as hide
import app.ui2.setEnabledAndClickable
import app.ui2.setOnRunClickListener
import app.ui2.setVisibleOrGone as setVisible
import app.ui2.visible as show
import utils.copy
import utils.normalizeDecimal
import utils.replaceWith
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.math.ceil

class KamOrderListing : BaseActivity() {

    /**
     * Inflated in onCreate before any other use. The request callbacks in fetchOrders also write
     * to its views.
     */
    lateinit var binding: ActivityCustomOrderListingBinding

    /**
     * Stays null until populateOrders runs for the first time, which happens only for a non-empty
     * page. Callers use ?. on it, so clearing a selection or syncing selected items does nothing
     * before then.
     */
    var orderAdapter: OrderListAdapter? = null
    /**
     * Assigned only in onCreateOptionsMenu, and only when giftMessage is "14" or "1". Otherwise it
     * stays null and updateFilterIcon has no visible effect.
     */
    var filterMenuItem: MenuItem? = null
    @JvmField var pendingCount = 0

    @JvmField var scrollPosition = 0
    @JvmField var isLoading = false

    @JvmField var dialog: AlertDialog? = null
    @JvmField var bottomSheet: PageNumberAdapter? = null
    /**
     * Lazy, so the helper is created on its first use in onCreate, when the toolbar is set up.
     */
    val toolbarHelper by lazy { ToolbarHelper() }
    /**
     * Supplies baseUrl and apiPath for the order-list URL. Being lazy, it is constructed with a
     * fully created activity as its context.
     */
    val pathProvider by lazy {
        ApiEndpoints(this)
    }


    /**
     * Rebuilt from every reply that carries status_group, and it is the source for the tab strip.
     * updateStatusTabs reads orderCount from the selected entry to work out totalPages.
     */
    val statusList = ArrayList<StatusItem>()
    /**
     * Holds only the orders of the current page. It is cleared before each reply is parsed, and
     * the adapter's items are replaced from it.
     */
    val orderList = ArrayList<KamOrderDetail>()
    /**
     * Each entry is added to the request as label=value after the base parameters. An empty list
     * also selects the empty filter icon.
     */
    @JvmField val filterParams = ArrayList<LabelValue>()

    /**
     * Sent as "status". The reply can change it when a tab has is_selected "1", and
     * updateStatusTabs rewrites it to the tab it actually shows.
     */
    var selectedStatus: String = ""
    /**
     * Sent as "order_no" with every request. clearSearch resets it to empty.
     */
    var selectedOrder: String = ""

    /**
     * This is read once, at its first use, so after process death App.recoverState has brought
     * the settings back. A missing or empty setting falls back to 10 rows per page, and every page
     * count and request uses this value.
     */
    val pageSize by lazy { AppState.getInstance().settingsMap["Jewelkam_order_listing_row_size"]
        .let { size -> (if (size == null) "10" else if (size.isEmpty()) "10" else size) }
        .normalizeDecimal().toInt() }

    @JvmField val pageLimit: Int = 20

    @JvmField var filterSelections: List<Triple<String, String, String>> = emptyList()


    /**
     * Opened from the filter menu item with a copy of filterParams, and its result is handled by
     * KamListingCallbacks.
     */
    private val filterLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        KamListingCallbacks(this)
    )

    val shareLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        EventDispatcher(this, 15)::onActivityResult
    )


    /**
     * Launches the share chooser built in generateOrderImageInBulk, and its result goes to
     * DispatchingCallback.
     */
    private val imageShareLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        DispatchingCallback(this, 18)
    )


    /**
     * Zero-based. It is sent as "page" as it stands and shown as currentPage + 1 in the page bar.
     */
    var currentPage = 0
    /**
     * Only updateStatusTabs sets it. Before the first reply with status tabs it is 0, so the label
     * reads "Page 1 of 0" and both arrows are dimmed.
     */
    var totalPages = 0

    /**
     * Creates the adapter on its first call and reuses it afterwards. Later pages only swap the
     * adapter's items, so the adapter's own selection state survives page changes. It also makes
     * the list visible and hides the no-data view.
     */
    private fun populateOrders(firstPage: Boolean) {
        val rvOrders = binding.rvPastCustomOrder
        rvOrders.show()
        binding.llNoData.hide()
        if (orderAdapter == null) {
            // The four reference objects point back to onImageClicked, onItemClicked, onItemSelect
            // and onMultiSelectStateChange, naming each one by a string. A rename of those methods
            // has to be matched here.
            orderAdapter = OrderListAdapter(
                ArrayList(),
                ImageClickedReference(
                    1, this, KamOrderListing::class.java, "onImageClicked",
                    "onImageClicked(Lcom/evravan/jewelflowpro/common/models/KamOrderDetail;)V", 0
                ),
                ItemClickedReference(
                    1, this, KamOrderListing::class.java, "onItemClicked",
                    "onItemClicked(Lcom/evravan/jewelflowpro/common/models/KamOrderDetail;)V", 0
                ),
                ItemSelectReference(
                    3, this, "onItemSelect",
                    "onItemSelect(Ljava/util/List;Lcom/evravan/jewelflowpro/common/models/KamOrderDetail;I)Lcom/evravan/jewelflowpro/databinding/ActivityCustomOrderListingBinding;"
                ),
                MultiSelectStateReference(
                    1, this, "onMultiSelectStateChange",
                    "onMultiSelectStateChange(Z)Lcom/evravan/jewelflowpro/databinding/ActivityCustomOrderListingBinding;"
                )
            )
            rvOrders.adapter = orderAdapter
        }
        orderAdapter?.let {
            // The adapter gets the contents of orderList rather than the list object itself,
            // through replaceWith.
            it.items.replaceWith(orderList)
            it.notifyDataSetChanged()
        }
        // A first-page load jumps to the top. Other loads keep the current scroll position.
        if (firstPage) {
            rvOrders.scrollToPosition(0)
        }
    }

    /**
     * Requires a non-empty statusList, because statusList[index] throws on an empty list. The only
     * caller, in fetchOrders, checks isNotEmpty first.
     */
    private fun updateStatusTabs() {
        // The tab strip is hidden while the adapter is in selection mode. It is shown when the
        // adapter is still null.
        binding.llStatus.setVisible(orderAdapter?.isSelectionMode != true)
        val rvStatus = binding.rvStatus
        val adapter = rvStatus.adapter as StatusTabAdapter?
        if (adapter == null) {
            // The adapter is built once. Later calls only assign new items and refresh.
            rvStatus.adapter = StatusTabAdapter(statusList.copy(), ActionLambda(this, 5))
        } else {
            adapter.items = statusList.copy()
            adapter.notifyDataSetChanged()
        }

        // Falls back to the first tab when the selected status is not in the list
        val index = statusList.indexOfFirst { it.id == selectedStatus }.coerceAtLeast(0)
        rvStatus.scrollToPosition(index)
        val status = statusList[index]
        val count = status.orderCount
        // Example: orderCount 25 with pageSize 10 gives ceil(2.5) = 3 pages. A count of 10 is not
        // greater than 10, so it gives 1, and so does a count of 0.
        totalPages = if (count > pageSize) ceil(count.toFloat() / pageSize).toInt() else 1
        // Storing the id of the tab actually used means the next request never sends a status that
        // the tab list lacks.
        selectedStatus = status.id
        updatePageLabel()
    }

    /**
     * Used for an empty page, for any exception while parsing, and for a network error.
     */
    private fun showEmptyState() {
        binding.rvPastCustomOrder.hide()
        binding.llNoData.show()
    }

    /**
     * Resets pagination state and clears the loaded orders.
     */
    fun resetPaging() {
        // Sets the page back to the first page.
        currentPage = 0
        orderList.clear()
        // Also drops the multi-select state, so items picked from the old list do not carry over.
        orderAdapter?.clearSelection()
        // The label now shows page 1, while totalPages keeps its last value until the next status
        // reply.
        updatePageLabel()
    }


    /**
     * Fetches the order list for the current page, status, search text and filters using ApiClient.
     */
    fun fetchOrders(firstPage: Boolean) {
        // Passed to ApiClient as a label, alongside the full URL built below.
        val endPoint = "Kam/kam_order_list"


        // The folder between apiPath and the endpoint comes from the append_kam_path_folder
        // setting.
        val url =
            pathProvider.baseUrl + pathProvider.apiPath + AppState.getInstance().settingsMap["append_kam_path_folder"] + "/kam_order_list"


        // The page is zero-based and page_size equals pageSize. is_karigar is "yes" when
        // isKarigarRole matches.
        val params = hashMapOf(
            "client_master_id" to SessionPrefs.getSetting(this@KamOrderListing, "client_id"),
            "user_id" to AppState.getInstance().orderNote,
            "order_no" to selectedOrder, "status" to selectedStatus,
            "sort" to "0",
            "is_karigar" to (if (isKarigarRole()) "yes" else "no"),
            "page" to currentPage.toString(),
            "page_size" to pageSize.toString()
        )
        // Filters are applied last, so a filter whose label matches a base key, for example
        // "status", replaces that value in the request.
        filterParams.forEach { f ->
            params[f.label] = f.value
        }


        // The reply is handled in onSuccess. onError only switches to the empty state and leaves
        // orderList as it was.
        ApiClient.sendRequest(this@KamOrderListing, url, params, 200000, 2, true, "kam order list", endPoint, object : ApiClient.ApiCallback {
            override fun onStart() {
            }

            override fun onSuccess(response: String) {
                try {
                    val responseObj = JSONObject(response)


                    // Shows the server's error text when present, and otherwise clears it, so an
                    // old message never stays after a good reply.
                    if (responseObj.has("error")) {

                        binding.tvError.text = responseObj.getString("error")
                    } else {
                        binding.tvError.text = ""
                    }



                    // When status_group is absent, the previous tabs and totalPages stay
                    // unchanged.
                    if (responseObj.has("status_group")) {
                        statusList.clear()



                        for (i in 0 until responseObj.getJSONArray("status_group").length()) {
                            val jObject = responseObj.getJSONArray("status_group").getJSONObject(i)
                            val model = StatusItem()
                            model.id = jObject.getString("id")
                            model.orderStatus = jObject.getString("order_status")
                            model.isSelected = jObject.getString("is_selected")

                            // If several tabs have is_selected "1", the last one in the array
                            // wins.
                            if (model.isSelected == "1") {
                                selectedStatus = jObject.getString("id")
                            }

                            // A missing order_count counts as 0, which leads to a single page in
                            // updateStatusTabs.
                            model.orderCount = if (jObject.has("order_count")) jObject.getString("order_count").normalizeDecimal().toInt() else 0
                            model.badgeBgColor = if (jObject.has("order_status_badge_bg_color")) jObject.getString("order_status_badge_bg_color") else "0"
                            model.badgeFgColor = if (jObject.has("order_status_badge_fg_color")) jObject.getString("order_status_badge_fg_color") else "0"

                            statusList.add(model)

                        }



                        // Guards the precondition of updateStatusTabs that the list must not be
                        // empty.
                        if (statusList.isNotEmpty()) {
                            updateStatusTabs()


                        }
                    }

                    // Each missing field in the total object falls back to its zero text. A
                    // missing total object resets all three values below.
                    if (responseObj.has("total")) {
                        val jObject = responseObj.getJSONObject("total")



                        binding.tvTotalOrders.text = jObject.optString("total_orders", "0")
                        binding.tvTotalQuantity.text = jObject.optString("total_quantity", "0")
                        binding.tvTotalWeight.text = jObject.optString("total_weight", "0.000 - 0.000 gms")
                    } else {

                        binding.tvTotalOrders.text = "0"
                        binding.tvTotalQuantity.text = "0"
                        binding.tvTotalWeight.text = "0.000 - 0.000 gms"
                    }


                    // Cleared before parsing. If parsing fails partway, orderList keeps the orders
                    // read so far while the view switches to the empty state.
                    orderList.clear()

                    if (responseObj.has("order_list")) {

                        // Keys read with getString are required: org.json throws JSONException
                        // when one is absent, and the catch below turns the whole page into the
                        // empty state.
                        for (i in 0 until responseObj.getJSONArray("order_list").length()) {
                            val jObject = responseObj.getJSONArray("order_list").getJSONObject(i)
                            val model = KamOrderDetail()
                            model.id = jObject.getString("id")
                            model.orderNoPrefix = jObject.getString("order_no_prefix")
                            model.orderNo = jObject.getString("order_no")
                            model.orderNoSuffix = jObject.getString("order_no_suffix")
                            model.catId = jObject.getString("cat_id")
                            // Keys checked with has() are optional and get "" when missing. The
                            // weight variation values further down default to "0".
                            model.catName = if (jObject.has("cat_name")) jObject.getString("cat_name") else ""
                            model.orderDate = jObject.getString("order_date")
                            model.clientDueDate = jObject.getString("client_due_date")
                            // These optional keys are left unassigned when absent, rather than set
                            // to a default.
                            if (jObject.has("client_due_date_days_left")) {
                                model.clientDueDateDaysLeft = jObject.getString("client_due_date_days_left")
                            }
                            model.karigarDueDate = jObject.getString("karigar_due_date")

                            if (jObject.has("vendor_company_name")) {
                                model.vendorCompanyName = jObject.getString("vendor_company_name")
                            }
                            if (jObject.has("vendor_id")) {
                                model.vendorId = jObject.getString("vendor_id")
                            }

                            model.clientMasterId = jObject.getString("client_master_id")
                            model.orderStatusId = jObject.getString("order_status_id")
                            model.karigarStatusId = jObject.getString("karigar_status_id")
                            model.referenceNo = jObject.getString("reference_no")
                            model.quantity = jObject.getString("quantity")
                            model.unitOfMeasurement = jObject.getString("unit_of_measurement")
                            model.narration = jObject.getString("narration")
                            model.fromWt = jObject.getString("from_wt")
                            model.toWt = jObject.getString("to_wt")
                            model.deviceType = jObject.getString("device_type")
                            model.isInOrderDefaultStatus = jObject.getString("is_in_Order_Default_status")
                            model.isInKarigarDefaultStatus = jObject.getString("is_in_karigar_Default_status")
                            model.orderStatusName = jObject.getString("order_status_name")
                            model.karigarStatusName = jObject.getString("karigar_status_name")
                            model.showShareButton = jObject.getString("show_share_button")
                            model.showDefaultOrder = jObject.getString("show_default_order")
                            model.userName = if (jObject.has("user_name")) jObject.getString("user_name") else ""
                            model.companyName = if (jObject.has("company_name")) jObject.getString("company_name") else ""

                            model.placeByWhom = if (jObject.has("place_by_whom")) jObject.getString("place_by_whom") else ""
                            model.karigarCompletionDate = if (jObject.has("karigar_completion_date")) jObject.getString("karigar_completion_date") else ""
                            model.wtVariationPercentLower = if (jObject.has("wt_variation_percent_lower")) jObject.getString("wt_variation_percent_lower") else "0"
                            model.wtVariationPercentUpper = if (jObject.has("wt_variation_percent_upper")) jObject.getString("wt_variation_percent_upper") else "0"
                            model.retailerCompanyName = if (jObject.has("retailer_company_name")) jObject.getString("retailer_company_name") else ""
                            model.distributorCompanyName = if (jObject.has("distributor_company_name")) jObject.getString("distributor_company_name") else ""
                            model.imagePath = if (jObject.has("image_path")) jObject.getString("image_path") else ""
                            model.thumbImagePath = if (jObject.has("thumb_image_path")) jObject.getString("thumb_image_path") else ""

                            if (jObject.has("order_status_badge_bg_color")) {
                                model.orderStatusBadgeBgColor = jObject.getString("order_status_badge_bg_color")
                            }

                            if (jObject.has("order_status_badge_fg_color")) {
                                model.orderStatusBadgeFgColor = jObject.getString("order_status_badge_fg_color")
                            }


                            // The images, selected_value and status_log arrays are required.
                            // getJSONArray throws when any of them is missing.
                            for (j in 0 until jObject.getJSONArray("images").length()) {
                                model.images.add(jObject.getJSONArray("images").getString(j));
                            }

                            for (j in 0 until jObject.getJSONArray("selected_value").length()) {
                                val jwObject = jObject.getJSONArray("selected_value").getJSONObject(j)
                                val wModel = KamOrderDetail.OrderFieldValue()
                                wModel.fieldId = jwObject.getString("field_id")
                                wModel.fieldName = jwObject.getString("field_name")
                                wModel.fieldValue = jwObject.getString("field_value")
                                wModel.shortCode = jwObject.getString("short_code")


                                model.fieldValues.add(wModel)
                            }


                            for (k in 0 until jObject.getJSONArray("status_log").length()) {
                                val jsObject = jObject.getJSONArray("status_log").getJSONObject(k)
                                val sModel = KamOrderDetail.OrderStatusLog()
                                sModel.createdDate = jsObject.getString("created_date")
                                sModel.orderStatus = jsObject.getString("order_status")
                                sModel.statusId = jsObject.getString("status_id")
                                sModel.type = jsObject.getString("type")
                                sModel.declinedReason = jsObject.getString("order_declined_reason")
                                model.statusLogs.add(sModel)
                            }

                            if (jObject.has("client_details")) {
                                // client_details may arrive as a string instead of an object. It
                                // is read only when it is an object with at least one key.
                                if (jObject.get("client_details") !is String) {
                                    val jsObject = jObject.getJSONObject("client_details")
                                    if (jsObject.length() > 0) {
                                        model.clientDetails.id = jsObject.getString("id")
                                        model.clientDetails.companyName = jsObject.getString("company_name")
                                        model.clientDetails.mobileNo = jsObject.getString("mobile_no")
                                        model.clientDetails.mobileCountryCode = jsObject.getString("mobile_country_code")
                                        model.clientDetails.officialEmailId = jsObject.getString("official_email_id")
                                    }
                                }
                            }




                            // If present, vendor_details must be an object with all seven keys, or
                            // the page fails to parse.
                            if (jObject.has("vendor_details")) {
                                val jwObject = jObject.getJSONObject("vendor_details")
                                model.vendorDetails.id = jwObject.getString("id")
                                model.vendorDetails.vendorCode = jwObject.getString("vendor_code")
                                model.vendorDetails.vendorCompanyName = jwObject.getString("vendor_company_name")
                                model.vendorDetails.vendorName = jwObject.getString("vendor_name")
                                model.vendorDetails.countryCode = jwObject.getString("country_code")
                                model.vendorDetails.vendorMobileNo = jwObject.getString("vendor_mobile_no")
                                model.vendorDetails.vendorEmailId = jwObject.getString("vendor_email_id")
                            }





                            orderList.add(model)


                            // Keep already selected items in sync with the freshly loaded order data.
                            orderAdapter?.let { ad ->
                                val idx = ad.selectedItems?.indexOfFirst { it.id == model.id } ?: -1
                                // Only selections whose id appears on this page are refreshed.
                                // Items selected on other pages keep their older copies.
                                if (idx >= 0) orderAdapter?.selectedItems?.set(idx, model)
                            }


                        }
                    }

                    // An empty order_list shows the no-data view instead of an empty list.
                    if (orderList.isNotEmpty()) {
                        populateOrders(firstPage)
                    } else {
                        showEmptyState()

                    }
                } catch (ex: Exception) {
                    // Any parse failure is logged and leaves the no-data view on screen.
                    ex.printStackTrace()
                    showEmptyState()
                }
            }

            // A network failure gives the same no-data view as an empty reply.
            override fun onError(error: VolleyError) {
                showEmptyState()
            }
        })

    }

    /**
     * Each triple is passed to FileUris.generateImage as its three arguments. Null results are
     * dropped, and awaitAll keeps the remaining URIs in the order of ids.
     */
    fun generateOrderImageInBulk(ids: List<Triple<String, String, String>>) {
        LoaderDialog.getInstance().showMessage(this, getString(R.string.please_wait))
        // Runs on the IO dispatcher, and each async child inherits it, so image generation stays
        // off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            // Allows at most five images to be generated at once. For example, 12 ids run as
            // batches of up to five while permits free up.
            val limit = Semaphore(5)

            val uris = ids.map {
                async {
                    limit.acquire()
                    try {
                        FileUris.generateImage(this@KamOrderListing, it.first, it.second, it.third)
                    } finally {
                        // Released in finally so that a failed image still returns its permit to
                        // the waiting tasks.
                        limit.release()
                    }
                }
            }.awaitAll().filterNotNull().copy()

            // Switch back to Main Thread for UI and Intent logic
            withContext(Dispatchers.Main) {
                // The selection is cleared whether or not any image was produced.
                orderAdapter?.clearSelection()
                LoaderDialog.getInstance().dismiss(this@KamOrderListing)
                // If no image was produced, a "went wrong" toast appears instead of the chooser.
                if (uris.isNotEmpty()) {
                    val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                        type = "image/*"
                        // putParcelableArrayListExtra needs an ArrayList, so the URI list is
                        // wrapped in one.
                        putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
                    }
                    imageShareLauncher.launch(Intent.createChooser(shareIntent, "Share Image"))
                } else ToastHelper.showToast(this@KamOrderListing, 1, getString(R.string.went_wrong))

            }
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    fun clearSearch() {
        binding.searchInput.setText("")
        selectedOrder = ""

        resetPaging()
        // After resetPaging, orderList is empty, so the adapter shows no rows.
        orderAdapter?.let {
            it.items.replaceWith(orderList)
            it.notifyDataSetChanged()
        }

    }

    /**
     * Users in the karigar role see neither the bottom button row nor the new-order button.
     */
    fun updateButtons() {
        binding.llButton.setVisible(!isKarigarRole())
        binding.btnNewOrder.setVisible(!isKarigarRole())
    }

    /**
     * Shows the full icon when any filter is set and the empty icon otherwise. The tint is applied
     * again because setIcon installs a fresh drawable.
     */
    fun updateFilterIcon() {
        filterMenuItem?.setIcon(
            ContextCompat.getDrawable(
                this, if (filterParams.isEmpty()) R.drawable.ic_filter_empty
                else R.drawable.ic_filter_full
            )
        )
        filterMenuItem?.icon?.setColorFilter(
            AppUtils.getConfigColor("nav_bar_foreground_color"),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    /**
     * Example: currentPage 0 and totalPages 3 give "Page 1 of 3" with next at full alpha and
     * previous at 0.4. When totalPages is 1, the page number cannot be tapped.
     */
    fun updatePageLabel() = binding.pageBar.apply {
        textViewPageNo.text = "Page " + (currentPage + 1) + " of " + totalPages
        ivNext.alpha = if (currentPage < totalPages - 1) 1.0f else 0.4f
        ivPrev.alpha = if (currentPage > 0) 1.0f else 0.4f
        textViewPageNo.setEnabledAndClickable(totalPages > 1)
    }

    /** Row callbacks handed to the order adapter (see listeners.KamListingReferences). */
    fun onImageClicked(order: KamOrderDetail) = ZoomImageAction(this).invoke(order)

    /**
     * Each of these row callbacks builds a new action object for every call and passes it the
     * arguments.
     */
    fun onItemClicked(order: KamOrderDetail) = TrackOrderAction(this).invoke(order)

    fun onItemSelect(selected: List<KamOrderDetail>, order: KamOrderDetail, position: Int) =
        OrderSelectionUpdater(this).invoke(selected, order, position)

    fun onMultiSelectStateChange(isSelectionMode: Boolean) = ToolbarStateUpdater(this).invoke(isSelectionMode)

    /**
     * Asks for confirmation only in selection mode with at least one item selected. Selection mode
     * with nothing selected falls through to the normal back behaviour.
     */
    override fun onBackPressed() {
        val adapter = orderAdapter
        if (adapter != null && adapter.isSelectionMode) {
            // Ask before leaving while orders are selected
            if ((adapter.selectedItems?.size ?: 0) > 0) {
                val alert = JfAlertDialog.create(this)
                alert.setTitle(getString(R.string.alert), true)
                alert.setMessage("All selection will be lost", true)
                alert.setPositiveText(getString(R.string.yes))
                alert.setNegativeText(getString(R.string.no), true)
                alert.cancelable = false
                alert.iconType = 4
                alert.setButtonColors(
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color"),
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color")
                )
                // DiscardSelectionListener handles the dialog's buttons.
                alert.buttonListener = DiscardSelectionListener(this)
                alert.show()
                // Returning here keeps the activity open until the user answers the dialog.
                return
            }
        }
        super.onBackPressed()
    }


    /**
     * The binding must be inflated and set before any view is touched. The first fetch comes last,
     * after all listeners are wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCustomOrderListingBinding.inflate(layoutInflater)
        setContentView(binding.root)


        // The default title comes from kam_module_title.
        var title = AppState.getInstance().settingsMap?.get("kam_module_title")

        // For the karigar role the title becomes navigation_title_string, or "JewelFLow" when that
        // setting is missing. This check compares exactly, whereas isKarigarRole ignores case.
        if (AppState.getInstance().giftMessage == AppState.getInstance().settingsMap["user_role_id_for_karigar"]) {
            OrderFormatter.getInstance()
            title = AppState.getInstance().settingsMap?.get("navigation_title_string") ?: "JewelFLow"
        }

        toolbarHelper.setupToolbar(this, null, title)

        // The karigar role gets no navigation icon, and the toolbar is padded by 56 instead.
        if (isKarigarRole()) {
            toolbarHelper.toolbar.navigationIcon = null
            toolbarHelper.applyPadding(this, 56)
        }

        // When the menu is not built yet, filterMenuItem is null and this does nothing.
        // onCreateOptionsMenu and onResume call it again.
        updateFilterIcon()

        binding.llMain.setBackgroundColor(AppUtils.getConfigColor("kam_bg_color"))
        binding.llButton.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"))
        binding.llStatus.setBackgroundColor(AppUtils.getConfigColor("cart_group_by_bg_color"))
        binding.tvTitleLabel.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        binding.tvError.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        binding.llSortBar.setBackgroundColor(AppUtils.getConfigColor("cart_group_by_bg_color"))
        binding.tvOrdersLabel.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        binding.tvTotalOrders.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        binding.tvQuantityLabel.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        binding.tvTotalQuantity.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        binding.tvWeightLabel.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        binding.tvTotalWeight.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))
        binding.hairlineTop.setBackgroundColor(AppUtils.getConfigColor("all_order_cell_hairline_color"))
        binding.hairlineBottom.setBackgroundColor(AppUtils.getConfigColor("all_order_cell_hairline_color"))
        binding.llCellBackground.setBackgroundColor(AppUtils.getConfigColor("all_order_cell_bg_color"))

        // The search box gets a drawable with the hairline colour as its border and the cell
        // background colour as its fill.
        val inpDrawable = DrawableUtils.get().createBackground(
            this,
            AppUtils.getConfigColor("all_order_cell_hairline_color"),
            AppUtils.getConfigColor("all_order_cell_bg_color"),
            4,
            3
        )
        binding.searchInput.background = inpDrawable
        binding.searchInput.setTextColor(AppUtils.getConfigColor("all_order_cell_title_fg_color"))
        binding.searchInput.setHintTextColor(AppUtils.getConfigColor("all_order_cell_title_fg_color"))
        binding.ivSearchClose.setColorFilter(AppUtils.getConfigColor("all_order_cell_title_fg_color"))


        binding.btnNewOrder.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"))
        val btnNewOrder = DrawableUtils.get().createBackground(
            this,
            AppUtils.getConfigColor("btn_primary_color"),
            AppUtils.getConfigColor("btn_primary_color"),
            4,
            3
        )
        binding.btnNewOrder.background = btnNewOrder


        binding.btnDeclineOrder.setTextColor(AppUtils.getConfigColor("nav_secondary_bar_button_fg"))
        // The decline button uses the secondary border and background colours, while accept and
        // new order use the primary colour for both.
        val btnDecline = DrawableUtils.get().createBackground(
            this,
            AppUtils.getConfigColor("nav_secondary_bar_button_border"),
            AppUtils.getConfigColor("nav_secondary_bar_button_bg"),
            4,
            3
        )
        binding.btnDeclineOrder.background = btnDecline


        binding.btnAcceptOrder.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"))
        val btnAccept = DrawableUtils.get().createBackground(
            this,
            AppUtils.getConfigColor("btn_primary_color"),
            AppUtils.getConfigColor("btn_primary_color"),
            4,
            3
        )
        binding.btnAcceptOrder.background = btnAccept

        binding.pageBar.rlPagination.setBackgroundColor(AppUtils.getConfigColor("matrix_toolbar_bg_color"))
        binding.pageBar.textViewPageNo.setTextColor(AppUtils.getConfigColor("matrix_toolbar_fg_color"))
        binding.pageBar.ivNext.setColorFilter(AppUtils.getConfigColor("matrix_toolbar_fg_color"))
        binding.pageBar.ivPrev.setColorFilter(AppUtils.getConfigColor("matrix_toolbar_fg_color"))

        binding.tvTitle.setBackgroundColor(AppUtils.getConfigColor("kam_cell_bg_color"))
        binding.tvTitle.setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"))




        // The row list uses a vertical LinearLayoutManager.
        binding.rvPastCustomOrder.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@KamOrderListing)
        }


        // Must run after the binding exists, because it toggles views on the button row.
        updateButtons()

        //Clicks
        binding.btnNewOrder.setOnRunClickListener(CreateOrderAction(this,0))
        binding.ibShareImage.setOnRunClickListener(DownloadImagesAction(this,0))
        binding.btnAcceptOrder.setOnRunClickListener(AcceptOrderAction(this,0))
        binding.btnDeclineOrder.setOnRunClickListener { DialogLambda(this,3).invoke() }
        // Pull-to-refresh uses KamListingCallbacks, the same class that receives the filter
        // screen's result.
        binding.swipeRefresh.setOnRefreshListener(KamListingCallbacks(this))

        // The keyboard search action is handled by SearchActionListener, which receives both the
        // binding and this activity.
        binding.searchInput.setOnEditorActionListener(SearchActionListener(binding, this))
        binding.ivSearchClose.setOnRunClickListener(CreateOrderAction(this,1))


        // The page bar's previous arrow, next arrow and page number each have their own listener.
        binding.pageBar.ivPrev.setOnRunClickListener(DownloadImagesAction(this,1))
        binding.pageBar.ivNext.setOnRunClickListener(AcceptOrderAction(this,1))
        binding.pageBar.textViewPageNo.setOnRunClickListener(PageDialogAction(this))

        //Click Action End--



        fetchOrders(true)
    }

    /**
     * Every menu icon is tinted with the navigation bar foreground colour.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.kam_menu, menu)

        //Menu color
        val color = AppUtils.getConfigColor("nav_bar_foreground_color")
        for (d in 0 until menu.size()) {
            if (menu.getItem(d).icon != null) {
                val drawable = menu.getItem(d).icon
                drawable?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }
        }
        //Menu color end



        if (AppState.getInstance().giftMessage == "14" || AppState.getInstance().giftMessage == "1") {
            // The filter item is looked up and kept only for giftMessage "14" or "1". For other
            // values filterMenuItem stays null.
            filterMenuItem = menu.findItem(R.id.menu_filter)
            if (filterMenuItem != null) {
                filterMenuItem?.isVisible = true
            }
            updateFilterIcon()
        }


        // The account item is visible only when giftMessage exactly equals the karigar role
        // setting.
        menu.findItem(R.id.menu_account).isVisible = (AppState.getInstance().giftMessage == AppState.getInstance().settingsMap["user_role_id_for_karigar"])

        return true
    }



    /**
     * The filter screen receives a copy of filterParams, and its result comes back through
     * filterLauncher. The account item opens the account screen with "from" set to "kam".
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_filter) {
            val preList = filterParams.copy()
            Intent(this, KamFilterActivity::class.java).apply {
                putParcelableArrayListExtra("filterParams", preList)
            }.also {
                filterLauncher.launch(it)
            }
        } else if (item.itemId == R.id.menu_account) {
            val intent = Intent(this, MyAccountActivityNew::class.java)
            intent.putExtra("from", "kam")
            startActivity(intent)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        updateFilterIcon()
        // Either flag triggers a reload from the first page. Both flags are cleared before the
        // fetch, so each setting of a flag causes one reload. Filters and search text are kept.
        if (AppState.getInstance().isDirty || AppState.getInstance().isRetryable) {
            orderList.clear()
            AppState.getInstance().isDirty = false
            AppState.getInstance().isRetryable = false
            currentPage = 0
            fetchOrders(true)
        }
    }

    /**
     * Starts this screen with the caller's flags. A context that is not an activity needs
     * FLAG_ACTIVITY_NEW_TASK among them, or Android refuses the start.
     */
    object ListingLauncher {
        fun start(context: Context, flags: Int) {
            Intent(context, KamOrderListing::class.java).apply {
                addFlags(flags)
            }.also {
                context.startActivity(it)
            }
        }
    }

    companion object {
        const val initialPage = 0
        /**
         * Compares giftMessage with the karigar role setting, ignoring case, so "ABC" and "abc"
         * both match.
         */
        @JvmStatic
        fun isKarigarRole(): Boolean {
            return AppState.getInstance().giftMessage
                .equals(
                    AppState.getInstance().settingsMap["user_role_id_for_karigar"],
                    ignoreCase = true
                )
        }
    }

}
