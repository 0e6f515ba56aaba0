/*
 * Tap handler for an order row. In selection mode it toggles the tapped row; otherwise it passes
 * that row's order to onItemClick, using the position resolved at tap time.
 */
package app.orders.adapters

import app.ui2.invokeWithAdapterPosition

class ItemClickAction(val holder: OrderListAdapter.OrderViewHolder, val owner: OrderListAdapter) : () -> Unit {
    override fun invoke() {
        holder.invokeWithAdapterPosition { pos ->
            if (owner.selectionMode) {
                OrderListAdapter.OrderViewHolder.toggleSelection(holder, pos)
            } else {
                owner.onItemClick(owner.orders[pos])
            }
        }
    }
}
