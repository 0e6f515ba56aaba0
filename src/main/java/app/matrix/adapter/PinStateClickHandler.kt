/*
 * Passes the tapped item, its index and its current isPinned value to updatePin, leaving the
 * toggle decision there.
 */
package app.matrix.adapter

import app.matrix.DesignItem

class PinStateClickHandler(val holder: MatrixAdapter.ProductHolder,
                           val items: List<DesignItem>) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        val item = items[index]
        holder.adapter.colorScheme.updatePin(item, index, item.isPinned)
    }
}
