package app.orders.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
) : RecyclerView.Adapter<OrderListAdapter.OrderHolder>() {

    var isSelectionMode = false
    val selectedItems: ArrayList<KamOrder> = ArrayList()

    class OrderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val orderNo: TextView = view.findViewById(R.id.kam_row_order_no)
        val status: TextView = view.findViewById(R.id.kam_row_status)
        val details: TextView = view.findViewById(R.id.kam_row_details)
        val image: ImageView = view.findViewById(R.id.kam_row_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderHolder =
        OrderHolder(LayoutInflater.from(parent.context).inflate(R.layout.kam_order_row, parent, false))

    override fun onBindViewHolder(holder: OrderHolder, position: Int) {
        val order = items[position]
        holder.orderNo.text = order.orderNoPrefix + order.orderNo + order.orderNoSuffix
        holder.status.text = order.orderStatusName
        holder.details.text = listOf(order.catName, order.orderDate, order.quantity + " " + order.unitOfMeasurement,
            order.fromWt + " - " + order.toWt).filter { it.isNotBlank() }.joinToString(" | ")
        holder.itemView.setBackgroundColor(if (selectedItems.any { it.id == order.id }) Color.LTGRAY else Color.TRANSPARENT)
        holder.image.setOnClickListener {
            if (isSelectionMode) toggle(order, holder.bindingAdapterPosition) else onImageClicked(order)
        }
        holder.itemView.setOnClickListener {
            if (isSelectionMode) toggle(order, holder.bindingAdapterPosition) else onItemClicked(order)
        }
        holder.itemView.setOnLongClickListener {
            if (!isSelectionMode) {
                isSelectionMode = true
                onMultiSelectStateChange(true)
            }
            toggle(order, holder.bindingAdapterPosition)
            true
        }
    }

    private fun toggle(order: KamOrder, position: Int) {
        val idx = selectedItems.indexOfFirst { it.id == order.id }
        if (idx >= 0) selectedItems.removeAt(idx) else selectedItems.add(order)
        notifyItemChanged(position)
        onItemSelect(selectedItems, order, position)
        if (selectedItems.isEmpty()) clearSelection()
    }

    /** Leaves multi-select mode and forgets the selection. */
    fun clearSelection() {
        val wasSelecting = isSelectionMode
        selectedItems.clear()
        isSelectionMode = false
        notifyDataSetChanged()
        if (wasSelecting) onMultiSelectStateChange(false)
    }

    fun refresh() = clearSelection()

    override fun getItemCount(): Int = items.size
}
