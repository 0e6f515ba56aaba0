/*
 * Long-press handler for an order row. In selection mode it toggles the row like a tap; otherwise
 * it hands that row's order to onSelectionToggle, using the position resolved at press time.
 */
package app.orders.adapters

import app.ui2.invokeWithAdapterPosition

class ItemLongClickAction(val holder: OrderListAdapter.OrderViewHolder, val owner: OrderListAdapter) : () -> Unit {
    override fun invoke() {
        holder.invokeWithAdapterPosition { pos ->
            if (owner.selectionMode) {
                OrderListAdapter.OrderViewHolder.toggleSelection(holder, pos)
            } else {
                owner.onSelectionToggle(owner.orders[pos])
            }
        }
    }
}
