/*
 * The long-press action passes the item to onProductAddClick with true, where a plain tap passes
 * false.
 */
package app.matrix.adapter

import app.matrix.DesignItem

class ItemLongClickHandler(val items: List<DesignItem>,
                           val adapter: MatrixAdapter) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        val item = items[index]
        val cb = adapter.colorScheme
        cb.onProductAddClick(item, index, true)
    }
}
