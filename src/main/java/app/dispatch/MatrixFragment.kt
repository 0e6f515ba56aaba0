/*
 * Shows a paged grid or list of DesignItem records and runs cart, wishlist and catalogue actions
 * on them. onCreateView reads MatrixParams from saved state or arguments, and takes the page size,
 * scroll mode, columns, orientation and padding from the view style and app settings. It then
 * requests the first page only when maxOrderQty is above zero. loadPage fetches through a liveData
 * builder, appends results to the activity-scoped view model's matrixItems, and creates the
 * adapter once and refreshes it after that. isLoading and hasError gate ensurePageLoaded;
 * reloadPage empties the list and resets both flags before loading again.
 */
package app.dispatch

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.lifecycle.liveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalogue.AppState
import app.catalogue.DrawableUtils
import app.catalogue.LoginHelper
import app.catalogue.Result
import app.catalogue.UiText
import app.catalogue.ViewUtils
import app.dialogs.DispatchingCallback
import app.dialogs2.JfAlertDialog
import app.handlers.CallbackHandler
import app.helpers.AppUtils
import app.location.EventDispatcher
import app.matrix.DesignItem
import app.matrix.MatrixParams
import app.matrix.adapter.MatrixAdapter
import app.matrix.coroutines.AddToCartWishlistCoroutine
import app.matrix.coroutines.fetchProductsJob
import app.matrix.coroutines.removeFromCartWishlistJob
import app.util3.AppUtils as NumberUtils
import com.evravan.jewelflowpro.feature_matrix.ui.FunctionObserver
import app.ui2.MultiModeLambda
import app.ui2.gone
import app.ui2.setOnRunClickListener
import app.ui2.showLoader
import app.ui2.setVisibleOrGone
import app.ui2.visible
import app.ui2.showSuccessMessage
import app.viewbinding.FragmentMatrixBinding
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.feature_account.LoginActivity
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel
import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

class MatrixFragment : GeneratedComponentFragment(0) {

    /**
     * Assigned in onCreateView; most methods below read it, so they must not run before the view
     * exists.
     */
    lateinit var binding: FragmentMatrixBinding

    /**
     * Created once in loadPage, when a non-empty result arrives for an active account; later
     * results only notify it, and reloadPage keeps it.
     */
    var adapter: MatrixAdapter? = null
    var layoutManager: GridLayoutManager? = null
    /**
     * Built in onCreateView for view style 0 with a branding image; it is put at index 0 of
     * matrixItems only when the adapter is created.
     */
    var bannerDesign: DesignItem? = null

    /**
     * Parsed from matrixParams.matrixCount; zero or less skips loading and shows the no-data view,
     * and the value appears in the single_design_inventory title.
     */
    var maxOrderQty = 0
    var isBottomSheetVisible = false
    /**
     * Set true by its callers, ensurePageLoaded and reloadPage, before loadPage runs; loadPage
     * only clears it, in its result callback.
     */
    var isLoading = false
    /**
     * Once a load fails, ensurePageLoaded starts nothing until reloadPage clears this.
     */
    var hasError = false
    /**
     * Set in onCreateView for the pagination scroll style or a named-wishlist mode. While true, no
     * ContinuousScrollListener is attached, currentPage is not advanced after a load, and each
     * load scrolls back to the top.
     */
    var isContinuousScroll = false
    /**
     * Page index used by ensurePageLoaded; advanced by one after each successful load when
     * isContinuousScroll is false.
     */
    var currentPage = 0
    var pageCount = 30  // Default page load count
    var matrixParams = MatrixParams()

    /**
     * Shared with the host activity, so matrixItems and the selection sets outlive this fragment's
     * view and are cleared explicitly in onCreateView and reloadPage.
     */
    val viewModel: MatrixViewModel by activityViewModels()
    val toolbarAnimator = MultiModeLambda(
        Ref.ObjectRef<Job?>(),
        lifecycleScope,
        { _: Any? ->
            binding.llProductCounter.animate().translationY(300f).setDuration(200).start()
            isBottomSheetVisible = false
        },
        0
    )

    @SuppressLint("NotifyDataSetChanged")
    fun loadPage(pageIndex: Int) {
        this.showLoader(true)


        // Observing with viewLifecycleOwner delivers the fetch result only while the view is at
        // least started, and drops it once the view is destroyed.
        liveData {
            fetchProductsJob(
                viewModel,
                this,
                matrixParams,
                pageIndex,
                pageCount
            )
        }.observe(
            viewLifecycleOwner
        ) { result: Result<List<DesignItem>> ->
            this.showLoader(false)
            if (result is Result.Success) {
                // Appends instead of replacing; reloadPage is the path that empties the list.
                viewModel.matrixItems.addAll(result.data)
                // Tests the accumulated list, so a later empty page still takes the display path,
                // while an empty first result shows the no-data view.
                if (viewModel.matrixItems.isNotEmpty()) {
                    val firstItem = viewModel.matrixItems.first()
                    // Example: designCode D12 with maxOrderQty 5 gives the title READY STOCK OF
                    // D12 (5).
                    if (matrixParams.mode.equals("single_design_inventory", true)) {
                        (requireActivity() as MatrixActivity).updateTitle("READY STOCK OF "+firstItem.designCode + " (" + maxOrderQty + ")")
                    }
                    // checkUserStatus is called statically below, so the singleton is created
                    // first if it is absent.
                    if (LoginHelper.instance == null) {
                        LoginHelper.instance = LoginHelper()
                    }
                    val expiredMessage = firstItem.userExpired
                    val expiredPopupText = firstItem.statusPopupText

                    // The expiry texts come from the first item only. When the check fails nothing
                    // is shown or refreshed, but isLoading is still reset below.
                    val isAccountActive =
                        LoginHelper.checkUserStatus(requireActivity(), expiredMessage, expiredPopupText)

                    if (isAccountActive) {
                        if (adapter == null) {
                            try {
                                // The banner joins the list only here, at adapter creation, so it
                                // sits before the first page's items.
                                bannerDesign?.let { viewModel.matrixItems.add(0, it) }

                                val recyclerView: RecyclerView = binding.rvMatrix
                                // Cells are sized against the measured size minus padding; for
                                // example, a width of 1080 with 12px padding on each side gives
                                // 1056.
                                val availableWidth = recyclerView.measuredWidth - (recyclerView.paddingLeft + recyclerView.paddingRight)
                                val availableHeight = recyclerView.measuredHeight - (recyclerView.paddingTop + recyclerView.paddingBottom)
                                val availableSpacing = Size(availableWidth, availableHeight)

                                    adapter = MatrixAdapter(
                                        requireActivity(),
                                        viewModel.matrixItems,
                                        matrixParams.mode,
                                        matrixParams.viewStyle,
                                        availableSpacing,
                                        matrixParams.isManagePinProduct,
                                        !matrixParams.myCatalogueManageProductMode.equals("NONE", true),
                                        viewModel.selectionState.equals("multi_select",true),
                                        CallbackHandler(this, 5)


                                    )
                                // Stable ids let the full notifyDataSetChanged refreshes keep
                                // views matched to items by id.
                                adapter!!.setHasStableIds(true)
                                binding.rvMatrix.adapter = adapter
                            } catch (e: Exception) {
                                // A failure while building the adapter is only logged; the list
                                // then has no adapter, and the toolbar and visibility steps below
                                // still run.
                                e.printStackTrace()
                            }
                        } else {
                            adapter!!.notifyDataSetChanged()
                        }

                        // Scroll-driven paging moves to the next index; in the other mode
                        // currentPage stays as the caller set it.
                        if(!isContinuousScroll){
                            currentPage++
                        }
                        val activity = (requireActivity() as MatrixActivity)
                        // Multi-select swaps the normal toolbar for the selection toolbar;
                        // otherwise the normal toolbar is hidden only in single_design_inventory
                        // mode.
                        if (viewModel.selectionState.equals("multi_select",true)){
                            activity.getToolbarLayout().gone()
                            activity.getMultiSelectToolbar().visible()
                        }else{
                            activity.getToolbarLayout().setVisibleOrGone(!matrixParams.mode.equals("single_design_inventory",true))
                            activity.getMultiSelectToolbar().gone()
                        }
                        binding.rvMatrix.visible()
                        binding.llNoData.gone()
                    }
                } else {
                        showNoData()
                }
                if(isContinuousScroll){
                    binding.rvMatrix.scrollToPosition(0)
                }
                isLoading = false
            } else if (result is Result.Error) {
                isLoading = false
                hasError = true
                // A failed first page, or any failure while isContinuousScroll is true, replaces
                // the list with the no-data view; a failed later scroll page leaves loaded items
                // visible.
                if(isContinuousScroll || currentPage==0) {
                    showNoData()
                }
            }
        }
    }


    companion object {
    /**
     * Has three outcomes. A cartCount of "0" opens the login screen. With session-based cart
     * operation and a discountAmount of "0", it opens the cart session list instead. Otherwise the
     * add call runs and its result goes to MatrixResultHandler.
     */
    fun addToCart(
        fragment: MatrixFragment,
        cartSessionMasterId: String,
        item: DesignItem,
        cartType: Int,
        mode: Int
    ) {
        if(AppState.getInstance().cartCount.equals("0")){
            fragment.startActivity(
                Intent(
                    fragment.requireContext(),
                    LoginActivity::class.java
                )
            )
        }else if("Yes".equals(
                AppState.getInstance().settingsMap["cart_operation_based_on_session"]
            ) && "0"==AppState.getInstance().discountAmount){
            fragment.startActivity(
                Intent(
                    fragment.requireContext(),
                    CartSessionListActivity::class.java
                )
            )
        }else {
            fragment.showLoader(true)
            // Observed with the fragment itself as lifecycle owner, so delivery follows the
            // fragment's lifecycle rather than its view's.
            liveData {
                AddToCartWishlistCoroutine(
                    fragment.viewModel,
                    cartSessionMasterId,
                    item.designType,
                    item.designMasterId,
                    mode.toString()
                ).run(this)
            }.observe(fragment, FunctionObserver<Any?> {
                if (it is Result.Success<*> && cartSessionMasterId == "temp_cart") item.inCartQty = mode.toString() // the cell shows the added quantity
                MatrixResultHandler(
                cartType,
                item, fragment, cartSessionMasterId
            )(it) })
        }


    }

    /**
     * On success it shows the server text in a dialog that can't be cancelled; data must be a
     * String or the cast throws. On error it only shows the message and the screen stays open.
     */
    fun handleResult(fragment: MatrixFragment, result: Result<*>) {
        if (result is Result.Success<*>) {
            val dialog = JfAlertDialog.create(fragment.requireActivity())
            dialog.setTitle("", false)
            dialog.setMessage(result.data as String, true)
            dialog.setPositiveText("OK")
            dialog.cancelable = false
            // Closing the confirmation ends the catalogue add/remove: the selection is dropped and the screen closes.
            dialog.dismissListener = JfAlertDialog.DismissListener {
                AppState.getInstance().searchHistory.clear()
                fragment.requireActivity().finish()
            }
            dialog.show()
        } else if (result is Result.Error) {
            fragment.requireActivity().showSuccessMessage(result.message)
        }
    }
    /**
     * Shows the loader, then runs removeFromCartWishlistJob for the item's designMasterId and
     * designType in the given session; results other than success reach MatrixResultHandler
     * unchanged.
     */
    fun addToWishList(
        position: Int,
        item: DesignItem,
        fragment: MatrixFragment,
        cartSessionId: String
    ) {
        fragment.showLoader(true)
        liveData {
            removeFromCartWishlistJob(
                fragment.viewModel,
                this,
                cartSessionId,
                item.designMasterId,
                item.designType
            )
        }.observe(fragment, FunctionObserver<Any?> {
            // a removal answers with the server's message; the handler takes action 3 as "removed"
            MatrixResultHandler(position,item,fragment,cartSessionId)(if (it is Result.Success<*>) Result.Success(3, UiText.DynamicString(it.data as String)) else it)
        })
    }


    }

    /**
     * Restarts listing from pageIndex. It empties the shared items, clears hasError and sets
     * isLoading, so ensurePageLoaded can't start a second load meanwhile.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun reloadPage(pageIndex: Int) {
        viewModel.matrixItems.clear()
        adapter?.notifyDataSetChanged()

        currentPage = pageIndex
        hasError = false
        isLoading = true
        loadPage(pageIndex)
    }

    /**
     * Style 9 always counts as single column, and style 2 counts only on large screens; the result
     * decides snapping and padding in onCreateView.
     */
    fun isSingleColumn(): Boolean {
        if (matrixParams.viewStyle.equals("9",true)) {
            return true
        }
        if (ViewUtils.instance == null) {
            ViewUtils.instance = ViewUtils()
        }
        return ViewUtils.isLargeScreen(requireActivity()) && matrixParams.viewStyle.equals("2",true)
    }

    /**
     * Returns the binding unchanged; it starts loading currentPage only when no load is running
     * and no earlier load has failed.
     */
    fun ensurePageLoaded(): FragmentMatrixBinding {
        val currentBinding = binding
        if (!isLoading && !hasError) {
            isLoading = true
            loadPage(currentPage)
        }

        return currentBinding
    }
    /**
     * Only catalogue manage modes touch the button. With at least one searchHistory entry, the
     * label is built from two string resources around the count, for example count 3 between the
     * remove-from and catalogue texts in REMOVE_PRODUCT. With no entries the button is hidden, and
     * in mode NONE it is left as it is.
     */
    public fun updateCatalogueButton(): FragmentMatrixBinding {
        if (!matrixParams.myCatalogueManageProductMode.equals("NONE",true)) {
            if(AppState.getInstance().searchHistory.size>=1){
                if(matrixParams.myCatalogueManageProductMode.equals("REMOVE_PRODUCT",true)) {
                    binding.llCatalogueBtn.visible()
                    binding.btnCatalogueAction.text = getString(R.string.number_label_remove_from) + " " + (AppState.getInstance().searchHistory.size) + " " + getString(R.string.catalogue)
                }else if(matrixParams.myCatalogueManageProductMode.equals("ADD_PRODUCT",true)) {
                    binding.llCatalogueBtn.visible()
                    binding.btnCatalogueAction.text = getString(R.string.number_label_add_to) + " " + (AppState.getInstance().searchHistory.size) + " " + getString(R.string.catalogue)
                }
            }else{
                binding.llCatalogueBtn.gone()
            }
        }
        return binding
    }

    /**
     * Hides the list and the multi-select toolbar, keeps the normal toolbar only for premium
     * users, and shows the no-data message.
     */
    public fun showNoData(): FragmentMatrixBinding {
        val activity = (requireActivity() as MatrixActivity)
        activity.getToolbarLayout().setVisibleOrGone(AppState.getInstance().hasPremium)
        activity.getMultiSelectToolbar().gone()
        binding.rvMatrix.gone()
        binding.llNoData.visible()

        val msg = getString(R.string.msg_no_data)
        binding.tvErrorMsg.text =  msg
        binding.tvErrorMsg.visible()

        return binding
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMatrixBinding.inflate(inflater, container, false)
        // Saved state wins over arguments when it holds matrixParams. When both are null, the defaults above are kept.
        val newState = savedInstanceState?.takeIf { it.containsKey("matrixParams") } ?: arguments
        newState?.let { state ->

            viewModel.matrixItems.clear()
            if(AppState.getInstance().settingsMap.containsKey("default_matrix_page_load")){
                // The default_matrix_page_load setting replaces the default of 30. In pagination
                // or named-wishlist mode, the continuous-scroll page count setting replaces both,
                // defaulting to 30 when absent; toInt throws if that value isn't a plain integer.
                pageCount = NumberUtils.normalizeDecimal(AppState.getInstance().settingsMap["default_matrix_page_load"]).toInt()
            }
            // The typed getParcelable overload exists from API 33; older versions use the untyped
            // call.
            matrixParams =
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) state.getParcelable("matrixParams", MatrixParams::class.java) else state.getParcelable(
                    "matrixParams"
                )) ?: MatrixParams()
            if(AppState.getInstance().settingsMap["matrix_scroll_style"].equals("pagination",true) || AppUtils.isNamedWishlistMode(matrixParams.mode)){
                // Only in this mode is currentPage restored from the state bundle.
                currentPage = state.getInt("currentPage", 0)
                pageCount = (AppState.getInstance().settingsMap["matrix_scroll_style_continuous_scroll_page_count"] ?: "30").toInt()
                isContinuousScroll = true
            }
            if(AppUtils.isNamedWishlistMode(matrixParams.mode)){
                isContinuousScroll = true
            }
            maxOrderQty = NumberUtils.normalizeDecimal(matrixParams.matrixCount).toInt()
            viewModel.wishlistItems.clear()
            viewModel.selectedItems.clear()
            viewModel.unselectedItems.clear()
        }
        binding.borderLayout.setBackgroundColor(AppUtils.getConfigColor("matrix_border_color"))
        binding.tvErrorMsg.setTextColor(AppUtils.getConfigColor("matrix_toolbar_fg_color"))
        binding.llCatalogueBtn.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"))
        if (DrawableUtils.instance == null) {
            DrawableUtils.instance = DrawableUtils()
        }
        binding.btnCatalogueAction.background = DrawableUtils.get().createBackground(requireContext(), AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor("btn_primary_color"), 4, 2)
        binding.btnCatalogueAction.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"))
        val recyclerView: RecyclerView = binding.rvMatrix
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        recyclerView.setHasFixedSize(true)


        // Example: style 1 gives two columns, and styles 2, 3, 4, 5, 6, 8 and 9 give one. Any
        // other style gives four on a large screen and two otherwise.
        val spanCount = when (matrixParams.viewStyle) {
            "1" -> 2
            "2" -> 1
            "5", "4", "3" -> 1
            "9", "8", "6" -> 1
            else -> {
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = ViewUtils()
                }
                if (ViewUtils.isLargeScreen(requireActivity())) 4 else 2
            }
        }
        // Only styles 3, 4 and 5 are list views; they get horizontal orientation below.
        val listView = when (matrixParams.viewStyle) {
            "1" -> false
            "2" -> false
            "5", "4", "3" -> true
            "9", "8", "6" -> false
            else -> false
        }
        // Per-style count handed to ContinuousScrollListener; for example, style 9 uses 3 and
        // unlisted styles use 10.
        val continuousScrollCount = when(matrixParams.viewStyle){
            "1"->10
            "2"->5
            "5", "4", "3" -> 5
            "9"->3
            "8", "6" -> 5
            else->10
        }

        // List styles scroll horizontally, all others vertically
        layoutManager = GridLayoutManager(
            activity,
            spanCount,
            if (listView) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL,
            false
        )
        recyclerView.layoutManager = layoutManager
        // Single-column layouts snap one item at a time.
        if(isSingleColumn()){
            PagerSnapHelper().attachToRecyclerView(recyclerView)
        }

        // Card style adds 4dp on every side; multi-column grids get a 16dp bottom padding in both
        // styles.
        if(AppState.getInstance().settingsMap.get("matrix_display_style").equals("card",true)){
            if (ViewUtils.instance == null) {
                ViewUtils.instance = ViewUtils()
            }
            val padding = ViewUtils.dpToPx(activity, 4)
            if(listView || isSingleColumn()) {
                recyclerView.setPadding(
                    padding,
                    padding,
                    padding,
                    padding

                )
            }else{
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = ViewUtils()
                }
                recyclerView.setPadding(
                    padding,
                    padding,
                    padding,
                    ViewUtils.dpToPx(activity, 16)

                )
            }

        }else {

            if (listView || isSingleColumn()) {

            recyclerView.setPadding(
                0,
                0,
                0,
                0
            )
            }else{
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = ViewUtils()
                }
                recyclerView.setPadding(
                    0,
                    0,
                    0,
                    ViewUtils.dpToPx(activity, 16)
                )
            }
        }
        // With clipToPadding off, items scroll through the padding area instead of being cut at
        // its edge.
        recyclerView.clipToPadding = false

        if (listView) {
            // Turns the expand icon to match horizontal scrolling.
            binding.ivExpand.rotation = -90f
        }
        binding.llProductCounter.apply {
            // Starts the counter 300px below its place, the same offset that toolbarAnimator
            // returns it to.
            translationY = 300f
            visible()
        }

        // The listener is attached only when isContinuousScroll is false.
        if (!isContinuousScroll) {
            binding.rvMatrix.addOnScrollListener(ContinuousScrollListener(this, binding, continuousScrollCount))
        }

        // This runs before the banner is built below. The banner still reaches the list, because
        // the LiveData observer gets results only once the view lifecycle has started, after this
        // method returns.
        if (maxOrderQty > 0) {
            this@MatrixFragment.ensurePageLoaded()
        } else {
            showNoData()
        }


        binding.btnCatalogueAction.setOnRunClickListener { BackgroundTask(this, 0)() }
        // Tapping the counter jumps back to the first item.
        binding.llProductCounter.setOnRunClickListener { binding.rvMatrix.scrollToPosition(0) }
        if(matrixParams.viewStyle=="0" && matrixParams.categoryBrandingImage.length>0){
            // An empty or "0" collectionId selects the category image path, otherwise the
            // collection path; both are prefixed with the cdn setting.
            val imagePath:String =if(matrixParams.collectionId.equals("",true) ||matrixParams.collectionId.equals("0",true) ) {
                "${AppState.getInstance().settingsMap["cdn"]}${AppState.getInstance().categoryImagePath}${matrixParams.categoryBrandingImage}"
            }else{
                "${AppState.getInstance().settingsMap["cdn"]}${AppState.getInstance().collectionImagePath}${matrixParams.categoryBrandingImage}"
            }
            bannerDesign = DesignItem().apply {
                isBanner = true
                imageUrl = imagePath
            }
        }

       updateCatalogueButton()
        // Register listeners
        childFragmentManager.setFragmentResultListener("NamedWishListBs", this, EventDispatcher(this, 3))
        // Results from child fragments under the keys NamedWishListBs and selectionBsResult go to
        // dispatchers that hold this fragment, and only while it is at least started.
        childFragmentManager.setFragmentResultListener("selectionBsResult",this,DispatchingCallback(this, 1))
        return binding.root
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()

        // Runs on every resume, so cells and the catalogue button show changes made to the shared
        // lists or searchHistory while the fragment was away.
        adapter?.notifyDataSetChanged()
        this.updateCatalogueButton()
    }


}
