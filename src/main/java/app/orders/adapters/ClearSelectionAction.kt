/*
 * Position callback for an OrderListAdapter row. If the adapter is not yet in selection mode, it
 * turns the mode on, empties any earlier selection, tells the owner and redraws every row. In both
 * cases it then toggles the row at the given position.
 */
package app.orders.adapters

class ClearSelectionAction(val holder: OrderListAdapter.OrderViewHolder, val owner: OrderListAdapter) : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        if (!owner.selectionMode) {
            owner.selectionMode = true
            owner.selectedOrders.clear()
            owner.onSelectionModeChanged(owner.selectionMode)
            owner.notifyDataSetChanged()
        }
        OrderListAdapter.OrderViewHolder.toggleSelection(holder, position)
    }
}
