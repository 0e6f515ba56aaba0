/*
 * Runs a point-of-sale scan screen where each scanned code is either posted straight to the cart
 * endpoint or opened in an embedded product-detail fragment. Codes reach onCodeScanned, which
 * picks between addProductToCart, scheduleScan and searchByBarcode based on the auto-add
 * preference and the screen size. addProductToCart reads the server's ack: on success it plays a
 * beep, refreshes the totals grid and builds editingItem, so a later openProductDetail for the
 * same code opens the fragment in update-cart mode; on a duplicate ack it prompts or resends with
 * force_add. scheduleScan suppresses repeated codes through lastCode and a main-looper handler.
 * onResume and onPause pair the broadcast receivers and sound pools, so both must stay balanced.
 */
package com.evravan.jewelflowpro.feature_pos_scanner

import app.helpers.AppUtils
import app.catalogue.AppDataManager
import app.catalogue.AppState
import app.catalogue.ClickDispatcher
import app.catalogue.ViewUtils
import app.dialogs.DispatchingCallback
import app.dialogs.ShareAndNavigateClickListener
import app.dialogs2.JfAlertDialog
import app.dialogs2.ToastHelper
import app.dialogs2.ToolbarHelper
import app.location.EventDispatcher
import app.bluetooth.BluetoothManager
import app.ui2.ClickHandler
import app.ui2.gone
import app.ui2.visible
import app.matrix.coroutines.MatrixCheckedChangeListener
import app.matrix.adapter.DispatchClickListener
import app.lifecycle.CompanyConfig
import app.cart.listeners.CartFragment
import app.prefs.SessionPrefs
import app.scanner.BarcodeResultHandler
import app.scanner.BluetoothDataReceiver
import androidx.core.app.ActivityCompat
import app.scanner.ScannerEditorActionHandler
import app.util.StringConcat
import base.BaseActivity
import app.viewbinding.PosScannerBinding
import future.FragmentUtils
import sound.NotificationSound
import receivers.ConnectionStatusReceiver
import feedback.ScanFeedback
import api.ApiEndpoints
import db.ApiClient
import util.DateParser
import adapter.CartTotalAdapter
import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.core.content.ContextCompat
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.common.models.CartGroup2
import com.evravan.jewelflowpro.common.models.CartProduct
import com.evravan.jewelflowpro.common.models.FilterOptions
import com.evravan.jewelflowpro.feature_bluetooth.BluetoothScannerActivity
import com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.android.volley.VolleyError
import com.google.android.material.switchmaterial.SwitchMaterial
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import org.json.JSONException
import org.json.JSONObject

class PosScannerActivity : BaseActivity() {

    /**
     * Loaded in onCreate from the "cameraInput" preference, defaulting to true;
     * checkCameraPermission resumes the camera preview only while this is true.
     */
    var cameraInput = false
    /**
     * The handler is created on the first delayed open in scheduleScan and runs on the main
     * looper; pendingRunnable is the single queued open, replaced on each new code and removed in
     * onPause.
     */
    var handler: Handler? = null
    var pendingRunnable: Runnable? = null

    @JvmField var lastScanTime = 0L
    @JvmField val shortDelayMs = 800L
    @JvmField val longDelayMs = 3000L
    /**
     * handleAdded schedules this value, not the code it just posted, when the screen is in tablet
     * mode.
     */
    @JvmField var scannedBarcode = ""
    /**
     * Product id of the last product actually opened; while empty, the next code opens at once
     * instead of after the delay.
     */
    var lastCode    = ""
    /**
     * Holds "design_master" or "inventory_master" from the "intDesScanProd" preference; it is sent
     * as order_from when adding and as which_master when opening a product.
     */
    @JvmField var scanSource = ""

    lateinit var binding        : PosScannerBinding
    lateinit var jfToolbar      : ToolbarHelper
    lateinit var notificationSound : NotificationSound
    var barcodeScannerMenu  : MenuItem? = null
    /**
     * Built by handleAdded from the server's default selection; openProductDetail uses it only
     * when its scannedCode equals the product id being opened.
     */
    var editingItem         : CartGroup2.CartItem? = null
    /**
     * Holds the duplicate prompt returned by show(), so other code can reach the dialog that is on
     * screen.
     */
    @JvmField var activeDialog : AlertDialog? = null

    /**
     * Assigned with "=" rather than "by", so this field is the Lazy holder itself and callers must
     * read .value to get the ScanFeedback.
     */
    val scanFeedback = lazy { ScanFeedback(this) }
    private val apiEndpoints   by lazy { ApiEndpoints(this) }
    /**
     * Computed once on first access; onCreate, onCodeScanned, onBackPressed and handleAdded all
     * branch on it to choose the side-by-side or the scanner-then-detail layout.
     */
    private val tabletMode     by lazy { ViewUtils.isLargeScreen(this) }
    /**
     * These receivers are created once and reused, because onPause must unregister the same
     * instances that onResume registered.
     */
    val connectionReceiver     by lazy { ConnectionStatusReceiver(this, 1) }
    val bluetoothDataReceiver  by lazy { BluetoothDataReceiver(this) }
    val barcodeResultHandler   by lazy { BarcodeResultHandler(this) }
    fun isTabletMode()  = tabletMode
    companion object  {
        /**
         * Tags the camera permission request; onRequestPermissionsResult compares against the same
         * value.
         */
        const val REQUEST_CODE = 56775

        /**
         * Builds a filled rounded rectangle with a 15 px corner radius for a segment button; Java
         * callers see it as getSegmentBackground.
         */
        @JvmStatic @JvmName("getSegmentBackground")
        fun makeSegmentBackground(fillColor: Int) = GradientDrawable().apply {
            setColor(fillColor)
            cornerRadius = 15f
        }
        /**
         * Turns a totals response into one FilterOptions: the "label" array becomes cities and the
         * "values" array becomes categories. For example
         * {"label":["Qty","Wt"],"values":["3","12.5"]} yields cities [Qty, Wt] and categories [3,
         * 12.5]. Without "label" nothing changes; a JSONException, such as "label" not being an
         * array, skips the grid update and the refresh flag.
         */
        fun loadCartSummary(activity: PosScannerActivity, root: JSONObject) {
            val cityList = ArrayList<FilterOptions>()
            val filter = FilterOptions()
            if (root.has("label")) {
                try {
                    val labels = root.getJSONArray("label")
                    filter.cities = ArrayList()
                    for (i in 0 until labels.length()) {
                        filter.cities.add(labels.getString(i))
                    }

                    // optJSONArray returns null when "values" is absent or not an array.
                    val values = root.optJSONArray("values")
                    filter.categories = ArrayList()
                    if (values != null) {
                        for (i in 0 until values.length()) {
                            filter.categories.add(values.getString(i))
                        }
                        // The filter is added only when "values" exists, so a response with labels
                        // but no values passes an empty list and clears the grid.
                        cityList.add(filter)
                    }
                    activity.bindCartTotals(cityList)
                    // Set after the grid is rebound, so the cart screen reloads the next time it
                    // checks this flag.
                    ProductCartShortlistV2Activity.refreshCart = true
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        /**
         * Plays the error sound and shows a non-cancelable confirm; OK calls addProductToCart
         * again with forceDuplicate true, so the request carries force_add=1, while the negative
         * button does nothing. Any exception while building the dialog is only printed.
         */
        fun showDuplicateDialog(activity: PosScannerActivity, skuCode: String) {
            try {
                activity.playSound(false)
                val dialog = JfAlertDialog.create(activity)
                dialog.setTitle("Alert", true)
                dialog.setMessage("This Product already added in Cart. Are you sure you want to add this product again ?", true)
                dialog.setPositiveText(activity.getString(R.string.ok))
                dialog.showClose = true
                dialog.cancelable = false
                dialog.buttonListener = object : JfAlertDialog.ButtonListener {
                    override fun onPositive() { activity.addProductToCart(skuCode, true) }
                    override fun onNegative() {}
                }
                dialog.dismissListener = DispatchingCallback(activity, 11)
                activity.activeDialog = dialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Replaces whatever fragment sits in llProductDetail with a new CartFragment on every call. By
     * default the fragment is in "product_search_via_qrcode" mode with only product_id, sort and
     * which_master filled. commitAllowingStateLoss does not throw if the call lands after the
     * activity state is saved, which a delayed post or network callback can do.
     */
    fun openProductDetail(productId: String) {
        val ft     = supportFragmentManager.beginTransaction()

        val fragment : Fragment = CartFragment()
        val args = Bundle().apply {
            putBoolean("fromScan",      true)
            putString("mode",           "product_search_via_qrcode")
            putString("cat_id",         "")
            putString("collection_id",  "")
            putString("featured_id",    "")
            putString("order_id",       "")
            putString("catalogue_id",   "")
            putString("search_key",     "")
            putString("product_id",     productId)
            putString("sort",           AppState.getInstance().sortOrder)
            putInt   ("matrix_position",0)
            putInt   ("matrix_count",   1)
            putString("from",           "UPDATE CART")
            putString("which_master",   scanSource)
            putString("namedWishListId","")

            // When the pending edit belongs to this exact code, the same keys are overwritten with
            // the cart row's values and the fragment opens as an update of the temp_cart entry
            // instead of a new search.
            val edit = editingItem
            if (edit != null && edit.scannedCode == productId) {
                putString("mode",       "UpdateCart")
                putString("table",      "temp_cart")
                putString("cartItemId", edit.cartItemId)
                putString("product_id", edit.productId)
                putString("which_master", edit.whichMaster)
                putString("design_master_id", edit.productId)
                putSerializable("product_list", edit.productList)
                putSerializable("checkboxes",   edit.checkboxes)
                val keys = ArrayList<String>()
                // Each key has every "_param" removed, so "size_param" is passed as "size"; a null
                // list yields an empty one.
                if (edit.catalogueKeys != null) {
                    for (raw in edit.catalogueKeys) {
                        keys.add(raw.replace("_param", ""))
                    }
                }
                putStringArrayList("catalogue_keys", keys)
            }
        }
        fragment.arguments = args
        ft.replace(R.id.llProductDetail, fragment, null)
        ft.commitAllowingStateLoss()
    }
    /**
     * Opens a product immediately if none has been opened yet; otherwise it waits 500 ms, and each
     * call cancels the one still waiting. For example, after product X is open, codes A and B
     * arriving 200 ms apart open only B, 500 ms after B arrived. lastCode is updated when the open
     * runs, not when it is queued.
     */
    fun scheduleScan(pendingCode: String) {
        fun openProduct(pid: String) { lastCode = pid; openProductDetail(pid) }
        when {
            lastCode.length == 0 -> openProduct(pendingCode)
            else -> {
                if (handler == null) handler = Handler(Looper.getMainLooper())
                pendingRunnable?.let { handler?.removeCallbacks(it) }
                pendingRunnable = Runnable { openProduct(pendingCode) }
                handler?.postDelayed(pendingRunnable!!, 500)
            }
        }
    }
    /**
     * Switches the phone layout from the scanner to the detail pane and clears the title, then
     * schedules an open. If the code equals lastCode and the view-product button setting is not
     * "hide", nothing is scheduled and the existing detail simply stays on screen.
     */
    @SuppressLint("SetTextI18n")
    fun searchByBarcode(pendingCode : String) {
        binding.scanContainer.setVisibility(View.GONE)
        binding.llProductDetail.setVisibility(View.VISIBLE)
        jfToolbar.setTitle("")

        // The !! needs onPrepareOptionsMenu to have stored the menu item before any scan arrives
        // on Q or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        { barcodeScannerMenu!!.setVisible(false) }

        when {
            lastCode.length == 0 -> scheduleScan(pendingCode)

            AppState.getInstance().settingsMap["show_view_product_buttoon_app_scanview"].equals("hide", true) -> scheduleScan(pendingCode)

            lastCode != pendingCode -> scheduleScan(pendingCode)
        }
    }

    /**
     * Returns silently when the pool is null, which is the state between onPause and onResume. The
     * play arguments are full left and right volume, priority 1, no loop and normal rate.
     */
    fun playSound(isSuccess: Boolean) {
        if (isSuccess) {
            val soundPool: SoundPool = notificationSound.successPool ?: return
            soundPool.play(notificationSound.successSoundId, 1.0f, 1.0f, 1, 0, 1.0f)
        } else {
            val soundPool: SoundPool = notificationSound.errorPool ?: return
            soundPool.play(notificationSound.errorSoundId, 1.0f, 1.0f, 1, 0, 1.0f)
        }
    }
    /**
     * Resumes the camera preview only when the permission is granted and camera input is switched
     * on; otherwise it does nothing. onResume calls it, and so does a granted permission result.
     */
    fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return
        if (!cameraInput) return
        binding.qrScannerView.resume()
    }
    /**
     * On Q and later the icon reflects the flag; below Q the item is hidden. It is a no-op until
     * the menu item is stored.
     */
    fun updateScanMenuIcon(deviceStatus: Boolean) {
        val scanItem = barcodeScannerMenu ?: return

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            scanItem.icon = ContextCompat.getDrawable(
                this,
                if (deviceStatus) R.drawable.ic_action_baddevice
                else R.drawable.ic_action_device
            )
        } else {
            scanItem.isVisible = false
        }
    }
    /**
     * The first call installs a three-column grid and a new adapter; later calls replace the items
     * on the existing adapter and redraw all rows. The cast assumes nothing else sets a different
     * adapter on rvTotals.
     */
    fun bindCartTotals(cartTotals: ArrayList<FilterOptions>) {
        if (binding.rvTotals.adapter == null) {
            binding.rvTotals.layoutManager = GridLayoutManager(this, 3)
            val adapter = CartTotalAdapter(0)
            adapter.items = cartTotals
            binding.rvTotals.adapter = adapter
            return
        }
        val cartTotalAdapter = binding.rvTotals.adapter as CartTotalAdapter
        cartTotalAdapter.items = cartTotals
        cartTotalAdapter.notifyDataSetChanged()
    }
    /**
     * Uses a case-sensitive == check for "Yes", unlike the ignore-case checks elsewhere, so "yes"
     * hides the session row.
     */
    @SuppressLint("SetTextI18n")
    fun refreshSessionLabel() {
        val sessionEnabled = AppState.getInstance()!!.settingsMap["cart_operation_based_on_session"] == "Yes"

        binding.llSessionRipple.visibility =
            if (sessionEnabled) View.VISIBLE
            else View.GONE

        if (sessionEnabled) {
            binding.tvSessionText.setTextColor(AppUtils.getConfigColor("shimmer_view_fg_color"))

            // A discountAmount of "0" is shown as having no session; any other value shows
            // AppState's taxId as the session label.
            val noSession =
                AppState.getInstance()!!
                    .discountAmount == "0"

            if (noSession) {
                binding.tvSessionText.text = "No Session Selected"
                binding.ivSession.visibility = View.GONE
            } else {
                binding.tvSessionText.text =
                    "Session: " + AppState.getInstance()!!.taxId
                binding.ivSession.visibility = View.VISIBLE
            }
        }
    }
    /**
     * Posts the code to Cart/AddToCartScan for the temp_cart table with auto_add=1. The response
     * handler keys on ack: "1" means added, "3" means already in the cart, and anything else shows
     * the server's error, its msg or a generic failure toast.
     */
    fun addProductToCart(pendingCode: String, forceDuplicate: Boolean)
    {
        val url = StringConcat.concat(apiEndpoints.baseUrl, apiEndpoints.apiPath, "Cart/AddToCartScan")
        val params = HashMap<String?, String?>()
        // FragmentUtils.putCompanyCode receives the map before the other keys are filled, and
        // design_inventory is read from the settingsMap of the object it returns.
        params["design_inventory"] = FragmentUtils.putCompanyCode("company_code", params).settingsMap["offline_scan_table"]
        params["table"]       = "temp_cart"
        params["mode"]        = "only_main_product"
        params["user_id"]     = AppState.getInstance()!!.orderNote
        params["type_of_user"]= "normal_user"

        // The parameter name for the code comes from settings, so the server's lookup column is
        // decided by configuration; if the setting is missing the key is null.
        val columnName = AppState.getInstance()!!.settingsMap["offline_scan_table_columnname"]

        params[columnName] = pendingCode
        params["order_from"]  = scanSource
        params["auto_add"]    = "1"

        // Without force_add the server may answer ack "3" for a code already in the cart, which
        // leads to handleDuplicate.
        if (forceDuplicate) {
            params["force_add"] = "1"
        }

        ApiClient.sendRequest(this, url, params, true, "PosScannerActivity", "AddToCartScanAutoAdd", object : ApiClient.ApiCallback {
            override fun onStart() {}

            override fun onSuccess(response: String) {
                try {
                    val root = JSONObject(response)

                    // getString throws if "ack" is absent, and the outer catch then drops the
                    // whole response without a toast or a sound.
                    val ack = root.getString("ack") ?: "0"
                    val activity = this@PosScannerActivity

                    try {
                        when {
                            ack.equals("1", true) -> {
                                handleAdded(root, pendingCode, activity)
                            }

                            ack.equals("3", true) -> {
                                handleDuplicate(activity, pendingCode)
                            }

                            root.has("error") -> { ToastHelper.showToast(activity,1,root.getString("error")) }

                            root.has("msg") -> { ToastHelper.showToast(activity,1,root.getString("msg")) }

                            else -> { ToastHelper.showToast(activity,1,activity.getString(R.string.purchase_failed)) }
                        }

                        // Runs after every ack branch, but is skipped if that branch throws a
                        // JSONException.
                        AppDataManager.saveResponse(root)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            @SuppressLint("NotifyDataSetChanged")
            private fun handleAdded(root: JSONObject, pendingCode: String, activity: PosScannerActivity) {
                activity.playSound(true)
                if (root.has("msg")) {
                    ToastHelper.showToast(activity, 1, root.getString("msg"))
                }

                val cartStyle = AppState.getInstance()!!.settingsMap["cart_style"]
                if (cartStyle.equals("1", true)) {
                    ProductCartShortlistV2Activity.refreshCart = true
                }

                try {
                    if (root.has("cart_total")) {
                        val json = root.getJSONObject("cart_total")
                        DateParser.updateCartTotal(json)
                    }

                    if (root.has("cart_summary")) {
                        val json = root.getJSONObject("cart_summary")

                        // The summary is reparsed from its string form, so loadCartSummary works
                        // on its own copy of the object.
                        loadCartSummary(activity, JSONObject(json.toString()))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Each key of default_selection_id maps to an array, and only the first element of
                // each array is read. Every variant is added to productList, but only one with
                // in_cart "1" fills the cart row id, product id and detail fields. If several are
                // in the cart, the last one read wins.
                if (root.has("default_selection_id")) {
                    val selectionObj = root.getJSONObject("default_selection_id")

                    val item = CartGroup2.CartItem()
                    val materialTypes = item.materialTypes

                    item.whichMaster = activity.scanSource
                    item.scannedCode = pendingCode

                    val keys = selectionObj.keys()

                    while (keys.hasNext()) {
                        val key = keys.next()

                        // An empty key is skipped, so it contributes no variant.
                        if (key.length == 0) continue

                        val variant = CartProduct.CartVariant()
                        val variantArray = selectionObj.getJSONArray(key)
                        val data = variantArray.getJSONObject(0)

                        variant.productId = data.optString("product_id")
                        variant.rawJson = data.toString()
                        variant.inCart = data.optString("in_cart")
                        variant.catName = data.optString("cat_name")
                        variant.searchItemCode = data.optString("search_item_code")
                        variant.random = data.optString("random")

                        // A variant not in the cart keeps only the id, raw JSON and name fields
                        // set above.
                        if (variant.inCart != null && variant.inCart.equals("1", true)) {
                            item.cartItemId = data.optString("id")
                            item.productId = variant.productId

                            variant.selectedGrossWt = data.optString("selected_gross_wt")
                            variant.netWt = data.optString("net_wt")
                            variant.size = data.optString("size")
                            variant.karat = data.optString("karat")
                            variant.piece = data.optString("piece")
                            variant.tone = data.optString("tone")
                            variant.certification = data.optString("certification")
                            variant.hallmarking = data.optString("hallmarking")
                            data.optString("price")
                            variant.diamondCatalogueId = data.optString("diamond_catalogue_id")
                            variant.quantity = data.optString("quantity")
                            variant.remarks = data.optString("remarks")

                            if (data.has("length_(inches)")) {
                                variant.lengthInches = data.optString("length_(inches)")
                            }

                            if (data.has("variant")) {
                                variant.variant = data.optString("variant")
                            }

                            // materialTypes is the item's own list, so types are merged across all
                            // in-cart variants with no duplicates.
                            if (data.has("material_types")) {
                                val array = data.getJSONArray("material_types")

                                for (i in 0 until array.length()) {
                                    val type = array.optString(i)

                                    if (!materialTypes.contains(type)) {
                                        materialTypes.add(type)
                                    }
                                }
                            }

                            if (data.has("material_details")) {
                                val detailArray = data.getJSONArray("material_details")

                                // Each MaterialDetail object is added to both the variant's list
                                // and the item's list, so both hold the same instances.
                                if (detailArray.length() > 0) {
                                    variant.materialDetails = ArrayList<CartProduct.MaterialDetail>()

                                    for (i in 0 until detailArray.length()) {
                                        val detail = detailArray.getJSONObject(i)

                                        val material = CartProduct.MaterialDetail().apply {
                                            id = detail.optString("id")
                                            cartId = detail.optString("cart_id")
                                            materialTableId = detail.optString("material_table_id")
                                            materialId = detail.optString("material_id")
                                            weight = detail.optString("weight")
                                            cts = detail.optString("cts")
                                            pieces = detail.optString("pieces")
                                            shapeId = detail.optString("shape_id")
                                            cutId = detail.optString("cut_id")
                                            colorId = detail.optString("color_id")
                                            clarityId = detail.optString("clarity_id")
                                            sieveSizeId = detail.optString("sieve_size_id")
                                            materialType = detail.optString("material_type")
                                            total = detail.optString("total")
                                        }

                                        variant.materialDetails.add(material)
                                        item.materialDetails.add(material)
                                    }
                                }
                            }
                        }

                        item.productList.add(variant)
                    }

                    // This replaces any earlier edit even when no variant was in the cart;
                    // cartItemId then stays at the CartItem default.
                    activity.editingItem = item
                }

                // On a tablet the detail pane is always on screen, so the product opens through
                // the delayed path; on a phone the user opens it with the button.
                if (activity.isTabletMode()) {
                    activity.scheduleScan(activity.scannedBarcode)
                } else {
                    val buttonView = activity.binding.btnViewProduct
                    ViewUtils.setButtonEnabled(buttonView, true)
                }
            }

            // With the alert setting "yes" (any case) the user confirms first; otherwise the code
            // is resent at once with force_add. Either way the repeat request ends with
            // forceDuplicate true, so it cannot return here again through ack "3" unless the
            // server repeats that ack.
            private fun handleDuplicate(activity: PosScannerActivity, pendingCode: String) {
                val showAlert = AppState.getInstance()!!.settingsMap["alert_duplicate_entry_cart"].equals("yes", true)
                if (showAlert) {
                    showDuplicateDialog(activity, pendingCode)
                } else {
                    addProductToCart(pendingCode, true)
                }
            }

            // A network failure gives no toast, sound or retry.
            override fun onError(error: VolleyError) {}
        })
    }
    /**
     * Posts the user id, the session id taken from discountAmount and the company code to
     * Cart/CartTotal, then feeds the response to loadCartSummary. Both onSuccess, even after a
     * parse failure, and onError end by calling callback, so it runs whether or not the totals
     * changed.
     */
    fun refreshCartTotal(userId: String, callback: () -> Unit) {
        val url = StringConcat.concat(apiEndpoints!!.baseUrl,apiEndpoints!!.apiPath,"Cart/CartTotal")
        val params = hashMapOf("user_id" to userId)
        val discountAmount = AppState.getInstance()!!.discountAmount
        params["session_id"] = discountAmount
        val companyCode = CompanyConfig.getCompanyCode()
        params["company_code"] = companyCode

        ApiClient.sendRequest(this, url, params, "PosScannerActivity", "CartTotal/wishlistTotal", object : ApiClient.ApiCallback {
            override fun onStart() {
            }

            override fun onSuccess(response: String) {
                try {
                    val root = JSONObject(response)
                    val labels = PosScannerActivity.Companion
                    labels.loadCartSummary(this@PosScannerActivity, root)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                callback()
            }

            override fun onError(error: VolleyError) {
                callback()
            }
        })
    }

    // Auto-adds the code to the cart, or opens it in the product view, depending on settings and layout.
    fun onCodeScanned(code: String) {
        // An empty code is ignored. The auto-add preference is read on every scan, so flipping the
        // switch takes effect for the next code.
        if (code.length > 0) {
            if (getSharedPreferences("jewelflow", MODE_PRIVATE).getBoolean("autoAdd", false)) {
                addProductToCart(code, false)
            } else if (isTabletMode()) {
                scheduleScan(code)
            } else {
                searchByBarcode(code)
                ViewUtils.setButtonEnabled(binding.btnViewProduct, true)
            }
        }
    }

    /**
     * Builds the binding by hand from activity_estimate, throwing a NullPointerException that
     * names the resource when a required view is missing. The root must be a RelativeLayout, or
     * the cast below fails.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewUtils.fixFontScale(this)

        val inflate = layoutInflater.inflate(R.layout.activity_estimate, null, false)

        val btnViewProduct = AppUtils.findViewByIdInChildren(inflate, R.id.btnViewProduct) as Button?
        if (btnViewProduct == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.btnViewProduct))
        }

        val etScanCode = AppUtils.findViewByIdInChildren(inflate, R.id.etScanCode) as MaterialEditText?
        if (etScanCode == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.etScanCode))
        }

        val ivSession = AppUtils.findViewByIdInChildren(inflate, R.id.ivSession) as ImageView?
        if (ivSession == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.ivSession))
        }

        val llCartTotal = AppUtils.findViewByIdInChildren(inflate, R.id.llCartTotal) as LinearLayout?
        if (llCartTotal == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.llCartTotal))
        }

        val llDesignInventoryTabsScan = AppUtils.findViewByIdInChildren(inflate, R.id.llDesignInventoryTabsScan) as LinearLayout?
        if (llDesignInventoryTabsScan == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.llDesignInventoryTabsScan))
        }

        val llProductDetail = AppUtils.findViewByIdInChildren(inflate, R.id.llProductDetail) as LinearLayout?
        if (llProductDetail == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.llProductDetail))
        }

        val llSessionRipple = AppUtils.findViewByIdInChildren(inflate, R.id.llSessionRipple) as LinearLayout?
        if (llSessionRipple == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.llSessionRipple))
        }

        val productViewDesignMasterButton = AppUtils.findViewByIdInChildren(inflate, R.id.productViewDesignMasterButton) as Button?
        if (productViewDesignMasterButton == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.productViewDesignMasterButton))
        }

        val productViewInventoryMasterButton = AppUtils.findViewByIdInChildren(inflate, R.id.productViewInventoryMasterButton) as Button?
        if (productViewInventoryMasterButton == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.productViewInventoryMasterButton))
        }

        val relativeContent = inflate as RelativeLayout

        val qrScannerView = AppUtils.findViewByIdInChildren(inflate, R.id.qrScannerView) as DecoratedBarcodeView?
        if (qrScannerView == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.qrScannerView))
        }

        val rvTotals = AppUtils.findViewByIdInChildren(inflate, R.id.rvTotals) as RecyclerView?
        if (rvTotals == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.rvTotals))
        }

        val scanContainer = AppUtils.findViewByIdInChildren(inflate, R.id.scanContainer) as RelativeLayout?
        if (scanContainer == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.scanContainer))
        }

        val switchAutoAdd = AppUtils.findViewByIdInChildren(inflate, R.id.switchAutoAdd) as SwitchMaterial?
        if (switchAutoAdd == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.switchAutoAdd))
        }

        val switchCameraInput = AppUtils.findViewByIdInChildren(inflate, R.id.switchCameraInput) as SwitchMaterial?
        if (switchCameraInput == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.switchCameraInput))
        }

        val tvSessionText = AppUtils.findViewByIdInChildren(inflate, R.id.tvSessionText) as TextView?
        if (tvSessionText == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.tvSessionText))
        }
        val viewDivider = AppUtils.findViewByIdInChildren<View>(inflate, R.id.viewDivider)
        if (viewDivider == null) {
            throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(R.id.viewDivider))
        }
        binding = PosScannerBinding(relativeContent, btnViewProduct, etScanCode, ivSession, llDesignInventoryTabsScan, llProductDetail, llSessionRipple, productViewDesignMasterButton, productViewInventoryMasterButton, qrScannerView, rvTotals, scanContainer, switchAutoAdd, switchCameraInput, tvSessionText)

        setContentView(relativeContent)

        // Locks orientation by screen size before the tablet or phone branches below.
        ViewUtils.lockOrientationByScreenSize(this)

        val prefs = getSharedPreferences("jewelflow", MODE_PRIVATE)
        // Camera input is on unless the user has turned it off before.
        cameraInput = prefs.getBoolean("cameraInput", true)

        val window = window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CompanyConfig.statusBarColorMode.equals("light", true)) {
            window.decorView.setSystemUiVisibility(window.decorView.getSystemUiVisibility() or 8192)
        }
        window.addFlags(Integer.MIN_VALUE)
        // The status bar takes the configured colour on M and later; older versions and the
        // navigation bar get a fixed colour.
        window.setStatusBarColor(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) AppUtils.getConfigColor("android_status_bar_color") else -16777216)
        window.setNavigationBarColor(-16777216)

        val toolbarHelper = ToolbarHelper()
        toolbarHelper.setupToolbar(this, null, "Scan")
        jfToolbar = toolbarHelper

        refreshSessionLabel()

        val binding2 = binding

        // The configured default tab is only a fallback. For example, "designs" in any case with
        // no saved "intDesScanProd" gives design_master, and a saved preference always wins.
        val designToggleSetting = AppState.getInstance()!!.settingsMap["default_design_inventory_tab_scanview_pos"]

        val defaultMaster = when {
            designToggleSetting != null && designToggleSetting.equals("Designs", ignoreCase = true) ->
                "design_master"
            else ->
                "inventory_master"
        }
        val whichMaster = prefs.getString("intDesScanProd", defaultMaster)
        this.scanSource = whichMaster!!


        // The two-segment switcher appears only when the setting is "Both" (any case). The segment
        // matching scanSource gets the active colours and the other a transparent fill over the
        // grey track.
        if (AppState.getInstance()!!.settingsMap["show_design_inventory_tab_scanview_pos"].equals("Both", true)) {
            binding.llDesignInventoryTabsScan.visible()

            val viewGroup = binding2.llDesignInventoryTabsScan

            val grey = AppUtils.getConfigColor("menu_segment_inactive_bg")

            viewGroup.background = GradientDrawable().apply {
                setStroke(0, grey)
                setCornerRadius(15f)
                setColor(grey)
            }

            val inventoryBtn = binding2.inventorySegment
            inventoryBtn.text = getString(R.string.product_view_inventory_master_button_text)
            inventoryBtn.setTextColor(
                AppUtils.getConfigColor(
                    if (whichMaster.equals("inventory_master", ignoreCase = true)) "menu_segment_active_fg"
                    else "menu_segment_inactive_fg"
                )
            )
            inventoryBtn.background = makeSegmentBackground(
                if (whichMaster.equals("inventory_master", ignoreCase = true)) AppUtils.getConfigColor("menu_segment_active_bg")
                else Color.TRANSPARENT
            )
            val designBtn = binding2.masterSegment
            designBtn.text = getString(R.string.product_view_design_master_button_text)
            designBtn.setTextColor(
                AppUtils.getConfigColor(
                    if (whichMaster.equals("design_master", ignoreCase = true)) "menu_segment_active_fg"
                    else "menu_segment_inactive_fg"
                )
            )

            designBtn.background = makeSegmentBackground(
                if (whichMaster.equals("design_master", ignoreCase = true)) AppUtils.getConfigColor("menu_segment_active_bg")
                else Color.TRANSPARENT
            )

            inventoryBtn.setOnClickListener(ClickHandler(1, binding2, this))

            designBtn.setOnClickListener(DispatchClickListener(2, binding2, this))
        } else {
            binding.llDesignInventoryTabsScan.gone()
        }

        // Scanner height is the stored device width times 0.75 on a phone or 0.35 on a tablet. For
        // example, 1080 gives 810 or 378, and a missing preference gives 0.
        val screenWidth =
            (prefs.getFloat("deviceWidth", 0f) *
                    if (isTabletMode()) 0.35 else 0.75).toInt()

        val decodeConfig = binding2.qrScannerView
        val barcodeView = decodeConfig.barcodeView
        // Only QR codes are decoded; decodeContinuous keeps delivering each result to
        // barcodeResultHandler.
        val formats = listOf(BarcodeFormat.QR_CODE)
        barcodeView.setDecoderFactory(DefaultDecoderFactory(formats))
        decodeConfig.barcodeView.cameraSettings.isBarcodeSceneModeEnabled
        decodeConfig.barcodeView.cameraSettings.isAutoFocusEnabled
        decodeConfig.decodeContinuous(barcodeResultHandler)

        decodeConfig.getLayoutParams().height = screenWidth
        decodeConfig.requestLayout()

        // Each pool allows one stream, so a new beep can take over from one still playing in the
        // same pool. Sound ids start at 0 and are replaced by the ids from load.
        val primaryPool = SoundPool.Builder().setMaxStreams(1).setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build()
        val errorPool = SoundPool.Builder().setMaxStreams(1).setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build()
        val ns = NotificationSound()
        ns.successPool = primaryPool
        ns.successSoundId = 0
        ns.errorPool = errorPool
        ns.errorSoundId = 0
        ns.successSoundId = primaryPool.load(this, R.raw.beep, 1)
        ns.errorSoundId = ns.errorPool?.load(this, R.raw.error, 1) ?: 0
        notificationSound = ns

        val binding3 = binding

        val autoAddEnabled = prefs.getBoolean("autoAdd", false)

        // The switches are set before their listeners are attached below, so these initial values
        // do not trigger the listeners or write back to preferences.
        binding3.switchAutoAdd.isChecked = autoAddEnabled

        when {
            cameraInput -> {
                binding3.switchCameraInput.isChecked = true

                binding3.qrScannerView.visibility = View.VISIBLE
            }
            else -> {
                binding3.switchCameraInput.isChecked = false
                binding3.qrScannerView.visibility = View.GONE
            }
        }

        val tablet = isTabletMode()

        val sessionLayout = binding3.llProductDetail
        val viewProductBtn = binding3.btnViewProduct

        // Tablet: the detail pane stays visible and the View Product button is hidden. Phone: the
        // pane starts hidden, and the button is tinted and shown disabled only when the setting is
        // "show"; a scan enables it.
        when {
            tablet -> {
                sessionLayout.visible()
                viewProductBtn.gone()
            }
            else -> {
                sessionLayout.gone()

                val viewProductVisible =
                    AppState.getInstance()!!.settingsMap["show_view_product_buttoon_app_scanview"].equals(
                        "show",
                        true
                    )

                if (viewProductVisible) {
                    val accent =
                        AppUtils.getConfigColor("btn_primary_color")

                    viewProductBtn.background.setColorFilter(accent, PorterDuff.Mode.SRC_IN)
                    ViewUtils.setButtonEnabled(binding.btnViewProduct, false)

                    viewProductBtn.visible()
                } else {
                    viewProductBtn.gone()
                }
            }
        }

        val binding4 = binding
        val editorActionHandler = ScannerEditorActionHandler(this)
        binding4.etScanCode.setOnEditorActionListener(editorActionHandler)

        val binding5 = binding
        val clickDispatcher = ClickDispatcher(this, 2)
        binding5.btnViewProduct.setOnClickListener(clickDispatcher)

        val binding6 = binding
        val checkedChangeListener = MatrixCheckedChangeListener(this, 1)
        binding6.switchCameraInput.setOnCheckedChangeListener(checkedChangeListener)

        val binding7 = binding
        // Saves the toggle at once; onCodeScanned reads this preference for each code.
        val autoAddListener = CompoundButton.OnCheckedChangeListener { _, isChecked -> prefs.edit().putBoolean("autoAdd", isChecked).apply() }
        binding7.switchAutoAdd.setOnCheckedChangeListener(autoAddListener)

        val binding8 = binding
        val shareAndNavect = ShareAndNavigateClickListener(this, 4)
        binding8.llSessionRipple.setOnClickListener(shareAndNavect)

        // Without camera permission a non-cancelable prompt appears; "Close" finishes the activity
        // and "Allow access" starts the system request tagged with REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            val rationale = AppUtils.getMediaPermissionMessage(this, true)
            val builder = AlertDialog.Builder(this)

            builder.setMessage(rationale.message)

            builder.setPositiveButton("Allow access") { _, _ -> ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), REQUEST_CODE) }
            builder.setNegativeButton("Close") { _, _ -> finish() }
            builder.setCancelable(false)

            builder.show()
        }
        // Loads the totals grid once at start-up; the empty callback ignores the result.
        refreshCartTotal(AppState.getInstance()!!.orderNote) {}

        // The listener is tied to this activity's lifecycle, so results under
        // "onProductAddedUpdate" are delivered only while it is started.
        supportFragmentManager.setFragmentResultListener(
            "onProductAddedUpdate",
            this,
            EventDispatcher(this, 11)
        )
    }

    /**
     * On a phone, back from the detail pane returns to the scanner instead of leaving, and
     * restores the title and, on Q and later, the scanner menu item. lastCode is kept, so scanning
     * the same code again only reveals the pane unless the view-product button setting is "hide".
     */
    override fun onBackPressed() {
        if (!isTabletMode() && binding.llProductDetail.getVisibility() == View.VISIBLE) {
            binding.scanContainer.setVisibility(View.VISIBLE)
            binding.llProductDetail.setVisibility(View.GONE)
            jfToolbar.setTitle("Scan")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                barcodeScannerMenu!!.setVisible(true)
            }
        } else {
            super.onBackPressed()
        }
    }
    /**
     * The scanner item shows only when "show_pos_scanner_in_cart" is "show", and is hidden while
     * the phone detail pane is visible; search is always hidden.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.scanner_menu, menu)
        menu.findItem(R.id.action_barcode_scanner).setVisible(AppState.getInstance()!!.settingsMap["show_pos_scanner_in_cart"].equals("show", true))
        if (!isTabletMode() && binding.llProductDetail.getVisibility() == View.VISIBLE) {
            menu.findItem(R.id.action_barcode_scanner).setVisible(false)
        }
        menu.findItem(R.id.action_search).setVisible(false)
        return true
    }
    /**
     * While AppState's isDeleted flag is set, the scanner item asks to disconnect; "Yes" records
     * the disconnect in session prefs, creates a BluetoothManager, disconnects the stored GATT and
     * clears it. Otherwise it opens BluetoothScannerActivity. Every item still falls through to
     * super.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.getItemId()
        if (itemId == R.id.action_barcode_scanner) {
            if (AppState.getInstance()!!.isDeleted) {
                val dialog = JfAlertDialog.create(this)
                dialog.setMessage("Are you sure you want to disconnect the device?", true)
                dialog.setPositiveText("Yes")
                dialog.setNegativeText("No", true)
                dialog.showClose = false
                dialog.setButtonColors(AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor("btn_primary_foreground_color"), AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor("btn_primary_foreground_color"))
                dialog.iconType = 1
                dialog.buttonListener = object: JfAlertDialog.ButtonListener {

                    override fun onNegative() {
                    }

                    override fun onPositive() {
                        SessionPrefs.setBleDisconnect(this@PosScannerActivity, true)
                        BluetoothManager(this@PosScannerActivity)
                        val gatt = AppUtils.primaryGatt
                        if (gatt != null) {
                            gatt.disconnect()
                            AppUtils.primaryGatt = null
                        }
                    }
                }
                dialog.show()
            } else {
                startActivity(Intent(this, BluetoothScannerActivity::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }
    /**
     * Pauses the camera, releases both sound pools and nulls them so onResume rebuilds them, drops
     * any queued product open, and unregisters the receivers that onResume registered.
     */
    override fun onPause() {
        super.onPause()
        binding.qrScannerView.pause()

        notificationSound.successPool?.release()
        notificationSound.errorPool?.release()
        notificationSound.successPool = null
        notificationSound.successSoundId = 0
        notificationSound.errorPool = null
        notificationSound.errorSoundId = 0

        pendingRunnable?.let {
            handler?.removeCallbacks(it)
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bluetoothDataReceiver)
    }

    /**
     * Stores the scanner menu item that searchByBarcode, onBackPressed and updateScanMenuIcon use.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        barcodeScannerMenu = menu.findItem(R.id.action_barcode_scanner)
        updateScanMenuIcon(AppState.getInstance()!!.isDeleted)
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Anything other than a granted result for this request code, including an empty result array,
     * closes the screen.
     */
    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 56775 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkCameraPermission()
        } else {
            finish()
        }
    }
    /**
     * Registers both receivers, rebuilds the sound pools if onPause released them, then refreshes
     * the camera, session label and scanner icon. The isLocationEnabled flag acts as a one-shot
     * trigger: it is cleared before the totals are requested, so each time it is set only one
     * refresh follows.
     */
    override fun onResume() {
        super.onResume()

        LocalBroadcastManager.getInstance(this).registerReceiver(
            connectionReceiver,
            IntentFilter("BluetoothConnectionStatus")
        )
        LocalBroadcastManager.getInstance(this).registerReceiver(
            bluetoothDataReceiver,
            IntentFilter("BluetoothReadData")
        )

        // Right after onCreate the pools already exist, so they are built again only after a
        // pause.
        if (notificationSound.successPool == null) {
            val attrs = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
            val successPool = SoundPool.Builder().setMaxStreams(1).setAudioAttributes(attrs).build()
            val errorPool = SoundPool.Builder().setMaxStreams(1).setAudioAttributes(attrs).build()
            notificationSound.successPool = successPool
            notificationSound.successSoundId = successPool.load(this, R.raw.beep, 1)
            notificationSound.errorPool = errorPool
            notificationSound.errorSoundId = errorPool.load(this, R.raw.error, 1)
        }

        checkCameraPermission()
        refreshSessionLabel()
        updateScanMenuIcon(AppState.getInstance()!!.isDeleted)

        if (AppState.getInstance()!!.isLocationEnabled) {
            AppState.getInstance()!!.isLocationEnabled = false
            refreshCartTotal(AppState.getInstance()!!.orderNote) {}
        }
    }

}
