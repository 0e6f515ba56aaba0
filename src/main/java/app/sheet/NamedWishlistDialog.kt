/*
 * Shows a bottom sheet in which the user ticks which named wishlists hold the product passed in
 * the fragment arguments, and can create a new wishlist or select all. onViewCreated styles the
 * sheet from config colours, builds a CheckboxAdapter and starts loading the wishlists through the
 * view model. bindItems fills the adapter with the loaded list. The dialog owns the selectedIds
 * and unselectedIds lists and copies selectedIds into the adapter's own selection list after each
 * change. onSelectionChanged and the select-all handler keep those lists and the Select All label
 * in step.
 */
package app.sheet

import adapter.CheckboxAdapter
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.catalogue.AppState
import app.catalogue.DrawableUtils
import app.catalogue.ViewUtils
import app.dialogs2.JfAlertDialog
import util.replaceAllItems
import app.helpers.AppUtils
import app.ui2.getWindowSize
import app.ui2.gone
import app.ui2.setEnabledAndClickable
import app.ui2.setOnRunClickListener
import app.ui2.visible
import app.viewbinding.NamedWishlistSheetBinding
import app.catalogue.Result
import app.dispatch.DialogLambda
import app.ui2.showLoader
import androidx.lifecycle.liveData
import input.TextInputDialog
import wishlist.CreateNamedWishlistCoroutine
import model.WishlistItem
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistViewModel

class NamedWishlistDialog : HiltBottomSheetDialog() {
    lateinit var binding: NamedWishlistSheetBinding
    var dismissListener: JfAlertDialog.DismissListener? = null
    val viewModel: NamedWishlistViewModel by viewModels()
    /**
     * Holds the authoritative selection; the adapter works on its own copy, so any change here
     * must be copied into adapter.selected before notifying.
     */
    val selectedIds: MutableList<String> = mutableListOf()
    val unselectedIds: MutableList<String> = mutableListOf()
    var mode: String = ""
    /**
     * Null until onViewCreated assigns the adapter, so callers that can run earlier use safe
     * calls.
     */
    val adapter: CheckboxAdapter?
        get() = binding.recyclerView.adapter as CheckboxAdapter?

    private val globalLayoutListener by lazy { RecyclerHeightListener(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NamedWishlistSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.parent as View).setBackgroundColor(Color.TRANSPARENT) // set background to transparent.
        // The sheet is allowed to collapse but not to be swiped away.
        val bottomSheet = dialog as BottomSheetDialog
        val bottomSheetBehavior = bottomSheet.behavior
        bottomSheetBehavior.skipCollapsed = false
        bottomSheetBehavior.isHideable = false
        if (ViewUtils.isLargeScreen(requireActivity())) {
            // Peek height is set in pixels and only on large screens.
            bottomSheetBehavior.peekHeight = 600
        }

        // Values are read from the fragment arguments. If there are none, mode stays
        // "" rather than "ADD".
        val args = arguments
        if (args != null) {
            viewModel.productId = args.getString("productId") ?: ""
            viewModel.whichMaster = args.getString("whichMaster") ?: ""
            // Falls back to "ADD" only when arguments exist but carry no "mode" key.
            mode = args.getString("mode") ?: "ADD"
        }

        val binding = this.binding
        val primary = AppUtils.getConfigColor("named_wishlist_popup_bg_color")
        binding.cardPopup.setCardBackgroundColor(primary)
        val navBar = AppUtils.getConfigColor("nav_bar_bg_color")
        binding.navBar.setBackgroundColor(navBar)
        val navForeground = AppUtils.getConfigColor("nav_bar_foreground_color")
        binding.tvTitle.setTextColor(navForeground)
        binding.tvNewWishlist.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"))
        binding.tvSelectAll.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"))

        val cancelBtnDrawable = DrawableUtils.get().createBackground(
            requireContext(),
            AppUtils.getConfigColor("btn_primary_color"),
            Color.TRANSPARENT,
            4,
            2
        )
        binding.btnCancel.background = cancelBtnDrawable
        binding.btnCancel.setTextColor(AppUtils.getConfigColor("btn_primary_color"))

        val submitBtnDrawable = DrawableUtils.get().createBackground(
            requireContext(),
            AppUtils.getConfigColor("btn_primary_color"),
            AppUtils.getConfigColor("btn_primary_color"),
            4,
            2
        )
        binding.btnSubmit.background = submitBtnDrawable
        binding.btnSubmit.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"))

        binding.loader.indeterminateDrawable.setColorFilter(
            AppUtils.getConfigColor("btn_primary_color"),
            PorterDuff.Mode.SRC_IN
        )

        val error = AppUtils.getConfigColor("sort_fg_color")
        binding.tvError.setTextColor(error)

        // On large screens the card is narrowed to 60% of windowSize.first, so 1200 gives 720.
        if (ViewUtils.isLargeScreen(requireActivity())) {
            val layoutParams = binding.cardPopup.layoutParams
            val windowSize = requireActivity().getWindowSize()

            layoutParams.width = (windowSize.first * 0.6).toInt()
            binding.cardPopup.layoutParams = layoutParams
            binding.cardPopup.invalidate()
        }

        // Both texts use the "shortlist_label" setting, falling back to "Wishlist" when it is
        // absent.
        binding.tvTitle.text = AppState.getInstance().settingsMap["shortlist_label"] ?: "Wishlist"
        binding.tvError.text =
            "Please add ${AppState.getInstance().settingsMap["shortlist_label"] ?: "Wishlist"}"

        // The adapter is not set yet, so this disables the button and labels it "Select All".
        updateSelectAllButton()

        val recyclerView = binding.recyclerView
        recyclerView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(requireContext())
        recyclerView.setLayoutManager(layoutManager)
        // With no item animator, the full notifyDataSetChanged refreshes used below redraw without
        // change animations.
        recyclerView.itemAnimator = null

        // A copy is passed so the adapter's selection list is separate from selectedIds.
        val selectedIdsCopy = selectedIds.toMutableList()
        val adapter = CheckboxAdapter(selectedIdsCopy, this::onSelectionChanged)
        adapter.textColor = AppUtils.getConfigColor("named_wishlist_popup_fg_color")
        adapter.checkboxTint = AppUtils.getConfigColor("named_wishlist_popup_checkbox_color")
        adapter.hairlineColor = AppUtils.getConfigColor("named_wishlist_popup_hairline_color")
        adapter.notifyDataSetChanged()

        recyclerView.adapter = adapter
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        binding.tvNewWishlist.setOnRunClickListener {
            onAddNewWishlistClicked()
        }

        binding.btnCancel.setOnRunClickListener { dismiss() }

        binding.btnSubmit.setOnRunClickListener {
            // SubmitResultObserver dismisses the sheet once the save succeeded.
            DialogLambda(this, 1).invoke()
        }

        binding.tvSelectAll.setOnRunClickListener {
            val items: List<Pair<String, String>>? = adapter.items
            if (items == null) return@setOnRunClickListener

            val ids = items.map { it.first }
            // Toggles between selecting every wishlist and clearing the selection.
            if (adapter.isAllSelected()) {
                // isAllSelected is read from the adapter's list before it is synced, so it
                // reflects the state shown before this tap.
                onSelectionChanged(emptyList(), ids)
            } else {
                onSelectionChanged(ids, emptyList())
            }
            (adapter.selected as MutableList<String>).replaceAllItems(selectedIds)
            adapter.notifyDataSetChanged()
            updateSelectAllButton()
        }

        // Submit and new-wishlist start disabled while the list loads; this method never
        // re-enables them.
        binding.loader.visible()
        binding.btnSubmit.setEnabledAndClickable(false)
        binding.tvNewWishlist.setEnabledAndClickable(false)

        // Observing with viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.getAllSelectableItems(viewModel.productId, viewModel.whichMaster).observe(viewLifecycleOwner, LoadingStateObserver(binding, this))
    }

    /**
     * Adapter and select-all callback; both lists are replaced wholesale rather than merged.
     */
    private fun onSelectionChanged(selected: List<String>, unselected: List<String>) {
        selectedIds.replaceAllItems(selected.toMutableList())
        unselectedIds.replaceAllItems(unselected)

        updateSelectAllButton()
    }

    /**
     * The label is "Remove All" only when the list is non-empty and the adapter reports every item
     * selected; otherwise it is "Select All".
     */
    fun updateSelectAllButton(): TextView {
        val binding = this.binding
        val items: List<Pair<String, String>>? = adapter?.items

        if (items.isNullOrEmpty()) {
            binding.tvSelectAll.setEnabledAndClickable(false)
            binding.tvSelectAll.text = "Select All"
        } else {
            binding.tvSelectAll.setEnabledAndClickable(true)
            val isAllSelected = adapter?.isAllSelected() ?: false

            binding.tvSelectAll.text = if (isAllSelected) {
                "Remove All"
            } else {
                "Select All"
            }
        }
        return binding.tvSelectAll
    }

    /**
     * With forceAll, the selection is rebuilt from the items. For example, items A with children
     * [p1] and B with children [p2], and productId p1, give selected [A] and unselected [B].
     * Without forceAll, the existing selectedIds are kept, and any id not in items is kept too.
     */
    fun bindItems(items: List<WishlistItem>, forceAll: Boolean): NamedWishlistSheetBinding {
        val binding = this.binding
        if (forceAll) {
            selectedIds.replaceAllItems(items.filter { viewModel.productId in it.children }.map { it.id })
            // Runs after the line above so it compares against the freshly rebuilt selectedIds.
            unselectedIds.replaceAllItems(items.filter { item -> item.id !in selectedIds }.map { it.id })
        }

        val adapter = adapter
        // Each wishlist becomes an (id, name) pair for the checkbox rows.
        adapter?.items = items.map { Pair(it.id, it.name) }
        (adapter?.selected as MutableList<String>?)?.replaceAllItems(selectedIds)
        adapter?.notifyDataSetChanged()

        updateSelectAllButton()

        // Scrolls back to the top on every rebind. An empty list hides the recycler view and shows
        // the error text instead.
        binding.recyclerView.scrollToPosition(0)
        if (items.isNotEmpty()) {
            binding.recyclerView.visible()
            binding.tvError.gone()
        } else {
            binding.recyclerView.gone()
            binding.tvError.visible()
        }
        return binding
    }

    /** Asks for a name, creates the wishlist and rebinds the list, keeping the current picks. */
    fun onAddNewWishlistClicked() {
        // The creation request is built only after the user has entered a name.
        TextInputDialog.show(requireActivity(), false, "") { name ->
            showLoader(true)
            // The liveData block, and with it the coroutine, starts only once it has an active
            // observer, which the observe call below provides.
            liveData<Result<List<WishlistItem>>> { CreateNamedWishlistCoroutine(this, viewModel, name).run() }
                .observe(viewLifecycleOwner, StateObserver(this))
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Called after the framework's own dismissal handling; it does nothing when no listener is
        // set.
        dismissListener?.onDismiss()
    }
}
