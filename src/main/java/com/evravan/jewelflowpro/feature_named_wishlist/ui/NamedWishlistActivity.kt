/*
 * Shows the user's named wishlists in a grid and lets them create, rename, empty or delete one, or
 * open one in MatrixActivity. onCreate looks up each required view by hand, builds the binding
 * from them and throws if any is missing, then starts the first load. Every server action runs as
 * a coroutine inside a liveData block that this activity observes. The load result either fills
 * the adapter or shows a message in the empty-state layout. The wishlist whose option sheet is
 * open is kept in wishlistItem, and that value survives recreation through the saved state.
 */
package com.evravan.jewelflowpro.feature_named_wishlist.ui

import adapter.WishlistAdapter
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import callbacks.SelectionResultCallback
import app.catalogue.AppDataManager
import app.catalogue.AppState
import app.catalogue.MultiCallback
import app.catalogue.Result
import app.catalogue.UiText
import app.catalogue.ViewUtils
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity
import model.WishlistItem as NamedWishlist
import androidx.lifecycle.liveData
import databinding.ActivityNamedWishlistBinding
import databinding.SimpleViewBinding
import app.dialogs2.ToolbarHelper
import app.ui2.gone
import app.ui2.showLoader
import app.ui2.visible
import app.helpers.AppUtils
import input.TextInputDialog
import app.matrix.MatrixParams
import model.WishlistItem
import model.WishlistSelection
import references.WishlistClickReference
import toolbar.ToolbarBinding
import wishlist.CreateNamedWishlistCoroutine
import wishlist.CreateWishlistResultHandler
import app.wishlist.coroutines.FetchNamedWishlistCoroutine
import app.wishlist.coroutines.NamedWishlistBaseActivity
import wishlist.WishlistOptionReference
import wishlist.DeleteNamedWishlistCoroutine
import app.wishlist.coroutines.EmptyNamedWishlistCoroutine
import app.wishlist.coroutines.RenameNamedWishlistCoroutine
import app.dialogs.SelectionBottomSheet
import com.evravan.jewelflowpro.common.models.MenuOption

/**
 * Takes part in the wishlist flows through NamedWishlistBaseActivity; the loader calls and the
 * result handlers all receive this activity.
 */
class NamedWishlistActivity : NamedWishlistBaseActivity() {
    // Exposed property for binding
    lateinit var binding: ActivityNamedWishlistBinding
        /**
         * Assigned only in onCreate, and only once every required view has been found, so reading
         * it earlier throws UninitializedPropertyAccessException.
         */
        private set
    /**
     * Set by showOptionBottomSheet and read by onWishlistOptionSelected; while it is null, an
     * option choice is ignored.
     */
    private var wishlistItem: WishlistItem? = null

    /**
     * Created lazily and kept across configuration changes; the coroutines and
     * NamedWishlistQuantityUpdater reach it through this property.
     */
    val viewModel: NamedWishlistViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An options sheet the framework restores after a turn answers for the wishlist it was opened on.
        savedInstanceState?.getStringArray("wishlistItem")?.let { wishlistItem = NamedWishlist(it[0], it[1]) }
        val view = layoutInflater.inflate(R.layout.activity_wishlist, null, false)
        // Holds the id named in the final error; it moves forward after each lookup that succeeds,
        // so the throw names the first required view that was not found.
        var missingId = R.id.tru
        val toolbarView = AppUtils.findViewByIdInChildren<android.view.View>(view, R.id.tru)
        if (toolbarView != null) {
            ToolbarBinding.bind(toolbarView)
            missingId = R.id.trueLayout
            val emptyView = AppUtils.findViewByIdInChildren<android.view.View>(view, R.id.trueLayout)
            if (emptyView != null) {
                // Does the same for children of the empty-state layout; if btnSortNWishlist is
                // absent, the error names it.
                var missingChildId = R.id.btnSortNWishlist
                if ((AppUtils.findViewByIdInChildren(emptyView, R.id.btnSortNWishlist) as Button?) != null) {
                    // A non-LinearLayout here fails with ClassCastException rather than with the
                    // missing-view message.
                    val emptyLayout = emptyView as LinearLayout
                    if ((AppUtils.findViewByIdInChildren(emptyView, R.id.imgMenu) as ImageView?) != null) {
                        val title = AppUtils.findViewByIdInChildren(emptyView, R.id.title) as TextView?
                        if (title != null) {
                            // The empty-state layout and its title become layoutNoData, which
                            // showMessage fills and shows.
                            val emptyBinding = SimpleViewBinding(15, emptyLayout, title)
                            val rootLayout = view as LinearLayout
                            val recyclerview = AppUtils.findViewByIdInChildren(view, R.id.recyclerview) as RecyclerView?
                            if (recyclerview != null) {
                                val refresh = AppUtils.findViewByIdInChildren(view, R.id.refresh) as SwipeRefreshLayout?
                                if (refresh != null) {
                                    // Reached only when every lookup succeeded; rootLayout fills
                                    // two of the binding's slots.
                                    this.binding = ActivityNamedWishlistBinding(
                                        rootLayout,
                                        emptyBinding,
                                        rootLayout,
                                        recyclerview,
                                        refresh
                                    )
                                    setContentView(rootLayout)
                                    // The title comes from the "shortlist_label" setting, so a
                                    // missing key passes null.
                                    ToolbarHelper().setupToolbar(
                                        this,
                                        null,
                                        AppState.getInstance().settingsMap["shortlist_label"]
                                    )
                                    val argb = AppUtils.getConfigColor("named_wishlist_bg_color")
                                    binding.llMain.setBackgroundColor(argb)
                                    binding.layoutNoData.title.setTextColor(
                                        AppUtils.getConfigColor("named_wishlist_cell_fg_color")
                                    )

                                    val recyclerView = binding.rvWishList
                                    // Adapter updates never change the RecyclerView's own size, so
                                    // it can skip relayout of itself.
                                    recyclerView.setHasFixedSize(true)
                                    // Creates the shared ViewUtils instance on first use.
                                    if (ViewUtils.instance == null) {
                                        ViewUtils.instance = ViewUtils()
                                    }
                                    ViewUtils.instance!!
                                    // Uses four columns on large screens and two otherwise; for
                                    // example, 10 wishlists on a phone take 5 rows.
                                    val spanCount = if (ViewUtils.isLargeScreen(this)) 4 else 2
                                    recyclerView.setLayoutManager(GridLayoutManager(this, spanCount))
                                    // With no item animator, notifyDataSetChanged redraws at once
                                    // without fade animations.
                                    recyclerView.setItemAnimator(null)

                                    // The adapter gets two references, one naming this activity's
                                    // onWishlistClicked and one naming showOptionBottomSheet.
                                    val wishlistAdapter = WishlistAdapter(
                                        WishlistClickReference(
                                            1,
                                            this,
                                            NamedWishlistActivity::class.java,
                                            "onWishlistClicked",
                                            "onWishlistClicked(Lcom/evravan/jewelflowpro/feature_named_wishlist/data/model/NamedWishlist;)V",
                                            0,
                                            1
                                        ),
                                        WishlistOptionReference(
                                            1,
                                            this,
                                            NamedWishlistActivity::class.java,
                                            "showOptionBottomSheet",
                                            "showOptionBottomSheet(Lcom/evravan/jewelflowpro/feature_named_wishlist/data/model/NamedWishlist;)V",
                                            0,
                                            0
                                        )
                                    )
                                    binding.rvWishList.setAdapter(wishlistAdapter)

                                    val swipeCallback = MultiCallback(this, 4)
                                    // loadWishlists clears isRefreshing, so the pull spinner stops
                                    // as soon as a load starts.
                                    binding.swipeRefresh.setOnRefreshListener(swipeCallback)

                                    // Bound to this activity's lifecycle, so results arrive only
                                    // while it is at least started, and the listener is removed
                                    // when it is destroyed.
                                    supportFragmentManager.setFragmentResultListener(
                                        "selectionBsResult",
                                        this,
                                        SelectionResultCallback(this, 3)
                                    )

                                    loadWishlists()
                                    AppDataManager.refresh()
                                    // Skips the missing-view throws below.
                                    return
                                }
                                missingId = R.id.refresh
                            } else {
                                missingId = R.id.recyclerview
                            }
                            // getResourceName gives the full "package:id/name" form, so the
                            // message names the exact view; for example, a layout without a
                            // refresh view reports its id/refresh name.
                            val resourceName = view.resources.getResourceName(missingId)
                            throw NullPointerException("Missing required view with ID: " + resourceName)
                        }
                        missingChildId = R.id.title
                    } else {
                        missingChildId = R.id.imgMenu
                    }
                }
                // Reports a missing child of the empty-state layout.
                val resourceName = emptyView.resources.getResourceName(missingChildId)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        }
        // Reports a missing toolbar or empty-state layout.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add_wishlist, menu)
        val size = menu.size()
        for (i in 0 until size) {
            val item = menu.getItem(i)
            // Tints each icon with the configured nav bar colour; items without an icon are
            // skipped.
            item.icon?.setColorFilter(
                AppUtils.getConfigColor("nav_bar_foreground_color"),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_add_wishlist) {
            // The dialog starts with empty text, and the entered name goes to createNamedWishlist.
            TextInputDialog.show(this, false, "", ::createNamedWishlist)
        }
        // Returns true for every item, including unhandled ones, so super never sees a selection.
        return true
    }

    fun openMatrix(namedWishListId: String, matrixTitle: String, selection: WishlistSelection) {
        val matrixCount = selection.matrixCount
        val whichMaster = selection.whichMaster
        // Mode "named_wishlist" together with namedWishlistId tells MatrixActivity which wishlist
        // to show.
        val matrixParams = MatrixParams().apply {
            this.mode = "named_wishlist"
            this.matrixTitle = matrixTitle
            this.matrixCount = matrixCount
            this.namedWishlistId = namedWishListId
            this.whichMaster = whichMaster
        }
        val intent = Intent(this, MatrixActivity::class.java).apply {
            this.putExtra("matrixParams", matrixParams)
            // With no launch flags, the matrix screen is stacked on top, and Back returns here.
            this.setFlags(0)
        }
        startActivity(intent)
    }

    /** Opens the tapped wishlist in the matrix. */
    fun onWishlistClicked(namedWishlist: NamedWishlist) {
        // The matrix count is the child count as text; for example, a wishlist with 3 children
        // gives "3".
        openMatrix(
            namedWishlist.id,
            namedWishlist.name,
            WishlistSelection(namedWishlist.children.size.toString(), AppState.getInstance().designType)
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored as [id, name], the order onCreate reads back at indexes 0 and 1.
        wishlistItem?.let { outState.putStringArray("wishlistItem", arrayOf(it.id, it.name)) }
    }

    /** Offers rename, empty and delete for one wishlist; the choice comes back to onWishlistOptionSelected. */
    fun showOptionBottomSheet(namedWishlist: NamedWishlist) {
        // Records which wishlist the sheet belongs to, for when the choice returns.
        wishlistItem = namedWishlist
        // The codes "rename", "empty" and "delete" are exactly the ones onWishlistOptionSelected
        // matches; any other code does nothing.
        val options = arrayListOf(
            MenuOption(0, "rename", "Rename"),
            MenuOption(0, "empty", "Empty"),
            MenuOption(0, "delete", "Delete")
        )
        val sheet = SelectionBottomSheet()
        sheet.arguments = Bundle().apply {
            putParcelableArrayList("option_list", options)
            putString("title", namedWishlist.name)
        }
        sheet.show(supportFragmentManager, "SelectionBottomSheet")
    }

    fun onWishlistOptionSelected(optionCode: String) {
        // Without a remembered wishlist there is nothing to act on.
        val item = wishlistItem ?: return
        val model = viewModel
        when (optionCode) {
            "rename" -> TextInputDialog.show(this, true, item.name) { name ->
                showLoader(true)
                // The liveData block starts only once it is observed; it runs with the activity's
                // lifecycle, and each call builds a new LiveData, so each action runs once.
                liveData<Result<List<WishlistItem>>> { RenameNamedWishlistCoroutine(this, model, item.id, name).run() }
                    .observe(this, CreateWishlistResultHandler(this))
            }
            "empty" -> {
                showLoader(true)
                liveData<Result<List<WishlistItem>>> { EmptyNamedWishlistCoroutine(this, model, item.id).run() }
                    .observe(this, CreateWishlistResultHandler(this))
            }
            "delete" -> {
                showLoader(true)
                liveData<Result<List<WishlistItem>>> { DeleteNamedWishlistCoroutine(this, model, item.id).run() }
                    .observe(this, CreateWishlistResultHandler(this))
            }
        }
    }

    /**
     * Called with the name entered in the add dialog; like rename, empty and delete, its result
     * goes to CreateWishlistResultHandler.
     */
    private fun createNamedWishlist(name: String) {
        showLoader(true)
        val model = viewModel
        liveData<Result<List<WishlistItem>>> { CreateNamedWishlistCoroutine(this, model, name).run() }.observe(
            this,
            CreateWishlistResultHandler(this)
        )
    }

    /**
     * Hides the grid and shows the resolved text in the empty-state layout; the returned binding
     * is not used by the callers here.
     */
    private fun showMessage(message: UiText): ActivityNamedWishlistBinding {
        val currentBinding = binding
        currentBinding.rvWishList.gone()
        val emptyBinding = currentBinding.layoutNoData
        emptyBinding.title.text = message.resolve(this)
        emptyBinding.root.visible()
        return currentBinding
    }

    /**
     * A non-empty list replaces the adapter's list and forces a full redraw; an empty one shows
     * the wishlist_empty_state text instead.
     */
    fun updateWishlistList(namedWishlistList: List<NamedWishlist>) {
        val currentBinding = binding
        if (namedWishlistList.isNotEmpty()) {
            currentBinding.layoutNoData.root.gone()
            currentBinding.rvWishList.visible()
            // If no adapter is attached, the visibility switch still happens, but the grid stays
            // as it was.
            val adapter = binding.rvWishList.adapter as WishlistAdapter?
            if (adapter != null) {
                adapter.namedWishlistList = namedWishlistList
                adapter.notifyDataSetChanged()
            }
        } else {
            showMessage(UiText.StringResource(R.string.wishlist_empty_state))
        }
    }

    fun loadWishlists() {
        // Stop refresh animation
        binding.swipeRefresh.isRefreshing = false

        // Reset lock state before loading
        AppState.getInstance().isLocked = false

        // Show loading indicator
        showLoader(true)

        val model = viewModel
        // The list is filtered by the view model's searchQuery (empty at first), with no sort key.
        liveData<Result<List<WishlistItem>>> { FetchNamedWishlistCoroutine(this, model, model.searchQuery, "").run() }.observe(this) { result ->
            showLoader(false)
            when (result) {
                is Result.Success<*> -> {
                    @Suppress("UNCHECKED_CAST")
                    updateWishlistList(result.data as List<NamedWishlist>)
                }
                is Result.Error -> {
                    // An error hides the grid and shows its message where the empty state goes.
                    showMessage(result.message)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on return only when AppState was flagged while the activity was away.
        if (AppState.getInstance().isLocked) {
            loadWishlists()
        }
    }
}
