/*
 * Shows the categories for an order form and opens the order-details screen for the chosen one.
 * onCreateView checks the required views, colours them from config and posts the category-list
 * request with a CategoryListCallback. That callback fills categories and calls setupList, which
 * shows either a RecyclerView table or a single-select SelectionDialog, depending on the
 * kam_category_style setting. openCategoryDetails reads the chosen index and pushes a
 * KamOrderFragment with that category as an argument. categories, selectedIndex and tbgCatList are
 * the state shared between these steps.
 */
package app.forms.network

import app.orders.adapters.CategoryAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiEndpoints
import app.catalogue.AppState
import app.catalogue.DrawableUtils
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.common.models.KamCategory
import com.evravan.jewelflowpro.feature_kam.CreateKamOrderActivity
import app.forms.network.CategoryKamBinding as ContactCallListener
import app.dialogs.DispatchingCallback
import app.dialogs2.ToastHelper
import app.helpers.AppUtils
import java.util.ArrayList
import java.util.HashMap
import app.location.EventDispatcher
import db.ApiClient
import app.fragments.SelectionDialog

class KamCategoryFragment : Fragment() {

    /**
     * A value of -1 means no category is chosen; while it stays negative, openCategoryDetails
     * shows a toast instead of navigating.
     */
    var selectedIndex = -1
    lateinit var binding: ContactCallListener
    /**
     * Set only by setupList in the selection-group style, so it must not be read before the
     * category response has been handled.
     */
    lateinit var tbgCatList: SelectionDialog
    /**
     * Lazy, so requireContext runs only on first use inside onCreateView, when the fragment is
     * attached.
     */
    val apiEndpointsLazy: Lazy<ApiEndpoints> = lazy { ApiEndpoints(requireContext()) }
    /**
     * Filled by CategoryListCallback in the same order as the names list, so one selected position
     * indexes both.
     */
    val categories = ArrayList<KamCategory>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val inflateView = inflater.inflate(R.layout.category_kam, container, false)

        // Holds the ID of the view being looked up; when a lookup fails, control falls through
        // with this ID and the error below names it. For example, if topBar is found but btn_back
        // is not, it stays R.id.btn_back.
        var missingViewId = R.id.topBar
        val topBar = AppUtils.findViewByIdInChildren(inflateView, R.id.topBar) as LinearLayout?
        if (topBar != null) {
            missingViewId = R.id.btn_back
            val navHistoryBtn = AppUtils.findViewByIdInChildren(inflateView, R.id.btn_back) as LinearLayout?
            if (navHistoryBtn != null) {
                // The inflated root must itself be a LinearLayout, or this cast throws; it is
                // passed twice to the binding.
                val rootView = inflateView as LinearLayout
                val dispatchedView = AppUtils.findViewByIdInChildren(inflateView, R.id.header) as RecyclerView?
                if (dispatchedView != null) {
                    val cancelBtn = AppUtils.findViewByIdInChildren(inflateView, R.id.proceed_btn) as TextView?
                    if (cancelBtn != null) {
                        val saveBtn = AppUtils.findViewByIdInChildren(inflateView, R.id.btn_next) as TextView?
                        if (saveBtn != null) {
                            this.binding = ContactCallListener(rootView, topBar, navHistoryBtn, rootView, dispatchedView, cancelBtn, saveBtn)
                            topBar.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"))
                            saveBtn.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"))
                            cancelBtn.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"))

                            if (DrawableUtils.instance == null) {
                                DrawableUtils.instance = DrawableUtils()
                            }
                            val rectangleShape = DrawableUtils.get().createBackground(requireContext(), AppUtils.getConfigColor("nav_bar_foreground_color"), 0, 20, 2)
                            cancelBtn.background = rectangleShape
                            rootView.setBackgroundColor(AppUtils.getConfigColor("kam_form_bg_color"))
                            navHistoryBtn.setBackgroundColor(AppUtils.getConfigColor("kam_form_bg_color"))
                            dispatchedView.setBackgroundColor(AppUtils.getConfigColor("kam_form_bg_color"))

                            // Shared with the callback, which clears and refills it before
                            // setupList hands it to the selection group.
                            val names = ArrayList<String>()
                            val apiEndpoints = apiEndpointsLazy.value

                            val apiUrl = apiEndpoints.baseUrl + apiEndpoints.apiPath + AppState.getInstance().settingsMap["append_kam_path_folder"].toString() + "/fetch_cat_list"
                            val stringStringMap = HashMap<String, String>()
                            val loadingStrategy = "customOrder"
                            // The response is handled by CategoryListCallback, whose onStart
                            // clears categories and names first.
                            ApiClient.sendRequest(activity, apiUrl, stringStringMap, true, loadingStrategy, "Kam/fetch_cat_list",
                                    CategoryListCallback(this, names))

                            return this.binding.root
                        }
                        missingViewId = R.id.btn_next
                    } else {
                        missingViewId = R.id.proceed_btn
                    }
                } else {
                    missingViewId = R.id.header
                }
            }
        }

        // A required view is missing from the inflated layout
        val resourceName = inflateView.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    fun openCategoryDetails() {
        // selected category..
        if (!AppState.getInstance().settingsMap[KAM_CATEGORY_STYLE].equals("tableview", ignoreCase = true)) {
            this.selectedIndex = this.tbgCatList.selectedIndex
        }

        if (selectedIndex >= 0) {

            // Throws ClassCastException under any other activity; mode and savedImages are read
            // from it and passed on.
            val activity = requireActivity() as CreateKamOrderActivity
            // Relies on selectedIndex lying within categories, which holds because names and
            // categories share positions.
            val kamCategory = this.categories[this.selectedIndex]
            val fragMode = activity.mode
            val imageFiles = activity.savedImages


            val args = Bundle()
            args.putString("frag_mode", fragMode)
            args.putParcelable("cat_selected_name", kamCategory)
            args.putStringArrayList("selected_image", imageFiles)

            val kamOrderFragment: Fragment = KamOrderFragment()
            kamOrderFragment.arguments = args
            val fragmentManager = activity.supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            // Added rather than replaced, so this fragment stays underneath and popping the
            // "detailsFrag" entry returns to it.
            transaction.add(R.id.orderDetailsFragContainer, kamOrderFragment)
            transaction.addToBackStack("detailsFrag")
            transaction.commit()
        } else ToastHelper.showToast(requireActivity(), 0, getString(R.string.msg_select_category))
    }

    companion object {

        private const val KAM_CATEGORY_STYLE = "kam_category_style"

        // Shows the categories either as a table (RecyclerView) or as a selection group
        @JvmStatic
        fun setupList(fragment: KamCategoryFragment, names: ArrayList<String>) {
            // Uses the same style test as openCategoryDetails, so both agree on where the selected
            // index comes from.
            if (AppState.getInstance().settingsMap[KAM_CATEGORY_STYLE].equals("tableview", ignoreCase = true)) {
                fragment.binding.layoutContainer.visibility = View.GONE
                fragment.binding.recyclerView.visibility = View.VISIBLE

                val categories = fragment.categories
                val dispatchedView = fragment.binding.recyclerView
                dispatchedView.setHasFixedSize(true)
                dispatchedView.layoutManager = LinearLayoutManager(fragment.requireContext(), RecyclerView.VERTICAL, false)

                val dispatchingCallback = DispatchingCallback(fragment, 19)
                val adapter = CategoryAdapter(categories, dispatchingCallback)
                dispatchedView.adapter = adapter

            } else {
                fragment.binding.layoutContainer.visibility = View.VISIBLE
                fragment.binding.recyclerView.visibility = View.GONE

                // Each call builds a new SelectionDialog view and adds it to layoutContainer
                // without removing views added earlier.
                val n1cats = SelectionDialog.create(fragment.activity)
                n1cats.requestCode = -100
                n1cats.inputIdBase = 36664
                n1cats.containerIdBase = 36663
                n1cats.setItems(names)
                n1cats.multiSelect = false
                n1cats.itemPadding = 12
                n1cats.textSize = 16f
                // Starts with no category selected, matching the fragment's selectedIndex default
                // of -1.
                n1cats.selectedIndex = -1

                // Custom Colors...
                n1cats.setColors(
                        0, AppUtils.getConfigColor("btn_primary_color"),
                        AppUtils.getConfigColor("highlight_color"), AppUtils.getConfigColor("btn_primary_foreground_color"),
                        AppUtils.getConfigColor("highlight_color"), AppUtils.getConfigColor("btn_primary_color")
                )

                val eventDispatcher = EventDispatcher(fragment, 18)
                n1cats.listener = eventDispatcher

                fragment.tbgCatList = n1cats
                fragment.binding.layoutContainer.addView(n1cats.getView())
            }
        }
    }
}
