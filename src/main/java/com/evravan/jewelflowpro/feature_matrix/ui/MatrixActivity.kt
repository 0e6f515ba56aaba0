/*
 * Shows a screen of products for one listing, configured by a MatrixParams read from the launching
 * intent, and hosts the product list itself in a MatrixFragment. onCreate resolves the params: it
 * picks paged or scrolling mode, fixes the view style and fills in missing filters from the shared
 * AppState settings. configureView then themes and wires the toolbars, and either shows the
 * fragment at once with the count it was given or first fetches the count through MatrixViewModel.
 * Afterwards the options menu, the multi-select toolbar, the page indicator and the bottom bar all
 * read and change the same matrixParams, the ViewModel's selection lists and AppState. The
 * companion and Launcher functions build a MatrixParams and start this activity with it.
 */
package com.evravan.jewelflowpro.feature_matrix.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import menu.CartBadgeController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.common.models.IndexedLabel
import com.evravan.jewelflowpro.common.models.MenuOption
import com.evravan.jewelflowpro.feature_account.LoginActivity
import com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity
import com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity
import com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity
import com.evravan.jewelflowpro.feature_category.MultiCatSelectTreeActivity
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity
import com.evravan.jewelflowpro.feature_other.WebViewActivity
import com.evravan.jewelflowpro.feature_product.AddUpdateProductActivity
import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity
import app.lifecycle.CompanyConfig
import app.catalogue.AppState
import app.catalogue.Result as Resource
import app.catalogue.ViewUtils
import databinding.ActivityMatrixBinding
import app.dialogs.MultiActionClickListener
import app.dialogs.SelectionBottomSheet
import app.ui2.gone
import app.ui2.showLoader
import app.ui2.setVisibleOrGone
import app.ui2.visible
import app.ui2.showToast
import app.dispatch.MatrixFragment
import app.helpers.AppUtils
import app.matrix.adapter.TwoLineAdapter
import app.matrix.adapter.ViewStyleAdapter
import app.matrix.coroutines.MatrixStateObserver
import app.matrix.coroutines.MatrixMiscLambda
import app.matrix.coroutines.BottomSheetDismissListener
import app.matrix.coroutines.MatrixFinishHandler
import app.matrix.coroutines.MatrixResultUpdater
import app.matrix.coroutines.MatrixActionClickListener
import app.matrix.coroutines.MatrixBaseActivity
import app.matrix.coroutines.MatrixCheckedChangeListener
import app.matrix.coroutines.MatrixClickListener
import app.matrix.coroutines.MatrixFilterClickListener
import app.matrix.coroutines.MatrixMenuClickListener
import app.matrix.coroutines.MatrixExitListener
import app.matrix.coroutines.MatrixPageListener
import app.matrix.MatrixParams
import app.model.NavigationTab
import api.ApiEndpoints
import randomproduct.RandomProductDialog
import app.location.EventDispatcher
import app.tasks.TextFormatter
import app.account.callbacks.TaskDispatcher
import com.evravan.jewelflowpro.common.models.SortLabelModel
import app.dialogs2.JfAlertDialog
import app.dialogs2.ToastHelper
import app.dialogs2.ToolbarHelper
import java.util.ArrayList
import java.util.HashMap

/**
 * Click handling is delegated to small listener classes that each receive this activity and an
 * integer, so one class serves several views with different integers; what each integer does lives
 * in those classes. The public getters and fields below are what those classes and the companion
 * functions use to reach the screen.
 */
class MatrixActivity : MatrixBaseActivity() {

    /**
     * Taken from the open-cart menu item in onCreateOptionsMenu, so it stays null until the menu
     * has been created; onResume and refreshTotals pass it to ViewUtils.updateOverlayLayer as it
     * is.
     */
    var cartIcon: LayerDrawable? = null
    /**
     * Built in onCreate after the binding exists; onResume and refreshTotals read it without a
     * check, which relies on onCreate having run first.
     */
    lateinit var bottomBar: CartBadgeController
    lateinit var binding: ActivityMatrixBinding
    /**
     * Assigned only by showMatrixFragment, and each call there replaces it with a new fragment.
     * enterMultiSelect and exitMultiSelect read it directly, so calling them before the first
     * fragment is shown throws UninitializedPropertyAccessException.
     */
    lateinit var matrixFragment: MatrixFragment
    /** true when the matrix is shown page by page (pagination style or named wishlist). Set in onCreate. */
    @JvmField var paginated: Boolean = false
    /**
     * Zero-based index of the page on screen; the indicator shows it plus one, and
     * showMatrixFragment clamps it to the last page when the count shrinks.
     */
    @JvmField var currentPage: Int = 0
    /**
     * Recomputed from matrixParams.matrixCount by computePageCount whenever a paged fragment is
     * shown.
     */
    @JvmField var pageCount: Int = 0
    /**
     * Created on the first getToolbar call, which happens in onCreate before any menu or title
     * work.
     */
    val toolbarHelper: ToolbarHelper by lazy { ToolbarHelper() }
    /**
     * Replaced in onCreate by the intent's params and then changed in place (viewStyle, filterMap,
     * matrixCount), so later readers and each new fragment see the adjusted values.
     */
    @JvmField var matrixParams = MatrixParams()
    /**
     * Scoped to this activity, so selection lists and fetched data survive configuration changes
     * while the activity's views are rebuilt.
     */
    private val matrixViewModel: MatrixViewModel by viewModels()

    /**
     * Public accessors so that the listener classes and the companion functions, which only hold
     * the activity, can reach the toolbars and the shared ViewModel.
     */
    fun getToolbar(): ToolbarHelper = toolbarHelper
    fun getToolbarLayout(): LinearLayout = binding.llMatrixToolbar
    fun getMultiSelectToolbar(): LinearLayout = binding.llMultiSelectMatrixToolbar
    fun getViewModel(): MatrixViewModel = matrixViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated and set before any other step, because everything below,
        // including configureView, reads views from it.
        binding = ActivityMatrixBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (intent != null) {
            // Android 13 and later use the typed getParcelableExtra; older releases use the
            // deprecated untyped form. A missing extra in either case falls back to a fresh
            // MatrixParams.
            matrixParams = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("matrixParams", MatrixParams::class.java)
            } else {
                @Suppress("DEPRECATION") intent.getParcelableExtra<MatrixParams>("matrixParams")
            } ?: MatrixParams()

            // settingsMap values are nullable, and the nullable equals returns false for a missing
            // key, so paging is on only when the setting reads pagination in any case or the mode
            // is a named wishlist.
            paginated = AppState.getInstance().settingsMap["matrix_scroll_style"].equals("pagination", ignoreCase = true)
                    || AppUtils.isNamedWishlistMode(matrixParams.mode)

            if (paginated) {
                // matrixCount must hold a decimal integer whenever paging is on, since
                // Integer.parseInt throws NumberFormatException otherwise. For example, a count of
                // "95" with the default page size of 30 gives 4 pages.
                pageCount = computePageCount(Integer.parseInt(matrixParams.matrixCount))
            }

            // An alias of the same object, not a copy, so the viewStyle assignments below change
            // matrixParams itself.
            val params = matrixParams

            // When the saved-style option is on, the style stored under key_view_style in the
            // private jewelflow_App_data preferences wins over the one passed in; with nothing
            // stored, the passed style is kept.
            if (AppState.getInstance().settingsMap["save_view_style_option"].equals("Yes", ignoreCase = true)) {
                val sp = getSharedPreferences("jewelflow_App_data", Context.MODE_PRIVATE)
                params.viewStyle = sp.getString("key_view_style", params.viewStyle)!!
            } else {
                // Styles 7 and 9 are resolved against the screen size. 7 becomes 1 on large
                // screens and 2 otherwise, while 9 becomes 2 on large screens and stays 9
                // elsewhere. Any other style is used as given.
                if (params.viewStyle.equals("7", ignoreCase = true)) {
                    // Every ViewUtils call in this class is preceded by this guard, which creates
                    // the shared instance when none exists.
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = ViewUtils()
                    }
                    params.viewStyle = if (ViewUtils.isLargeScreen(this)) "1" else "2"
                } else if (params.viewStyle.equals("9", ignoreCase = true)) {
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = ViewUtils()
                    }
                    if (ViewUtils.isLargeScreen(this)) {
                        params.viewStyle = "2"
                    }
                }
            }

            // filterMap is the params' own map, so the defaults written here travel with
            // matrixParams to the fragment and the count request.
            val filterMap = matrixParams.filterMap
            // Only one of the two status filters is defaulted: design_status for the design
            // master, inventory_master for everything else. Each takes the matching
            // selected-status setting, or "0" when that setting is absent, and an existing
            // non-empty value is never overwritten.
            if (matrixParams.whichMaster.equals("design_master", ignoreCase = true)) {
                if (filterMap["design_status"].isNullOrEmpty()) {
                    filterMap["design_status"] = AppState.getInstance().settingsMap["selected_design_status_master"] ?: "0"
                }
            } else {
                if (filterMap["inventory_master"].isNullOrEmpty()) {
                    filterMap["inventory_master"] = AppState.getInstance().settingsMap["selected_inventory_status_master"] ?: "0"
                }
            }
            // An absent or empty vendor filter is filled with AppState.recentSearches joined by
            // commas, so ["a", "b"] becomes "a,b".
            if (!filterMap.containsKey("vendor") || filterMap["vendor"].isNullOrEmpty()) {
                val recentSearched = TextUtils.join(",", AppState.getInstance().recentSearches)
                filterMap["vendor"] = recentSearched
            }
        }

        val toolbar = getToolbar()
        toolbar.setupToolbar(this, null, "")
        // An empty matrixTitle falls back to the addNew string for the toolbar;
        // matrixParams.matrixTitle itself is left unchanged, and updateTitle later uses the raw
        // field.
        val title = matrixParams.matrixTitle.ifEmpty { getString(R.string.addNew) }
        toolbar.setTitle(title)
        // The toolbar's navigation button is routed through MatrixFilterClickListener with 2, not
        // through a plain finish().
        toolbar.toolbar.setNavigationOnClickListener(MatrixFilterClickListener(this, 2))
        // The last argument is !paginated; onResume applies the same rule when it sets the bar
        // container's visibility.
        bottomBar = CartBadgeController(this, NavigationTab.HOME, binding.llBottomToolbar, !paginated)
        // Each tab click creates a new MatrixMiscLambda bound to this activity and passes the
        // clicked tab value to it.
        bottomBar.onTabClick = { MatrixMiscLambda(this, 0)(it) }
        // Runs last because it reads the final matrixParams, paginated and toolbar, and it may
        // start the count fetch or show the fragment.
        configureView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.matrix_menu, menu)
        getToolbar().toolbar.overflowIcon?.setTint(-1)
        val iconColour = AppUtils.getConfigColor("nav_bar_foreground_color")
        // Every menu icon gets the configured nav bar foreground colour, so icons from the menu
        // resource never keep their own tint.
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            item.icon?.setTint(iconColour)
        }
        // These items are found by numeric resource ids, and their properties are set below with
        // no null check, so each id must exist in R.menu.matrix_menu or a NullPointerException
        // follows.
        val orderPdf = menu.findItem(2131361976)
        val reOrderAll = menu.findItem(2131361982)
        val finalizeOrder = menu.findItem(2131361990)
        val orderStatus = menu.findItem(2131361975)
        val openCart = menu.findItem(2131361955)
        val myCatalogueMenu = menu.findItem(2131361960)

        // The open-cart icon must be a LayerDrawable; any other drawable type makes this cast
        // throw ClassCastException.
        cartIcon = openCart.icon as LayerDrawable?
        if (paginated) {
            openCart.isVisible = true
            if (ViewUtils.instance == null) {
                ViewUtils.instance = ViewUtils()
            }
            ViewUtils.updateOverlayLayer(cartIcon, AppState.getInstance().startTime.toString())
        }

        // The visibility rules work as a table. Order modes show PDF and finalize, show status
        // only when view_order_status is Yes, and always hide reorder-all. Editable catalogue
        // modes change only the my-catalogue item, which is visible while no manage mode is
        // active, and leave the order items at their menu defaults. Every other mode hides all
        // five items.
        if (matrixParams.mode != "order" && matrixParams.mode != "order_filter") {
            if (matrixParams.isAllowEditMyCatalogue && (matrixParams.mode == "my_catalogue" || matrixParams.mode == "catalogue_filter")) {
                myCatalogueMenu.isVisible = matrixParams.myCatalogueManageProductMode.equals("NONE", ignoreCase = true)
            } else {
                myCatalogueMenu.isVisible = false
                orderPdf.isVisible = false
                reOrderAll.isVisible = false
                finalizeOrder.isVisible = false
                orderStatus.isVisible = false
            }
        } else {
            orderPdf.isVisible = true
            finalizeOrder.isVisible = true
            orderStatus.isVisible = AppState.getInstance().settingsMap["view_order_status"].equals("Yes", ignoreCase = true)
            reOrderAll.isVisible = false
        }
        // Add/edit product is offered only for one specific category, meaning categoryId is not
        // "0" and the title is not All, and then only if isAddEditProductEnabled allows it.
        if (!matrixParams.categoryId.equals("0", ignoreCase = true) && !matrixParams.matrixTitle.equals("All", ignoreCase = true)) {
            menu.findItem(R.id.addAndEditProduct).isVisible = isAddEditProductEnabled()
        } else {
            menu.findItem(R.id.addAndEditProduct).isVisible = false
        }
        // Named wishlists add three items: add-all-to-cart and delete-all are always shown, and
        // add-random only when its setting reads show.
        if (AppUtils.isNamedWishlistMode(matrixParams.mode)) {
            val addToCart = menu.findItem(R.id.addToCart)
            val menuAddRandomProduct = menu.findItem(R.id.menuAddRandomProduct)
            val deleteWishlistAllItem = menu.findItem(R.id.deleteWishlistAllItem)
            addToCart.isVisible = true
            menuAddRandomProduct.isVisible = AppState.getInstance().settingsMap["show_add_random_product_cart_named_wishlist_app"].equals("show", ignoreCase = true)
            deleteWishlistAllItem.isVisible = true
        }
        return true
    }

    @SuppressLint("NonConstantResourceId")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        // A new ApiEndpoints is built on each selection; only the order-PDF branch uses it.
        val endPoint = ApiEndpoints(this)
        // The PDF URL is plain string concatenation of base URL, API path, the order id and the
        // company code. An order id of 42, for example, gives a URL ending in
        // Orders/order_pdf?order_id=42&company_code= followed by the code.
        if (id == 2131361976) {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("title", matrixParams.matrixTitle)
            intent.putExtra(
                "url",
                endPoint.baseUrl + endPoint.apiPath + "Orders/order_pdf?order_id=" + matrixParams.orderId +
                        "&company_code=" + CompanyConfig.getCompanyCode()
            )
            startActivity(intent)
        } else if (id == 2131361990) {
            val finalizeOrderIntent = Intent(this, FinalizeOrderActivity::class.java)
            finalizeOrderIntent.putExtra("from", "orders")
            startActivity(finalizeOrderIntent)
        } else if (id == 2131361982) {
            // The loader is hidden on either result. A success shows the returned text as a toast
            // and refreshes the cart badges and totals, while an error shows its resolved message.
            // Each tap adds a new observer bound to this activity's lifecycle.
            showLoader(true)
            getViewModel().postOrderReOrderAll(matrixParams.orderId).observe(this) { result ->
                showLoader(false)
                when (result) {
                    is Resource.Success -> {
                        showToast(Toast.LENGTH_SHORT, result.data)
                        refreshTotals()
                    }
                    is Resource.Error -> {
                        showToast(Toast.LENGTH_SHORT, result.message.resolve(this))
                    }
                }
            }
        } else if (id == 2131361975) {
            // The status dialog lists whatever SortLabelModel entries masterItems holds at the
            // moment of the tap, copied into a new list; nothing here waits for a fetch to finish.
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.order_status_bs)

            val title = dialog.findViewById<TextView>(R.id.txt_title)
            title.text = this.getString(R.string.select_order_status)
            title.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"))
            title.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"))

            val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.setHasFixedSize(true)
            recyclerView.layoutManager = LinearLayoutManager(this)
            // filterIsInstance drops any master items of other types, so a list with no
            // SortLabelModel entries shows an empty dialog.
            val labels = ArrayList(getViewModel().masterItems.filterIsInstance<SortLabelModel>())
            val adapter = TwoLineAdapter()
            adapter.items = labels
            recyclerView.adapter = adapter

            dialog.show()
        } else if (id == R.id.addAndEditProduct) {
            val intent = Intent(this, AddUpdateProductActivity::class.java)
            intent.putExtra("cat_id", matrixParams.categoryId)
            startActivity(intent)
        } else if (id == 2131361960) {
            val buttons = ArrayList<MenuOption>()
            buttons.add(MenuOption(0, "edit_catalogue", "Edit My Catalogue"))
            buttons.add(MenuOption(0, "add_product", "Add Products"))
            buttons.add(MenuOption(0, "remove_product", "Remove Products"))
            val callback: (MenuOption) -> Unit = {}
            val sheet = SelectionBottomSheet()
            val bundle = Bundle()
            bundle.putParcelableArrayList("option_list", buttons)
            bundle.putInt("result_code", 4002)
            bundle.putString("title", "Select Option")
            sheet.arguments = bundle
            sheet.onResultCallback = callback
            sheet.show(supportFragmentManager, "myCatalogueActionBS")
        } else if (id == 2131361955) {
            // A cartCount of "0" blocks the cart with a toast. Otherwise cart_style "1" opens V3
            // when paging options are enabled and V2 when they are not, and any other cart style
            // opens V1.
            if (AppState.getInstance().cartCount == "0") {
                ToastHelper.showToast(this, 1, this.getString(R.string.login_for_more_designs))
            } else {
                val cartactivity: Intent
                if (AppState.getInstance().settingsMap["cart_style"].equals("1", ignoreCase = true)) {
                    cartactivity = if (AppState.getInstance().settingsMap["show_cartVC_with_paging_options"].equals("yes", ignoreCase = true)) {
                        Intent(this, ProductCartShortlistV3Activity::class.java)
                    } else {
                        Intent(this, ProductCartShortlistV2Activity::class.java)
                    }
                } else {
                    cartactivity = Intent(this, ProductCartShortlistV1Activity::class.java)
                }
                // REORDER_TO_FRONT brings an existing cart activity forward instead of stacking a
                // new one, and NO_ANIMATION suppresses the transition.
                cartactivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                cartactivity.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                startActivity(cartactivity)
                // In UpdateCart mode this matrix closes after opening the cart, so Back from the
                // cart does not return here.
                if (matrixParams.mode.equals("UpdateCart", ignoreCase = true)) {
                    finish()
                }
            }
        } else if (id == R.id.addToCart) {
            // With session-based carts and discountAmount "0", the user is sent to pick a session
            // first. Otherwise all wishlist items are posted to the cart, and MatrixStateObserver
            // handles the result.
            if (AppState.getInstance().settingsMap["cart_operation_based_on_session"] == "Yes" && AppState.getInstance().discountAmount == "0") {
                startActivity(Intent(this, CartSessionListActivity::class.java))
            } else {
                showLoader(true)
                getViewModel().postNamedWishlistAddToCartAll(matrixParams.namedWishlistId)
                    .observe(this, Observer(MatrixStateObserver(this)))
            }
        } else if (id == R.id.menuAddRandomProduct) {
            // The random-product action uses the same session gate as add-to-cart before the
            // dialog opens with the wishlist's id, title and count.
            if (AppState.getInstance().settingsMap["cart_operation_based_on_session"] == "Yes" && AppState.getInstance().discountAmount == "0") {
                startActivity(Intent(this, CartSessionListActivity::class.java))
            } else {
                val params = matrixParams
                RandomProductDialog.show(this, params.namedWishlistId, params.matrixTitle, params.matrixCount, WishlistSelectionHandler(this))
            }
        } else if (id == R.id.deleteWishlistAllItem) {
            // Emptying the wishlist shows the loader and hands the result to MatrixFinishHandler.
            showLoader(true)
            getViewModel().postNamedWishlistEmpty(matrixParams.namedWishlistId)
                .observe(this, Observer(MatrixFinishHandler(this)))
        }
        // Every branch falls through to super, so handled items still return the base class's
        // answer.
        return super.onOptionsItemSelected(item)
    }

    private fun configureView() {

        // Each background, text and icon colour below comes from a named colour key in the app
        // configuration, so the layout resource's own colours are always overridden.
        binding.mainLayout.setBackgroundColor(AppUtils.getConfigColor("body_background"))
        binding.flContainer.setBackgroundColor(AppUtils.getConfigColor("body_background"))
        binding.matrixToolbarBottomLine.setBackgroundColor(AppUtils.getConfigColor("matrix_toolbar_hairline_color"))
        binding.llMatrixToolbar.setBackgroundColor(AppUtils.getConfigColor("matrix_toolbar_bg_color"))
        binding.tvSort.setTextColor(AppUtils.getConfigColor("matrix_toolbar_fg_color"))
        binding.tvFilter.setTextColor(AppUtils.getConfigColor("matrix_toolbar_fg_color"))
        binding.tvSelect.setTextColor(AppUtils.getConfigColor("matrix_toolbar_fg_color"))
        binding.tvViewStyle.setTextColor(AppUtils.getConfigColor("matrix_toolbar_fg_color"))
        binding.tvAction.setTextColor(AppUtils.getConfigColor("matrix_toolbar_fg_color"))
        val overflowIcon = getToolbar().toolbar.overflowIcon
        overflowIcon?.setColorFilter(
            AppUtils.getConfigColor("nav_bar_foreground_color"),
            PorterDuff.Mode.SRC_IN
        )
        binding.ivSort.setColorFilter(AppUtils.getConfigColor("matrix_toolbar_fg_color"))
        binding.ivFilter.setColorFilter(AppUtils.getConfigColor("matrix_toolbar_fg_color"))
        binding.ivViewStyle.setColorFilter(AppUtils.getConfigColor("matrix_toolbar_fg_color"))
        binding.ivAction.setColorFilter(AppUtils.getConfigColor("matrix_toolbar_fg_color"))
        binding.tvSortFilterSeparator.setTextColor(AppUtils.getConfigColor("matrix_toolbar_hairline_color"))
        binding.tvFilterSelectSeparator.setTextColor(AppUtils.getConfigColor("matrix_toolbar_hairline_color"))
        binding.tvSelectViewStyleSeparator.setTextColor(AppUtils.getConfigColor("matrix_toolbar_hairline_color"))
        binding.tvActionSeparator.setTextColor(AppUtils.getConfigColor("matrix_toolbar_hairline_color"))
        binding.tvDeleteSoldSeparator.setTextColor(AppUtils.getConfigColor("matrix_toolbar_hairline_color"))
        binding.tvSoldAvlSeparator.setTextColor(AppUtils.getConfigColor("matrix_toolbar_hairline_color"))
        binding.tvTitle.setTextColor(AppUtils.getConfigColor("matrix_title_bar_fg_color"))
        binding.tvTotalWeight.setTextColor(AppUtils.getConfigColor("matrix_title_bar_fg_color"))
        binding.llTotal.setBackgroundColor(AppUtils.getConfigColor("matrix_title_bar_bg_color"))
        binding.matrixTotalToolbarBottomLine.setBackgroundColor(AppUtils.getConfigColor("matrix_title_bar_hairline_color"))
        binding.includeAct.lytWAC.setBackgroundColor(AppUtils.getConfigColor("matrix_toolbar_bg_color"))
        binding.includeAct.textWAC.setTextColor(AppUtils.getConfigColor("matrix_toolbar_fg_color"))
        binding.includeAct.imgClose.setColorFilter(AppUtils.getConfigColor("matrix_toolbar_fg_color"))
        binding.includeAct.imgSelectAll.setColorFilter(AppUtils.getConfigColor("matrix_toolbar_fg_color"))

        // The pulse animation on the filter button starts only when animate_filter_button_matrix
        // is Yes; it is never stopped here.
        if (AppState.getInstance().settingsMap["animate_filter_button_matrix"].equals("Yes", ignoreCase = true)) {
            val pulseAnim = AnimationUtils.loadAnimation(this, R.anim.pulse_scale)
            binding.llFilter.startAnimation(pulseAnim)
        }
        // Select-all and its separator start hidden, and the selection branch further down may
        // show them again.
        binding.llSelectAll.gone()
        binding.tvFilterSelectSeparator.gone()
        // The single-design inventory mode shows no matrix toolbar at all, and onResume enforces
        // the same rule again.
        if (matrixParams.mode.equals("single_design_inventory", ignoreCase = true) || matrixParams.mode.equals("single_design_inventory_filter", ignoreCase = true)) {
            binding.llMatrixToolbar.gone()
        }
        if (matrixParams.mode.equals("client_past_order", ignoreCase = true) || matrixParams.mode.equals("client_past_order_filter", ignoreCase = true)) {
            binding.llSort.gone()
            binding.tvSortFilterSeparator.gone()
        }
        // The options strip gets width 0 and weight 0.8, so it takes its share of the parent
        // LinearLayout's width rather than its content width.
        val weight = 0.8f
        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight)
        binding.llOptions.layoutParams = params

        // "View more" banner for guests or when no banners are configured
        val showBanner = AppState.getInstance().settingsMap["show_view_more_banner"].equals("Yes", ignoreCase = true)
        val banner = binding.includeAd
        if (showBanner) {
            // Catalogue modes never get the banner. Otherwise it needs the setting plus either a
            // loginStatus of "0" or an empty bannerList.
            if (!matrixParams.mode.equals("my_catalogue", ignoreCase = true)
                && !matrixParams.mode.equals("catalogue_filter", ignoreCase = true)
                && (AppState.getInstance().cartCount.equals("0", ignoreCase = true)
                        || AppState.getInstance().bannerList.isNullOrEmpty())) {
                // The banner's colours, text and click targets are set only when it is shown: the
                // right arrow goes to MatrixActionClickListener with 2 and the left one to
                // MatrixMenuClickListener with 3.
                banner.llProductReq.setBackgroundColor(AppUtils.getConfigColor("view_our_entire_product_range_bg_color"))
                banner.textViewAd.setTextColor(AppUtils.getConfigColor("view_our_entire_product_range_fg_color"))
                banner.tvShow.setTextColor(AppUtils.getConfigColor("view_our_entire_product_range_fg_color"))
                banner.ivRight.setColorFilter(AppUtils.getConfigColor("view_our_entire_product_range_icon_color"))
                banner.ivLeft.setColorFilter(AppUtils.getConfigColor("view_our_entire_product_range_icon_color"))
                banner.llProductReq.visible()
                banner.textViewAd.text = AppState.getInstance().settingsMap["view_more_banner_text"]
                banner.ivLeft.visible()
                banner.ivRight.setOnClickListener(MatrixActionClickListener(this, 2))
                banner.ivLeft.setOnClickListener(MatrixMenuClickListener(this, 3))
            }
        }
        binding.tvSelectViewStyleSeparator.visible()
        // The master used for the check below comes from AppUtils.resolveMaster over the mode and
        // the stored master, not from whichMaster alone.
        val whichMaster = AppUtils.resolveMaster(matrixParams.mode, matrixParams.whichMaster)
        // All six conditions must hold. For example, mode all with cartCount "1", the design
        // master, no manage mode, company selection enabled and a giftMessage other than "16"
        // shows the action button. The same setup with mode newest does not.
        val showSelectionBtn = AppState.getInstance().cartCount == "1"
                && !AppState.getInstance().giftMessage.equals("16", ignoreCase = true)
                && (matrixParams.mode.equals("advance_filter", ignoreCase = true)
                || matrixParams.mode.equals("all", ignoreCase = true)
                || matrixParams.mode.equals("all_filter", ignoreCase = true)
                || matrixParams.mode.equals("filter", ignoreCase = true)
                || matrixParams.mode.equals("product_search_online", ignoreCase = true))
                && whichMaster.equals("design_master", ignoreCase = true)
                && matrixParams.myCatalogueManageProductMode.equals("NONE", ignoreCase = true)
                && CompanyConfig.selectionEnabled
        // When the action button is shown, view-style and select-all are hidden, and refreshTab
        // sets the button's label and icon from matrixParams.selectionEnabled.
        if (showSelectionBtn) {
            binding.llViewStyle.gone()
            binding.llSelectAll.gone()
            binding.llAction.visible()
            refreshTab()
        } else {
            binding.llAction.gone()
            // With add/edit enabled, select-all shows SELECT and the view-style label is cleared.
            if (isAddEditProductEnabled()) {
                binding.tvFilterSelectSeparator.visible()
                binding.llSelectAll.visible()
                binding.tvSelect.text = "SELECT"
                binding.tvViewStyle.text = ""
            }
            // An active manage mode then overrides that label: REMOVE_PRODUCT reads REMOVE ALL and
            // any other mode reads SELECT ALL.
            if (!matrixParams.myCatalogueManageProductMode.equals("NONE", ignoreCase = true)) {
                binding.tvFilterSelectSeparator.visible()
                binding.llSelectAll.visible()
                binding.tvSelect.text = if (matrixParams.myCatalogueManageProductMode.equals("REMOVE_PRODUCT", ignoreCase = true)) "REMOVE ALL" else "SELECT ALL"
            }
            // View-style is shown when either the AppState flag or the show_view_style_in_matrix
            // setting allows it.
            val showViewStyle = AppState.getInstance().showViewStyle
                    || AppState.getInstance().settingsMap["show_view_style_in_matrix"].equals("Yes", ignoreCase = true)
            binding.llViewStyle.setVisibleOrGone(showViewStyle)
        }

        // Each tappable area is wired to a listener class with this activity and an integer; the
        // same class appears with different integers for different areas.
        binding.llTotal.setOnClickListener(MatrixFilterClickListener(this, 3))
        binding.llSort.setOnClickListener(MatrixClickListener(this, 0))
        binding.llFilter.setOnClickListener(MatrixFilterClickListener(this, 0))
        binding.llSelectAll.setOnClickListener(MatrixActionClickListener(this, 0))
        binding.llViewStyle.setOnClickListener(MatrixMenuClickListener(this, 1))
        binding.llAction.setOnClickListener(MatrixFilterClickListener(this, 1))
        binding.tvDone.setOnClickListener(MatrixClickListener(this, 1))
        binding.llMarkAsSold.setOnClickListener(MatrixActionClickListener(this, 1))
        binding.llDelete.setOnClickListener(MatrixMenuClickListener(this, 2))
        binding.llAvl.setOnClickListener(MatrixClickListener(this, 2))
        binding.llMore.setOnClickListener(MatrixClickListener(this, 3))
        binding.includeAct.imgSelectAll.setOnClickListener(MatrixActionClickListener(this, 3))
        binding.includeAct.imgClose.setOnClickListener(MatrixMenuClickListener(this, 4))
        binding.includeAct.textWAC.setOnClickListener(MatrixMenuClickListener(this, 0))

        // The page bar, which holds the page label and the two arrows dimmed by
        // updatePageIndicator, exists only in paged mode.
        binding.includeAct.root.setVisibleOrGone(paginated)

        // Results posted under selectionBsResult reach EventDispatcher only while this activity's
        // lifecycle is at least started, and the listener is removed when the activity is
        // destroyed.
        supportFragmentManager.setFragmentResultListener(
            "selectionBsResult",
            this,
            EventDispatcher(this, 2)
        )
        // Order modes start the order status fetch at once.
        if (matrixParams.mode.equals("order", ignoreCase = true) || matrixParams.mode.equals("order_filter", ignoreCase = true)) {
            getViewModel().fetchOrderStatus(matrixParams.orderId)
        }
        // Sort parameters are fetched only once per app state: as long as filterKey is non-null,
        // this fetch is skipped.
        if (AppState.getInstance().filterKey == null) {
            getViewModel().fetchSortParams()
        }
        // The fragment is shown at once with the count passed in only if all of these hold:
        // hasPremium is false, no multi-category result was submitted, category counts are not
        // switched off, and the mode is none of the eight listed. For example, mode all goes
        // straight to the fragment, while mode newest goes to observeMatrixData, which fetches the
        // count first.
        if (!AppState.getInstance().hasPremium) {
            val isMultiCategory = MultiCatSelectTreeActivity.resultSubmitted
            if (!isMultiCategory
                && !AppState.getInstance().settingsMap["show_category_count"].equals("no", ignoreCase = true)) {
                if (!matrixParams.mode.equals("product_search_online", ignoreCase = true)
                    && !matrixParams.mode.equals("newest", ignoreCase = true)
                    && !matrixParams.mode.equals("newest_filter", ignoreCase = true)
                    && !matrixParams.mode.equals("client_past_order", ignoreCase = true)
                    && !matrixParams.mode.equals("client_past_order_filter", ignoreCase = true)
                    && !matrixParams.mode.equals("all_past_orders", ignoreCase = true)
                    && !matrixParams.mode.equals("past_orders", ignoreCase = true)
                    && !matrixParams.mode.equals("single_design_inventory", ignoreCase = true)) {
                    showMatrixFragment()
                    return
                }
            }
        }
        observeMatrixData()
    }

    /**
     * Each call creates a new fragment and replaces whatever the container held, so the list
     * restarts from the params and page current at that time.
     */
    fun showMatrixFragment(): MatrixFragment {
        val fragment = MatrixFragment()
        if (!matrixParams.mode.equals("single_design_inventory", ignoreCase = true)) {
            updateTitle(matrixParams.matrixCount)
        }
        if (paginated) {
            // If the count shrinks, the page is clamped to the last page. Take currentPage 4 and a
            // new count of 60 with 30 per page: pageCount becomes 2, so currentPage becomes 1.
            pageCount = computePageCount(Integer.parseInt(matrixParams.matrixCount))
            if (currentPage >= pageCount) currentPage = pageCount - 1
            updatePageIndicator()
        }
        // The field points at the new fragment before commit(), which runs asynchronously, so its
        // adapter may still be null; enterMultiSelect and exitMultiSelect access it with ?. for
        // that reason.
        matrixFragment = fragment
        fragment.arguments = Bundle().apply {
            putParcelable("matrixParams", matrixParams)
            putInt("currentPage", currentPage)
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, matrixFragment, null)
            .commit()
        return fragment
    }

    /**
     * On page 0 of 3 the label reads Page 1 of 3, imgClose stays at full opacity and imgSelectAll
     * is dimmed to 0.4. On the last page the opposite arrow is dimmed.
     */
    fun updatePageIndicator() {
        val pagination = binding.includeAct
        pagination.textWAC.text = "Page ${currentPage + 1} of $pageCount"
        pagination.imgClose.alpha = if (currentPage < pageCount - 1) 1f else 0.4f
        pagination.imgSelectAll.alpha = if (currentPage > 0) 1f else 0.4f
    }

    fun observeMatrixData() {
        showLoader(true)
        // The count request is made with the current matrixParams, so it includes the filter
        // defaults added in onCreate.
        getViewModel().fetchProductListMatrixCount(matrixParams).observe(this) { result ->
            showLoader(false)
            when (result) {
                is Resource.Success -> {
                    // A count of "0" disables the toolbar buttons, but the fragment is shown
                    // either way.
                    matrixParams.matrixCount = result.data
                    setFilterButtonsEnabled(matrixParams.matrixCount != "0")
                    showMatrixFragment()
                }
                is Resource.Error -> {
                    // On error the count is forced to "0" and the fragment is still shown, so the
                    // screen gets an empty list rather than staying blank.
                    matrixParams.matrixCount = "0"
                    setFilterButtonsEnabled(false)
                    matrixParams.matrixCount = "0"
                    showMatrixFragment()
                }
            }
        }
    }

    /**
     * hasPremium overrides the request and keeps all six buttons enabled. Both clickable and
     * enabled are set, so a disabled button neither reacts nor looks active.
     */
    fun setFilterButtonsEnabled(enabled: Boolean): ActivityMatrixBinding {
        val matrixBinding = binding
        val isEnabled = if (AppState.getInstance().hasPremium) true else enabled
        for (view in listOf<View>(
            matrixBinding.llSort,
            matrixBinding.llFilter,
            matrixBinding.llViewStyle,
            matrixBinding.llAction,
            matrixBinding.llSelectAll,
            matrixBinding.llMore
        )) {
            view.isClickable = isEnabled
            view.isEnabled = isEnabled
        }
        return matrixBinding
    }

    /**
     * Paged mode shows "Rings (45)" for title Rings and count 45, and also fills the totals bar
     * with AppState.lastError followed by gms. Single-design inventory uses the passed text alone
     * as the title. Every other mode hides the totals bar and adds the count only when the
     * navigation-bar count setting reads show.
     */
    fun updateTitle(title: String) {
        if (paginated) {
            getToolbar().setTitle("${matrixParams.matrixTitle} ($title)")
            binding.tvTotalWeight.text = "${AppState.getInstance().lastError} gms"
            binding.llTotal.visible()
            binding.matrixTotalToolbarBottomLine.visible()
        } else if (matrixParams.mode.equals("single_design_inventory", ignoreCase = true)) {
            getToolbar().setTitle(title)
        } else {
            binding.llTotal.gone()
            binding.matrixTotalToolbarBottomLine.gone()
            if (AppState.getInstance().settingsMap["show_hide_count_navigation_bar_matrix"].equals("show", ignoreCase = true)) {
                getToolbar().setTitle("${matrixParams.matrixTitle} ($title)")
            } else {
                getToolbar().setTitle(matrixParams.matrixTitle)
            }
        }
    }

    fun enterMultiSelect() {
        val matrixBinding = binding
        // A cartCount of "0" sends the user to log in instead of entering multi-select.
        if (AppState.getInstance().cartCount == "0") {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            // The selection lists are cleared before the adapter is reset, so no earlier choice
            // carries over into the new selection.
            getViewModel().selectionState = "multi_select"
            getViewModel().selectedItems.clear()
            getViewModel().wishlistItems.clear()

            matrixBinding.llMatrixToolbar.gone()
            matrixBinding.llMultiSelectMatrixToolbar.visible()

            listOf<View>(
                matrixBinding.llMarkAsSold,
                matrixBinding.llDelete,
                matrixBinding.llAvl,
                matrixBinding.tvDeleteSoldSeparator,
                matrixBinding.tvSoldAvlSeparator
            ).forEach { it.visible() }

            // Resets the four action labels to their plain form for an empty selection.
            updateActionCounts(0)

            // The adapter's isMultiSelect flag is read back from the fragment's
            // viewModel.selectionState rather than set directly, and notifyDataSetChanged redraws
            // every row with checkboxes.
            val fragment = matrixFragment
            fragment.adapter?.resetSelection()
            fragment.adapter?.let {
                it.isMultiSelect = fragment.viewModel.selectionState.equals("multi_select", ignoreCase = true)
                it.notifyDataSetChanged()
            }
        }
    }

    fun exitMultiSelect() {
        // unselectedItems is cleared here but not when multi-select starts.
        getViewModel().selectionState = "select"
        getViewModel().selectedItems.clear()
        getViewModel().wishlistItems.clear()
        getViewModel().unselectedItems.clear()

        val fragment = matrixFragment
        fragment.adapter?.resetSelection()
        fragment.adapter?.let {
            it.isMultiSelect = fragment.viewModel.selectionState.equals("multi_select", ignoreCase = true)
            it.notifyDataSetChanged()
        }

        updateActionCounts(0)
        binding.llMultiSelectMatrixToolbar.gone()
        // The normal toolbar comes back in every mode except single-design inventory.
        binding.llMatrixToolbar.setVisibleOrGone(!matrixParams.mode.equals("single_design_inventory", ignoreCase = true))
    }

    /** Shows the selection count next to every multi-select action. */
    fun updateActionCounts(count: Int) {
        val matrixBinding = binding
        if (count <= 0) {
            matrixBinding.tvSold.text = getString(2131952878)
            matrixBinding.tvMarkAsSold.text = getString(2131952906)
            matrixBinding.tvDelete.text = getString(2131951926)
            matrixBinding.tvAvl.text = getString(2131951769)
        } else {
            matrixBinding.tvSold.text = "${getString(2131952878)} ($count)"
            matrixBinding.tvMarkAsSold.text = "${getString(2131952906)} ($count)"
            matrixBinding.tvDelete.text = "${getString(2131951926)} ($count)"
            matrixBinding.tvAvl.text = "${getString(2131951769)} ($count)"
        }
    }

    /** While pins are managed the action button reads "DONE" (a tap leaves the mode); otherwise "ACTION". */
    fun updateManagePinViews() {
        binding.tvDone.text = if (matrixParams.isManagePinProduct) "DONE" else "ACTION"
    }

    /**
     * This reads matrixParams.selectionEnabled, not the CompanyConfig flag that decides whether
     * the button is shown at all, and chooses one of two label and icon pairs.
     */
    fun refreshTab() {
        val matrixBinding = binding
        if (matrixParams.selectionEnabled) {
            matrixBinding.tvAction.setText(2131951950)
            matrixBinding.ivAction.setImageResource(2131230948)
        } else {
            matrixBinding.tvAction.setText(2131951712)
            matrixBinding.ivAction.setImageResource(2131231475)
        }
    }

    override fun onResume() {
        super.onResume()

        // Returning from another screen may change the cart, so paged mode redraws the cart
        // overlay and the title with its count.
        if (paginated) {
            if (ViewUtils.instance == null) {
                ViewUtils.instance = ViewUtils()
            }
            ViewUtils.updateOverlayLayer(cartIcon, "${AppState.getInstance().startTime}")
            updateTitle(matrixParams.matrixCount)
        }
        // Single-design inventory hides the bottom bar. Otherwise it is visible only when not
        // paged, and both its badges and the favourite count are refreshed from AppState.
        if (matrixParams.mode.equals("single_design_inventory", ignoreCase = true)) {
            bottomBar.container.setVisibleOrGone(false)
            bottomBar.render()
        } else {
            bottomBar.container.setVisibleOrGone(!paginated)
            bottomBar.render()
            bottomBar.update(
                AppState.getInstance().startTime.toString(),
                AppState.getInstance().lastError
            )
            CartBadgeController.updateFavourite(AppState.getInstance().favouriteCount.toString())
        }

        // After returning, the multi-select toolbar appears only while the ViewModel still holds
        // selected items. The normal toolbar needs an empty selection plus a non-zero count or
        // hasPremium.
        binding.llMultiSelectMatrixToolbar.setVisibleOrGone(getViewModel().selectedItems.isNotEmpty())

        binding.llMatrixToolbar.setVisibleOrGone(
            getViewModel().selectedItems.isEmpty() && (matrixParams.matrixCount != "0" || AppState.getInstance().hasPremium)
        )

        // Applied last, so it overrides both visibility rules above in single-design inventory
        // mode.
        if (matrixParams.mode.equals("single_design_inventory", ignoreCase = true)) {
            binding.llMatrixToolbar.gone()
            binding.llMultiSelectMatrixToolbar.gone()
        }

        // While cartCount is "0", the popup is not switched off and AppState.isActive is true, a
        // new non-cancellable login warning is built on every resume.
        if (AppState.getInstance().cartCount == "0"
            && !AppState.getInstance().settingsMap["login_for_more_design_popup"].equals("no", ignoreCase = true)
            && AppState.getInstance().isActive) {

            val alertLayout = View.inflate(this, R.layout.alertlayout, null)
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.loginWarning))
            builder.setIcon(2131755008)
            builder.setView(alertLayout)
            builder.setCancelable(false)
            val mAlertDialog: Dialog = builder.create()
            mAlertDialog.show()

            // The proceed checkbox and the close button act on this dialog through
            // MatrixCheckedChangeListener with 0 and MultiActionClickListener with 2.
            alertLayout.findViewById<CheckBox>(R.id.chkProceed)
                .setOnCheckedChangeListener(MatrixCheckedChangeListener(mAlertDialog, 0))
            val button = alertLayout.findViewById<Button>(R.id.btnClose)
            button.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"))
            button.setBackgroundColor(AppUtils.getConfigColor("btn_secondary_foreground_color"))
            button.setOnClickListener(MultiActionClickListener(mAlertDialog, 2))
        }

        // isOfflineMode is set when a product is saved or catalogue products are added/removed.
        val favouritesUpdated = AppState.getInstance().isOfflineMode
        // Each flag is cleared before its fetch, so one setting triggers one reload; when both
        // flags are set, two count fetches start.
        if (favouritesUpdated) {
            AppState.getInstance().isOfflineMode = false
            observeMatrixData()
        }
        if (AppState.getInstance().refreshMatrixCount) {
            AppState.getInstance().refreshMatrixCount = false
            observeMatrixData()
        }
    }

    fun showViewStyleSheet() {
        val sheet = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.view_style_list, null)
        // The helpers return the view with the given id from the inflated layout, and it is cast
        // here to TextView and then RecyclerView, so those ids must name views of these types.
        // They are also given the colour keys passed with them.
        val header = TextFormatter.applyBackgroundAndFind(
            "viewstyle_popup_bg_color", view.findViewById<LinearLayout>(2131362044), view, 2131364240
        ) as TextView
        val rv = TaskDispatcher.colorTextAndFind("highlight_color", header, view, R.id.rv_ViewStyle) as RecyclerView
        rv.setHasFixedSize(true)
        val manager = LinearLayoutManager(this)
        // Orientation 0 is RecyclerView.HORIZONTAL, so the style choices scroll sideways.
        manager.orientation = 0
        rv.layoutManager = manager
        val list = ArrayList<IndexedLabel>()

        if (ViewUtils.instance == null) {
            ViewUtils.instance = ViewUtils()
        }
        // Large screens get seven single styles, 0 to 6. Other screens get four choices, some of
        // which group several style codes in one comma-separated label.
        if (ViewUtils.isLargeScreen(this)) {
            list.add(IndexedLabel("0", 2131231544))
            list.add(IndexedLabel("1", 2131231545))
            list.add(IndexedLabel("2", 2131231546))
            list.add(IndexedLabel("3", 2131231547))
            list.add(IndexedLabel("4", 2131231548))
            list.add(IndexedLabel("5", 2131231549))
            list.add(IndexedLabel("6", 2131231550))
        } else {
            list.add(IndexedLabel("0,1", 2131231539))
            list.add(IndexedLabel("2,6", 2131231540))
            list.add(IndexedLabel("3,4,5", 2131231541))
            list.add(IndexedLabel("9", 2131231543))
        }

        // The adapter marks the current matrixParams.viewStyle with the configured highlight
        // colour, and a pick is reported to MatrixPageListener, which also holds the sheet.
        val selectedStyle = matrixParams.viewStyle
        val highlightColor = AppUtils.getConfigColor("highlight_color")
        val callback = MatrixPageListener(this, sheet)
        val adapter = ViewStyleAdapter()
        adapter.activity = this
        adapter.items = list
        adapter.selectedColor = highlightColor
        adapter.host = callback
        adapter.selectedStyle = selectedStyle
        rv.adapter = adapter

        val closeBtn = view.findViewById<ImageView>(R.id.lb_close)
        closeBtn.setColorFilter(AppUtils.getConfigColor("sort_fg_color"))
        closeBtn.visible()
        closeBtn.setOnClickListener(BottomSheetDismissListener(sheet, 0))
        sheet.setContentView(view)
        // view.parent exists only after setContentView, so the behaviour lookup and the
        // transparent background must come after it. Because the sheet is not hideable, dragging
        // cannot dismiss it; only the close button or a tap outside can.
        val behavior = BottomSheetBehavior.from(view.parent as View)
        behavior.isHideable = false
        if (ViewUtils.instance == null) {
            ViewUtils.instance = ViewUtils()
        }
        if (ViewUtils.isLargeScreen(this)) {
            // On large screens the sheet first opens 600 pixels high; other screens keep the
            // default peek height.
            behavior.peekHeight = 600
        }
        (view.parent as View).setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent))
        sheet.show()
    }

    /**
     * Does the same badge and title refresh as onResume, without the visibility changes; a
     * successful reorder-all calls it.
     */
    fun refreshTotals() {
        if (paginated) {
            if (ViewUtils.instance == null) {
                ViewUtils.instance = ViewUtils()
            }
            ViewUtils.updateOverlayLayer(cartIcon, AppState.getInstance().startTime.toString())
            updateTitle(matrixParams.matrixCount)
        }
        bottomBar.update(AppState.getInstance().startTime.toString(), AppState.getInstance().lastError)
        CartBadgeController.updateFavourite(AppState.getInstance().favouriteCount.toString())
    }

    override fun onBackPressed() {
        // With the advance filter enabled, leaving clears promotions, resets the scroll position
        // to 0 and clears the selected index to -1.
        if (AppState.getInstance().settingsMap["show_advance_filter"].equals("Yes", ignoreCase = true)) {
            if (AppState.getInstance().promotions != null) {
                AppState.getInstance().promotions.clear()
            }
            AppState.getInstance().scrollPosition = 0
            AppState.getInstance().selectedIndex = -1
        }
        AppState.getInstance().tags.clear()
        if (AppState.getInstance().settingsMap["show_inventory_switch_in_design_mode"].equals("Yes", ignoreCase = true)) {
            AppState.getInstance().designType = "design_master"
        }
        // Leaving REMOVE_PRODUCT mode with a non-empty searchHistory asks for confirmation and
        // does not call super, so the activity stays open until MatrixExitListener acts.
        if (matrixParams.myCatalogueManageProductMode.equals("REMOVE_PRODUCT", ignoreCase = true)
            && AppState.getInstance().searchHistory.size > 0) {
            val dialog = JfAlertDialog.create(this)
            dialog.setTitle(getString(R.string.warning), true)
            dialog.setMessage(getString(R.string.confirm_update_to_launcher), true)
            dialog.setPositiveText(getString(R.string.alert_reject))
            dialog.setNegativeText(getString(R.string.alert_continue), true)
            dialog.cancelable = false
            dialog.iconType = 4
            dialog.setButtonColors(
                AppUtils.getConfigColor("btn_primary_color"),
                AppUtils.getConfigColor("btn_primary_foreground_color"),
                AppUtils.getConfigColor("btn_primary_color"),
                AppUtils.getConfigColor("btn_primary_foreground_color")
            )
            dialog.buttonListener = MatrixExitListener(this)
            dialog.show()
        } else {
            // Only the direct path clears hasPremium and filterValues before going back.
            AppState.getInstance().hasPremium = false
            AppState.getInstance().filterValues.clear()
            super.onBackPressed()
        }
    }

    /**
     * Starts the activity with the params under the matrixParams key that onCreate reads; setFlags
     * replaces any flags already on the intent.
     */
    object Launcher {
        @JvmStatic
        fun start(context: Context, matrixParams: MatrixParams, flags: Int) {
            val intent = Intent(context, MatrixActivity::class.java)
            intent.putExtra("matrixParams", matrixParams)
            intent.setFlags(flags)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startCatalogue(
            context: Context, mode: String?, categoryId: String, myCatalogueId: String,
            matrixTitle: String, matrixCount: String, whichMaster: String, manageMode: String?
        ) {
            // A null mode becomes an empty string and a null manage mode becomes NONE, the value
            // the menu and toolbar checks treat as no manage mode.
            start(context, MatrixParams().apply {
                this.mode = mode ?: ""
                this.categoryId = categoryId
                this.myCatalogueId = myCatalogueId
                this.matrixTitle = matrixTitle
                this.matrixCount = matrixCount
                this.whichMaster = whichMaster
                myCatalogueManageProductMode = manageMode ?: "NONE"
            }, 0)
        }
    }

    companion object {
        /** The flags every matrix launch passes to Launcher.start. */
        const val NO_FLAGS = 0

        @JvmStatic
        fun joinSelectedIds(activity: MatrixActivity): String {
            val sb = StringBuilder()
            for (i in activity.getViewModel().selectedItems.indices) {
                if (activity.getViewModel().selectedItems.size - 1 == i) {
                    sb.append(activity.getViewModel().selectedItems[i])
                } else {
                    sb.append(activity.getViewModel().selectedItems[i]).append(",")
                }
            }
            return sb.toString()
        }

        @JvmStatic
        fun markProducts(activity: MatrixActivity, action: String?, productIds: String?) {
            activity.showLoader(true)
            activity.getViewModel().markProducts(action, productIds)
                .observe(activity, Observer(MatrixResultUpdater(activity)))
        }

        @JvmStatic
        fun isAddEditProductEnabled(): Boolean =
            AppState.getInstance().settingsMap["add_edit_product_via_app"].equals("Yes", ignoreCase = true) &&
                    (AppState.getInstance().giftMessage.equals("1", ignoreCase = true) ||
                            AppState.getInstance().giftMessage.equals("14", ignoreCase = true))

        /** Number of pages needed for [count] products with the configured page size (default 30). */
        @JvmStatic
        fun computePageCount(count: Int): Int {
            // The page size must be a decimal integer, or parseInt throws. With the default of 30,
            // a count of 30 gives 1 page, 31 gives 2 and 95 gives 4, and a count of 0 still gives
            // 1.
            val pageSize = AppState.getInstance().settingsMap["matrix_scroll_style_continuous_scroll_page_count"]
            val perPage = Integer.parseInt(pageSize ?: "30")
            return if (count <= perPage) 1 else Math.ceil((count.toFloat() / perPage).toDouble()).toInt()
        }

        @JvmStatic
        fun launchMatrix(
            context: Context,
            mode: String?,
            title: String?,
            whichMaster: String
        ) {
            // Fields not set here keep their MatrixParams defaults; in paged mode onCreate parses
            // matrixCount, so its default must be numeric.
            Launcher.start(context, MatrixParams().apply {
                this.mode        = mode ?: ""
                this.matrixTitle = title ?: ""
                this.whichMaster = whichMaster
            }, 0)
        }

        @JvmStatic
        fun launchCategoryMatrix(
            context: Context,
            mode: String?,
            categoryId: String,
            featuredId: String,
            matrixTitle: String,
            matrixCount: String,
            viewStyle: String,
            whichMaster: String
        ) {
            Launcher.start(context, MatrixParams().apply {
                this.mode                    = mode ?: ""
                this.categoryId              = categoryId
                this.featuredId              = featuredId
                this.matrixTitle             = matrixTitle
                this.viewStyle               = viewStyle
                this.matrixCount             = matrixCount
                this.whichMaster             = whichMaster
                // Category launches always set pageValue to No, while feature launches pass
                // catName there instead.
                this.pageValue               = "No"
            }, 0)
        }

        @JvmStatic
        fun launchFeatureMatrix(
            context: Context,
            mode: String?,
            categoryId: String,
            collectionId: String,
            matrixTitle: String,
            matrixCount: String,
            catBrandingImage: String,
            sortPosition: String,
            viewStyle: String,
            catName: String?,
            whichMaster: String
        ) {
            Launcher.start(context, MatrixParams().apply {
                this.mode                    = mode ?: ""
                this.categoryId              = categoryId
                this.collectionId            = collectionId
                this.pageValue               = catName
                this.matrixTitle             = matrixTitle
                this.viewStyle               = viewStyle
                this.matrixCount             = matrixCount
                this.sortPosition            = sortPosition
                this.categoryBrandingImage   = catBrandingImage
                this.whichMaster             = whichMaster
            }, 0)
        }

        @JvmStatic
        fun launchProductSearch(
            context: Context,
            searchQuery: String,
            pageValue: String?,
            searchMap: HashMap<String, String>
        ) {
            Launcher.start(context, MatrixParams().apply {
                // Search launches fix the mode and title; entries from searchMap are copied into
                // the params' own map, so later changes to the caller's map do not reach it.
                this.mode                 = "product_search_online"
                this.matrixTitle          = "Search Result"
                this.searchQuery          = searchQuery
                this.pageValue            = pageValue
                this.searchMap.putAll(searchMap)
            }, 0)
        }

        @JvmStatic
        fun launchMyCatalogue(
            context: Context,
            categoryId: String,
            myCatalogueId: String,
            matrixTitle: String,
            matrixCount: String,
            whichMaster: String
        ) {
            Launcher.start(context, MatrixParams().apply {
                // The my_catalogue mode set here is one of the two catalogue modes that the menu
                // and banner rules treat specially.
                this.mode          = "my_catalogue"
                this.categoryId    = categoryId
                this.myCatalogueId = myCatalogueId
                this.matrixTitle   = matrixTitle
                this.matrixCount   = matrixCount
                this.whichMaster   = whichMaster
            }, 0)
        }

        @JvmStatic
        fun launchFeaturedCatalogue(
            context: Context,
            mode: String?,
            catId: String,
            featureId: String,
            catalogueId: String,
            matrixTitle: String,
            matrixCount: String,
            sortPosition: String,
            whichMaster: String
        ) {
            Launcher.start(context, MatrixParams().apply {
                this.mode               = mode ?: ""
                this.categoryId         = catId
                this.featuredId         = featureId
                this.myCatalogueId      = catalogueId
                this.matrixTitle        = matrixTitle
                this.sortPosition       = sortPosition
                this.whichMaster        = whichMaster
                this.matrixCount        = matrixCount
                // Only this launcher sets isCatalogueFeature, combining feature, category and
                // catalogue ids in one launch.
                this.isCatalogueFeature = true
            }, 0)
        }
    }
}
