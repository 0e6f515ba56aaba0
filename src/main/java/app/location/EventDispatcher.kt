/*
 * Routes many unrelated framework callbacks through one class: each instance pairs a target object
 * with an integer kind, and whichever listener interface the framework calls casts target to the
 * type that callback expects. onActivityResult and onFragmentResult branch on kind. The other
 * callbacks ignore kind and assume one fixed target type. A dispatcher must therefore be built
 * with the target class its kind and interface imply, or the cast throws ClassCastException. Most
 * branches forward to methods on the target, and several also read or reset flags on the AppState
 * singleton, the state shared across branches.
 */
package app.location

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.fragment.app.FragmentResultListener
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evravan.jewelflowpro.common.models.MenuOption
import com.evravan.jewelflowpro.feature_bluetooth.BluetoothScannerActivity
import com.evravan.jewelflowpro.feature_catalogue.AddCatalogueActivity
import com.evravan.jewelflowpro.feature_category.CatSelectionActivity
import com.evravan.jewelflowpro.feature_kam.KamOrderListing
import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity
import com.evravan.jewelflowpro.feature_pos_scanner.PosScannerActivity
import com.evravan.jewelflowpro.feature_printer.PrintSlipActivity
import app.catalogue.AppState
import app.catalogue.OrderFormatter
import app.dialogs2.LoaderDialog
import app.dialogs2.ToastHelper
import app.dispatch.MatrixFragment
import app.forms.network.KamCategoryFragment
import app.handlers.CallbackHandler
import app.dialogs2.ImagePickerManager
import app.matrix.coroutines.MatrixParcelables
import app.scanner.PosScannerCallback
import app.fragments.SelectionDialog
import app.share.ShareImagesTask
import java.io.IOException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.math.ceil

/**
 * Shared callback object; [kind] selects which handler runs for [target].
 */
class EventDispatcher(
    val target: Any,
    val kind: Int
) : ActivityResultCallback<Any?>,
    FragmentResultListener,
    InputConnectionCompat.OnCommitContentListener,
    Continuation<Any, Any>,
    TabLayoutMediator.TabConfigurationStrategy,
    SelectionDialog.SelectionListener {

    /**
     * Turns keyboard-committed content into a ContentInfoCompat and hands it to the target View's
     * receive-content pipeline. When the flags ask for it on API 25 and later, read permission is
     * requested first, and a failed request rejects the content. A copy of opts then carries the
     * unwrapped info, so the caller's Bundle is not modified. Returns true only when
     * performReceiveContent gives back null, meaning the view consumed all of the content.
     */
    override fun onCommitContent(inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        var bundle = opts
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags and 1) != 0) {
            try {
                inputContentInfo.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val unwrapped = inputContentInfo.unwrap() as Parcelable?
            bundle = if (bundle == null) Bundle() else Bundle(bundle)
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", unwrapped)
        }
        val contentInfo = ClipData(
            inputContentInfo.description,
            ClipData.Item(inputContentInfo.contentUri)
        )
        val builder = ContentInfoCompat.Builder(contentInfo, 2)
        builder.setLinkUri(inputContentInfo.linkUri)
        builder.setExtras(bundle)
        val build = builder.build()
        return ViewCompat.performReceiveContent(target as View, build) == null
    }

    /**
     * Negative positions leave the fragment unchanged; any other position is stored in
     * selectedIndex before openCategoryDetails runs.
     */
    override fun onSelected(which: Int, item: String) {
        val holder = target as KamCategoryFragment
        if (which >= 0) {
            holder.selectedIndex = which
            holder.openCategoryDetails()
        }
    }

    /**
     * Each kind expects a different result type: kind 9 an ActivityResult, kind 10 a permission
     * map, the fallback a nullable ActivityResult, while kind 0 ignores the result entirely.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> {
                // Restarts the access flow as if Allow access had been pressed, so a still-missing
                // permission is requested again instead of reopening the settings screen.
                LocationPermissionActivity.requestLocationAccess(target as LocationPermissionActivity, true)
            }
            9 -> {
                val result2 = result as ActivityResult
                val _this = target as BluetoothScannerActivity
                if (result2.resultCode == Activity.RESULT_OK) {
                    ToastHelper.showToast(_this, 1, "Bluetooth enabled")
                    _this.executeDeviceLoad()
                } else {
                    ToastHelper.showToast(_this, 1, "Bluetooth enabling canceled or failed")
                    _this.finish()
                }
            }
            10 -> {
                val result2 = result as Map<String, Boolean>
                val _this = target as ImagePickerManager
                // all on an empty map is true, so a result with no entries opens the gallery; one
                // false entry among two permissions is enough to show the denial.
                val granted = result2.values.all { it }
                if (granted) {
                    Log.d("ImagePicker", "Write External permission granted")
                    _this.openGallery()
                } else {
                    Log.e("ImagePicker", "Permission not granted")
                    _this.showPermissionDenied()
                }
            }
            else -> {
                val result2 = result as ActivityResult?
                val _this = target
                run {
                    if (result2 == null) {
                        return@run
                    }

                    // Nothing changes unless the returned Intent carries an action extra; a null
                    // result or null data ends the block silently.
                    val data: Intent = result2.data ?: return@run

                    if (!data.hasExtra("action")) {
                        return@run
                    }

                    (_this as KamOrderListing).run {
                        AppState.getInstance().isDirty = false
                        AppState.getInstance().isRetryable = false

                        // The tab whose id equals selectedStatus loses one order; without a match
                        // the first tab is used, so statusList must hold at least one tab.
                        val match = statusList.firstOrNull { it.id == selectedStatus }
                        val tab = match ?: statusList[0]
                        tab.orderCount--

                        totalPages = if (tab.orderCount <= pageSize) 1
                        else ceil(tab.orderCount.toFloat() / pageSize).toInt()

                        // Pages are recounted from the new total: 21 orders at pageSize 10 give
                        // ceil(2.1) = 3 pages, and any total up to pageSize, zero included, gives
                        // 1. A current page past the end moves to the last page, so page 3 of 3
                        // becomes 2, and the next check keeps it at 0 or above.
                        if (currentPage >= totalPages) currentPage = totalPages - 1
                        if (currentPage < 0) currentPage = 0

                        updatePageLabel()
                        fetchOrders(false)
                    }
                }

            }
        }
    }

    override fun onFragmentResult(key: String, result: Bundle) {
        when (kind) {
            2 -> {
                val _this = target as MatrixActivity
                val resultCode = result.getInt("result_code", -1)
                // API 33+ reads the parcelable through MatrixParcelables, older versions through
                // getParcelable; a missing item becomes an option with an empty code that matches
                // no branch below.
                var selectedItem = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    MatrixParcelables.getSelectedItem(result) as MenuOption?
                else
                    result.getParcelable<MenuOption>("selected_item")
                if (selectedItem == null)
                    selectedItem = MenuOption(0, "", "")
                val menuCode = selectedItem!!.optionCode
                // Codes 4001 and 4002 split the menu options into two groups, option codes are
                // compared ignoring case, and any other result code does nothing.
                if (resultCode == 4001) {
                    if (menuCode.equals("view_style", true)) {
                        _this.showViewStyleSheet()
                    } else if (menuCode.equals("select_product", true)) {
                        _this.enterMultiSelect()
                    } else if (menuCode.equals("manage_Pin", true)) {
                        _this.matrixParams.isManagePinProduct = true
                        _this.updateManagePinViews()
                        // Stays empty when the sort list is null or no setting is enabled; a null
                        // unit also ends up stored as an empty string.
                        var defaultValue: String? = ""
                        // First sort setting flagged as default wins
                        AppState.getInstance().sortSettingList?.firstOrNull { it.enabled == true }?.let {
                            defaultValue = it.unit
                        }
                        if (defaultValue != _this.matrixParams.sortPosition) {
                            _this.matrixParams.sortPosition = defaultValue ?: ""
                        }
                        _this.showMatrixFragment()
                    }
                } else if (resultCode == 4002) {
                    if (menuCode.equals("edit_catalogue", true)) {
                        val intent = Intent(_this, AddCatalogueActivity::class.java)
                        intent.putExtra("mode", "update_catalogue_matrix")
                        intent.putExtra("catalogue_id", _this.matrixParams.myCatalogueId)
                        _this.startActivity(intent)
                    } else if (menuCode.equals("add_product", true)) {
                        // The list sent to the category picker is cartItems for design_master,
                        // compared ignoring case, and wishlistItems for any other master.
                        AppState.getInstance().searchHistory.clear()
                        val intent = Intent(_this, CatSelectionActivity::class.java)
                        val bundle = Bundle()
                        if (_this.matrixParams.whichMaster.equals("design_master", true))
                            bundle.putParcelableArrayList("list", AppState.getInstance().cartItems)
                        else
                            bundle.putParcelableArrayList("list", AppState.getInstance().wishlistItems)
                        bundle.putString("selectedCatTreeIds", "")
                        bundle.putString("useMode", "my_catalogue_selection")
                        bundle.putString("whichMaster", _this.matrixParams.whichMaster)
                        bundle.putString("catalogue_id", _this.matrixParams.myCatalogueId)
                        intent.putExtras(bundle)
                        _this.startActivity(intent)
                    } else if (menuCode.equals("remove_product", true)) {
                        AppState.getInstance().searchHistory.clear()
                        MatrixActivity.Launcher.startCatalogue(_this, "my_catalogue",
                            _this.matrixParams.categoryId, _this.matrixParams.myCatalogueId,
                            _this.matrixParams.matrixTitle, _this.matrixParams.matrixCount,
                            _this.matrixParams.whichMaster, "REMOVE_PRODUCT")
                    }
                }
            }
            3 -> {
                val _this = target as MatrixFragment
                // A missing mode counts as ADD. UPDATE sets the AppState lock and has the host
                // re-observe its data, so the host must be a MatrixActivity; any other mode only
                // redraws the adapter if one exists.
                val mode = result.getString("mode", "ADD")
                if (mode == "UPDATE") {
                    AppState.getInstance().isLocked = true
                    (_this.requireActivity() as MatrixActivity).observeMatrixData()
                } else {
                    val adp = _this.adapter
                    adp?.notifyDataSetChanged()
                }
            }
            11 -> {
                val _this = target as PosScannerActivity
                // Ignores the bundle and recomputes the cart total for the current user, with the
                // outcome handled by PosScannerCallback kind 4.
                _this.refreshCartTotal(AppState.getInstance().userId, PosScannerCallback(_this, 4))
            }
            else -> {
                val _this = target as KamOrderTrackingActivity
                val selectedImages = result.getStringArrayList("image_list")

                // The image_list key must be present because of the !!; an empty list only shows a
                // toast.
                if (selectedImages!!.size <= 0) {
                    val text = "Please select at least one image to share"
                    val duration = Toast.LENGTH_SHORT
                    val toast = Toast.makeText(_this, text, duration)
                    toast.show()
                } else {
                    val client = _this.order
                    // Shows a loader and builds the summary text for the tracked order.
                    // ShareImagesTask then runs on the IO scheduler, and its result is delivered
                    // on the main thread to CallbackHandler kind 17.
                    LoaderDialog.getInstance()
                        .showMessage(_this, _this.getString(2131952685))
                    if (OrderFormatter.instance == null) {
                        OrderFormatter.instance = OrderFormatter()
                    }
                    val messageContent = OrderFormatter.formatOrderSummary(client)
                    val shareTask = ShareImagesTask(false, _this, selectedImages, messageContent)
                    Observable.create(shareTask).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(CallbackHandler(_this, 17))
                }
            }
        }
    }

    /**
     * Tab text comes from the second value of the pair at this position. The TabLayout's first
     * child is treated as the row of tab views, and this tab's view is set to wrap its content;
     * with no view yet at that position, only the text is set.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        val _this = target as PrintSlipActivity
        tab.setText(_this.tabItems[position].second)
        val mWrapper: LinearLayout = (_this.binding.d as TabLayout).getChildAt(0) as LinearLayout
        val mSubTab: View? = mWrapper.getChildAt(position) as LinearLayout?
        if (mSubTab != null) {
            var mSubTabParams = mSubTab.layoutParams as LinearLayout.LayoutParams
            mSubTabParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
            mSubTab.layoutParams = mSubTabParams
        }
    }

    /**
     * Turns the task's Bundle into a string, returning registration_id first and otherwise any
     * unregistered value. getResult rethrows an IOException failure directly. A null bundle, an
     * RST error (mapped to INSTANCE_ID_RESET), any other error and a bundle with neither key all
     * throw IOException.
     */
    @Throws(Exception::class)
    override fun then(p0: Task<Any>): Any {
        val response = p0.getResult(IOException::class.java) as Bundle? ?: throw IOException("SERVICE_NOT_AVAILABLE")
        val token = response.getString("registration_id")
        if (token == null) {
            var err = response.getString("unregistered")
            if (err != null) {
                return err
            }
            err = response.getString("error")
            if ("RST" == err) {
                throw IOException("INSTANCE_ID_RESET")
            } else if (err != null) {
                throw IOException(err)
            } else {
                Log.w("FirebaseMessaging", "Unexpected response: " + response, Throwable())
                throw IOException("SERVICE_NOT_AVAILABLE")
            }
        }
        return token
    }
}
