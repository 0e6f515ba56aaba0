/*
 * A long press does exactly what a plain tap does: it passes item, index and current isPinned to
 * updatePin.
 */
package app.matrix.adapter

import app.matrix.DesignItem

class PinStateLongClickHandler(val holder: MatrixAdapter.ProductHolder,
                               val items: List<DesignItem>) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        val item = items[index]
        holder.adapter.colorScheme.updatePin(item, index, item.isPinned)
    }
}
