/*
 * Handles a tap on a checkbox row. It reports the item to onItemClicked, toggles its key through
 * AppUtils, and passes the selection and the still-unselected keys to onSelectionChanged. Finally
 * it rebinds that row.
 */
package adapter

import app.util3.AppUtils
import kotlin.jvm.internal.Lambda

class SelectionToggler(val adapter: CheckboxAdapter) : Lambda<Unit>(1), (Int) -> Unit {

    override fun invoke(position: Int) {

        val item = adapter.items[position]
        adapter.onItemClicked(item)
        val key = item.first
        val selected = adapter.selected
        AppUtils.toggleListItem(key, selected)
        val list = adapter.items
        val keys = list.map {
            it.first
        }
        val filtered = keys.filterNot {
            selected.contains(it)
        }
        adapter.onSelectionChanged(selected, filtered)
        adapter.notifyItemChanged(position)
    }
}
