/*
 * Routes clicks on the matrix screen to one of four actions picked by mode. Mode 0 opens a sort
 * bottom sheet. Mode 1 either ends pin management or offers an action sheet. Mode 2 asks for
 * confirmation before marking the selection available, and any other mode opens login or the cart
 * total. Each branch reads from the activity's matrixParams or view model and from the AppState
 * singleton. The sheets and the dialog hand the user's choice to separate listeners, so this class
 * only builds and shows them.
 */
package app.matrix.coroutines

import app.dialogs2.JfAlertDialog
import app.dialogs2.ToastHelper
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.common.models.MenuOption
import com.evravan.jewelflowpro.feature_account.LoginActivity
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity
import app.catalogue.AppState
import app.catalogue.ViewUtils
import app.ui2.visible
import app.tasks.TextFormatter
import app.dialogs.CartTotalDialog
import app.dialogs.SelectionBottomSheet
import app.matrix.adapter.SortOptionAdapter
import app.account.callbacks.TaskDispatcher
import app.helpers.AppUtils
import java.util.ArrayList

class MatrixClickListener(private val activity: MatrixActivity, private val mode: Int) :
    android.view.View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                // Clicks do nothing in the "all_past_orders" and "past_orders" modes.
                if (activity.matrixParams.mode != "all_past_orders" && activity.matrixParams.mode != "past_orders") {

                    val bottomSheetDialog = BottomSheetDialog(activity)
                    val layout = activity.layoutInflater.inflate(R.layout.layout_sort, null)
                    val sortListView = TaskDispatcher.colorTextAndFind(
                        "highlight_color",
                        TextFormatter.applyBackgroundAndFind(
                            "sort_popup_bg_color",
                            layout.findViewById<LinearLayout>(2131362044),
                            layout,
                            2131364240
                        ) as TextView, layout, R.id.sortListRV
                    ) as RecyclerView
                    sortListView.setHasFixedSize(true)
                    sortListView.layoutManager = LinearLayoutManager(activity)
                    // The options are copied into a new list, so removing the pinned option below
                    // leaves AppState's sortSettingList unchanged.
                    val sortOptions = ArrayList(AppState.getInstance().sortSettingList)
                    // In the "inventory_master" app mode (any letter case) and while managing
                    // pinned products, only the first option keyed "is_pinned" is dropped.
                    if (AppState.getInstance().appMode.equals("inventory_master", true) ||
                        activity.matrixParams.isManagePinProduct
                    ) {
                        sortOptions.firstOrNull { it.key.equals("is_pinned", true) }
                            ?.also { filter -> sortOptions.remove(filter) }
                    }
                    // sortPosition is matched against each option's unit, ignoring case. For
                    // example, with units ["price", "Pinned"] and sortPosition "pinned", the
                    // selected position is 1. Mode 1 below writes the pinned option's unit into
                    // sortPosition.
                    val selectedSort = activity.matrixParams.sortPosition
                    // falls back to the first option when the current sort is not in the list
                    val selectedPosition = sortOptions
                        .indexOfFirst { it.unit.equals(selectedSort, true) }
                        .coerceAtLeast(0)
                    val listener = KamPageListener(0, activity, bottomSheetDialog)
                    val adapter = SortOptionAdapter()
                    adapter.options = sortOptions
                    adapter.listener = listener
                    adapter.selectedPosition = selectedPosition
                    sortListView.adapter = adapter
                    layout.findViewById<ImageView>(R.id.ivSortClose)
                        .apply {
                            this.setColorFilter(AppUtils.getConfigColor("sort_fg_color"))
                            visible()
                            setOnClickListener(BottomSheetDismissListener(bottomSheetDialog, 0))
                        }
                    bottomSheetDialog.setContentView(layout)
                    // layout.parent only exists after setContentView, so the behaviour lookup and
                    // the background change must follow that call.
                    val behavior = BottomSheetBehavior.from(layout.parent as View)
                    // With hiding off, the sheet cannot be dragged down into the hidden state.
                    behavior.isHideable = false
                    // Creates the shared ViewUtils instance if none exists yet, before the
                    // large-screen check.
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = ViewUtils()
                    }
                    // On large screens the collapsed sheet is 600 pixels tall; on other screens it
                    // keeps the default peek height.
                    if (ViewUtils.isLargeScreen(activity)) {
                        behavior.peekHeight = 600
                    }
                    (layout.parent as View).setBackgroundColor(
                        ContextCompat.getColor(
                            activity,
                            android.R.color.transparent
                        )
                    )
                    bottomSheetDialog.show()

                }
            }

            1 -> {
                // A press while managing pins ends that mode and refreshes its views. sortPosition
                // is then reset to the unit of the sort option keyed "is_pinned", or to empty when
                // there is no list or no such option, and the matrix fragment is shown again.
                if (this.activity.matrixParams.isManagePinProduct) {
                    this.activity.matrixParams.isManagePinProduct = false
                    this.activity.updateManagePinViews()
                    this.activity.matrixParams.sortPosition =
                        (if (AppState.getInstance().sortSettingList != null) (AppState.getInstance().sortSettingList
                            .find { it.key.equals("is_pinned", true) }?.unit) else "") ?: ""
                    this.activity.showMatrixFragment()
                } else {
                    // The action sheet always offers "manage_Pin"; "view_style" and
                    // "select_product" are added only when allowed, so the sheet holds one to
                    // three entries.
                    val item = ArrayList<MenuOption>().apply {
                        add(MenuOption(0, "manage_Pin", "Manage Pin Products"))
                        // A missing "show_view_style_in_matrix" setting does not equal "Yes", so
                        // in that case only AppState's showViewStyle flag can add the option.
                        if (AppState.getInstance().showViewStyle ||
                            AppState.getInstance().settingsMap["show_view_style_in_matrix"].equals("Yes", true)
                        ) {
                            add(
                                MenuOption(
                                    0,
                                    "view_style",
                                    this@MatrixClickListener.activity.getString(R.string.view_style)
                                )
                            )
                        }
                        if (MatrixActivity.isAddEditProductEnabled()) {
                            add(MenuOption(0, "select_product", "Select Products"))
                        }
                    }
                    val sheet = SelectionBottomSheet()
                    val bundle = Bundle()
                    // The option list, result code 4001 and the title reach SelectionBottomSheet
                    // only through its arguments bundle.
                    bundle.putParcelableArrayList("option_list", item)
                    bundle.putInt("result_code", 4001)
                    bundle.putString("title", "Action")
                    sheet.arguments = bundle
                    sheet.onResultCallback = { }
                    sheet.show(this.activity.supportFragmentManager, "SelectionBottomSheet")
                }
            }

            // The confirmation appears only when at least one product is selected; otherwise a
            // toast is shown.
            2 -> if (this.activity.getViewModel().selectedProducts.size > 0) {
                val alert = JfAlertDialog.create(this.activity)
                alert.setTitle(this.activity.getString(R.string.change_filter), false)
                alert.setMessage(this.activity.getString(2131953042), true)
                alert.setPositiveText(this.activity.getString(2131953069))
                alert.setNegativeText(this.activity.getString(2131952553), true)
                // The dialog is made non-cancelable, and its positive button goes to
                // AvailableFilterCallback.
                alert.cancelable = false
                alert.iconType = 4
                alert.buttonListener = AvailableFilterCallback(this.activity)
                alert.show()
            } else {
                ToastHelper.showToast(this.activity, 0, this.activity.getString(R.string.no_filter))
            }

            else -> if (AppState.getInstance().cartCount == "0") {
                // This branch handles every mode other than 0, 1 and 2. A cart count that is
                // exactly the string "0" starts LoginActivity; any other value builds a
                // CartTotalDialog.
                this.activity.startActivity(Intent(this.activity, LoginActivity::class.java))
            } else {
                CartTotalDialog(this.activity)
            }
        }
    }
}
