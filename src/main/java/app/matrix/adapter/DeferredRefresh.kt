/*
 * Unless the adapter is in named wishlist mode, this runs the long-press add action for the holder
 * by handing an ItemLongClickHandler to invokeWithAdapterPosition.
 */
package app.matrix.adapter

import app.matrix.DesignItem
import app.helpers.AppUtils
import app.ui2.invokeWithAdapterPosition

class DeferredRefresh(val adapter: MatrixAdapter, val holder: MatrixAdapter.ProductHolder, val items: List<DesignItem>
) : () -> Unit {
    override fun invoke() {
        if (!AppUtils.isNamedWishlistMode(adapter.mode)) {
            val handler = ItemLongClickHandler(items, adapter)
            holder.invokeWithAdapterPosition(handler)
        }
    }
}
