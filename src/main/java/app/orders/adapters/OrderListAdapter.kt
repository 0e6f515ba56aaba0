/*
 * Binds order rows and holds the multi-select state: isSelectionMode and selectedItems, whose
 * orders are matched by id. The row actions are made on each bind with the holder and this
 * adapter, and reach back through selectionMode, selectedOrders, orders and the on… methods.
 * toggle adds or removes one order, repaints its row and reports the selection. When the selection
 * becomes empty, toggle calls clearSelection, which ends the mode and reports the change.
 */
package app.orders.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui2.invokeWithAdapterPosition
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.common.models.KamOrder

/**
 * KAM order rows. A long press starts multi-select; while selecting, a tap toggles the order,
 * otherwise a tap opens it and a tap on the picture opens the images.
 */
class OrderListAdapter(
    val items: ArrayList<KamOrder>,
    private val onImageClicked: (KamOrder) -> Unit,
    private val onItemClicked: (KamOrder) -> Unit,
    private val onItemSelect: (List<KamOrder>, KamOrder, Int) -> Unit,
    private val onMultiSelectStateChange: (Boolean) -> Unit
) : RecyclerView.Adapter<OrderListAdapter.OrderViewHolder>() {

    var isSelectionMode = false
    val selectedItems: ArrayList<KamOrder> = ArrayList()

    // Names the row actions (ItemClickAction, ItemLongClickAction, ClearSelectionAction) use.
    var selectionMode: Boolean
        get() = isSelectionMode
        /**
         * JvmName gives Java callers the setter name setInSelectionMode.
         */
        @JvmName("setInSelectionMode") set(value) { isSelectionMode = value }
    val selectedOrders: ArrayList<KamOrder> get() = selectedItems
    val orders: ArrayList<KamOrder> get() = items

    fun onItemClick(order: KamOrder) = onItemClicked(order)
    fun onSelectionToggle(order: KamOrder) = onImageClicked(order)
    fun onSelectionModeChanged(selecting: Boolean) = onMultiSelectStateChange(selecting)

    class OrderViewHolder(view: View, val adapter: OrderListAdapter) : RecyclerView.ViewHolder(view) {
        val orderNo: TextView = view.findViewById(R.id.kam_row_order_no)
        val status: TextView = view.findViewById(R.id.kam_row_status)
        val details: TextView = view.findViewById(R.id.kam_row_details)
        val image: ImageView = view.findViewById(R.id.kam_row_image)

        companion object {
            @JvmStatic
            fun toggleSelection(holder: OrderViewHolder, position: Int) {
                // Looks the order up in items at the given position and toggles it.
                holder.adapter.toggle(holder.adapter.items[position], position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder =
        OrderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.kam_order_row, parent, false), this)

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        val order = items[position]
        holder.orderNo.text = order.orderNoPrefix + order.orderNo + order.orderNoSuffix
        holder.status.text = order.orderStatusName
        // Joins category, date, "quantity unit" and the weight range with " | ", dropping blank
        // parts. The range joins fromWt and toWt with " - " after dropping blank ones. Category
        // "Rings", an empty date, "2" "pcs", and weights "10" and "" give "Rings | 2 pcs | 10".
        holder.details.text = listOf(order.catName, order.orderDate, order.quantity + " " + order.unitOfMeasurement,
            listOf(order.fromWt, order.toWt).filter { it.isNotBlank() }.joinToString(" - ")).filter { it.isNotBlank() }.joinToString(" | ")
        // Selection is matched by id, not by object. Unselected rows are set transparent, which
        // clears the grey left on a recycled view.
        holder.itemView.setBackgroundColor(if (selectedItems.any { it.id == order.id }) Color.LTGRAY else Color.TRANSPARENT)
        val imageAction = ItemLongClickAction(holder, this)
        holder.image.setOnClickListener { imageAction() }
        val itemAction = ItemClickAction(holder, this)
        holder.itemView.setOnClickListener { itemAction() }
        val startSelection = ClearSelectionAction(holder, this)
        // Returning true consumes the long press, so no click follows.
        holder.itemView.setOnLongClickListener {
            holder.invokeWithAdapterPosition(startSelection)
            true
        }
    }

    fun toggle(order: KamOrder, position: Int) {
        val idx = selectedItems.indexOfFirst { it.id == order.id }
        if (idx >= 0) selectedItems.removeAt(idx) else selectedItems.add(order)
        notifyItemChanged(position)
        // The callback receives selectedItems itself, so later toggles change the list it was
        // given.
        onItemSelect(selectedItems, order, position)
        // Removing the last selected order ends selection mode.
        if (selectedItems.isEmpty()) clearSelection()
    }

    /** Leaves multi-select mode and forgets the selection. */
    fun clearSelection() {
        val wasSelecting = isSelectionMode
        selectedItems.clear()
        isSelectionMode = false
        // Every row is rebound so all grey highlights disappear.
        notifyDataSetChanged()
        // Reports only a real change of mode, so clearing while not selecting stays silent.
        if (wasSelecting) onMultiSelectStateChange(false)
    }

    /**
     * Same as clearSelection: the selection and the mode are both reset.
     */
    fun refresh() = clearSelection()

    override fun getItemCount(): Int = items.size
}
