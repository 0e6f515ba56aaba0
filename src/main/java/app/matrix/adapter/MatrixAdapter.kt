/*
 * Turns a list of DesignItem into product cards for a RecyclerView grid. onCreateViewHolder
 * attaches every tap handler once per holder, handing each the holder (and most of them the
 * products list) instead of a position. onBindViewHolder then repaints the card from the item and
 * from shared state: AppDataManager for wishlist and cart membership, AppState for the settings
 * and the catalogue marks, and the fragment's view model for the multi-select ids. A banner item
 * stops binding after its background, image and hidden controls.
 */
package app.matrix.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.Size
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.catalogue.AppDataManager
import app.catalogue.AppState
import app.handlers.CallbackHandler
import app.helpers.AppUtils
import app.matrix.DesignItem
import app.ui2.gone
import app.ui2.invokeWithAdapterPosition
import app.ui2.setOnItemClickListener
import app.ui2.setVisibleOrGone
import app.ui2.visible
import app.viewbinding.ProductRowBinding
import com.bumptech.glide.Glide

/**
 * The matrix grid: one card per [DesignItem] (image, name, label/value lines, wishlist star, pin,
 * quantity stepper and add-to-cart). A banner item (isBanner) shows only its image. Taps go to the
 * row handlers of this package, which call [colorScheme] (the fragment's CallbackHandler).
 */
class MatrixAdapter(
    @JvmField val activity: FragmentActivity,
    @JvmField val products: ArrayList<DesignItem>,
    @JvmField val mode: String,
    @JvmField val viewStyle: String,
    @JvmField val availableSize: Size,
    @JvmField val isManagePin: Boolean,
    /** My Catalogue add/remove mode: a tap marks the product in AppState.searchHistory. */
    @JvmField val compactMode: Boolean,
    multiSelect: Boolean,
    @JvmField val colorScheme: CallbackHandler
) : RecyclerView.Adapter<MatrixAdapter.ProductHolder>() {

    /** Multi-select (mark sold / available / unpin): taps toggle the selection instead of cart/wishlist. */
    @JvmField var isMultiSelect: Boolean = multiSelect
    /**
     * Reads isMultiSelect on every access, so it follows later changes of that field.
     */
    val quantityEnabled: Boolean get() = isMultiSelect
    /**
     * Read once when the adapter is built, so a changed setting only shows in a new adapter; a
     * missing key compares as not equal and gives false.
     */
    @JvmField val showQtyStepper: Boolean =
        AppState.getInstance().settingsMap["matrix_stepper_and_buttons"].equals("yes", ignoreCase = true)
    /**
     * Cleared by resetSelection; onBindViewHolder does not read it and takes its selection marks
     * from ids instead.
     */
    @JvmField val selectedPositions = SparseBooleanArray()

    /**
     * Keeps the adapter so the row handlers can reach its fields and callback.
     */
    class ProductHolder(@JvmField val adapter: MatrixAdapter, @JvmField val binding: ProductRowBinding) :
        RecyclerView.ViewHolder(binding.root)

    @SuppressLint("NotifyDataSetChanged")
    fun resetSelection() {
        selectedPositions.clear()
    }

    override fun getItemCount(): Int = products.size

    /**
     * The id is the row's position, so it names a slot in the list, not a product.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductHolder {
        val binding = ProductRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = ProductHolder(this, binding)
        // Listeners are attached here once per holder rather than on every bind; each handler gets
        // the holder, not a fixed position.
        binding.cardContainer.setOnItemClickListener(holder, ItemSelectToggle(holder))
        binding.ivWishlist.setOnItemClickListener(holder, ItemClickHandler(this, products))
        // Returning true consumes the long press, so no click is delivered after it.
        binding.ivWishlist.setOnLongClickListener { DeferredRefresh(this, holder, products)(); true }
        binding.ivPin.setOnItemClickListener(holder, PinStateClickHandler(holder, products))
        binding.ivPin.setOnLongClickListener { holder.invokeWithAdapterPosition(PinStateLongClickHandler(holder, products)); true }
        binding.btnAddToCart.setOnItemClickListener(holder, QuantityChangeHandler(holder, products))
        binding.btnPlus.setOnClickListener(QuantityIncrementListener(products, holder, binding))
        binding.btnMinus.setOnClickListener(QuantityDecrementListener(products, holder, binding))
        binding.quantityText.setOnClickListener(DispatchClickListener(0, this, binding))
        return holder
    }

    override fun onBindViewHolder(holder: ProductHolder, position: Int) {
        val item = products[position]
        val binding = holder.binding
        val state = AppState.getInstance()
        // Banners load their imageUrl; products load their imagePath.
        val image = if (item.isBanner) item.imageUrl else item.imagePath
        // Uses the item's own background colour; parseColor falls back to the configured cell
        // colour when that value is empty or not a colour.
        binding.cardContainer.setBackgroundColor(parseColor(item.defaultBgColor, AppUtils.getConfigColor("matrix_cell_bg_color")))
        Glide.with(activity).asBitmap().load(image).listener(ProductImageLoadListener(binding)).into(binding.productImage)
        if (item.isBanner) {
            binding.detailsContainer.gone()
            // A recycled holder may still carry the 0.4 dimming of a selected catalogue card, so
            // banners reset it before returning.
            binding.cardContainer.alpha = 1f
            listOf<View>(binding.ivWishlist, binding.ivPin, binding.selectCheckBox).forEach { it.gone() }
            return
        }
        binding.detailsContainer.visible()
        // Falls back to the design code, then to an empty name.
        binding.productName.text = item.productName ?: item.designCode ?: ""
        val lines = item.detailLines()
        binding.productDetails.text = lines
        binding.productDetails.setVisibleOrGone(lines.isNotEmpty())

        // Null type or id become "" so the wishlist, cart and selection lookups still run.
        val type = item.designType ?: ""
        val id = item.designMasterId ?: ""
        binding.ivWishlist.setImageResource(
            if (AppDataManager.isInWishlist(type, id)) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off
        )
        // The star is hidden both in multi-select and in catalogue manage mode.
        binding.ivWishlist.setVisibleOrGone(!isMultiSelect && !compactMode)
        binding.ivPin.setVisibleOrGone(isManagePin)
        // Only the value "1" counts as pinned; any other value shows the pin faded.
        binding.ivPin.alpha = if (item.isPinned.equals("1")) 1f else 0.4f

        // Selection marks: catalogue manage mode keeps them in searchHistory, multi-select in the view model's selected ids
        // (a position's mark would stay on the row that takes its place on the next page).
        val selected = if (compactMode) state.searchHistory.contains(id) else (colorScheme.target as app.dispatch.MatrixFragment).viewModel.selectedItems.contains(id)
        // The checkbox shows in either selection mode, ticked from the id lookup above.
        binding.selectCheckBox.setVisibleOrGone(compactMode || isMultiSelect)
        binding.selectCheckBox.isChecked = selected
        // Only a selected card in catalogue manage mode is dimmed; every other bind sets alpha
        // back to 1, which also undoes the dimming left on a recycled holder.
        binding.cardContainer.alpha = if (compactMode && selected) .4f else 1f
        binding.detailsContainer.alpha = if (compactMode && selected) .4f else 1f

        val inCart = AppDataManager.getCartIds(type).contains(id)
        // Shows inCartQty only while the product is in the cart and that value is non-empty, else
        // minOrderQuantity, else "1". In cart with "3" gives "3"; in cart with "" and a minimum of
        // "2" gives "2"; not in cart with no minimum gives "1".
        binding.quantityText.text = item.inCartQty?.takeIf { inCart && it.isNotEmpty() } ?: item.minOrderQuantity ?: "1"
        // The editable field starts with the same quantity as the label.
        binding.quantityInput.setText(binding.quantityText.text)
        // Either flag turns add-to-cart on when it is "1" or "yes" in any letter case.
        val showAtc = item.showAtcMatrix.equals("1") || item.showAtcMatrix.equals("yes", ignoreCase = true)
                || item.showAtcMatrixForAllProducts.equals("1") || item.showAtcMatrixForAllProducts.equals("yes", ignoreCase = true)
        // The quantity row stays hidden in both selection modes, whatever the flags say.
        binding.quantityRow.setVisibleOrGone(showAtc && !isMultiSelect && !compactMode)
        listOf<View>(binding.btnPlus, binding.btnMinus, binding.quantityText).forEach { it.setVisibleOrGone(showQtyStepper) }
        // With the stepper shown the button always reads ADD TO CART; without it, a product
        // already in the cart gets REMOVE.
        binding.btnAddToCart.text = if (inCart && !showQtyStepper) "REMOVE" else "ADD TO CART"
        binding.btnAddToCart.setBackgroundColor(AppUtils.getConfigColor("btn_primary_color"))
        binding.btnAddToCart.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"))
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot read, so that case
     * returns the fallback too, as a null or empty value does.
     */
    private fun parseColor(value: String?, fallback: Int): Int =
        try {
            if (value.isNullOrEmpty()) fallback else Color.parseColor(value)
        } catch (e: IllegalArgumentException) {
            fallback
        }
}
