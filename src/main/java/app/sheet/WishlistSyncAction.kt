/*
 * Toggles selection for the whole wishlist sheet: when every item is selected, the item ids go to
 * the unselected list; otherwise they become the selected list. The checkboxes are then matched to
 * the selected ids and the select-all button is refreshed.
 */
package app.sheet

import adapter.CheckboxAdapter
import app.util3.AppUtils

class WishlistSyncAction(
    private val fragment: NamedWishlistDialog
) : () -> Unit {

    override fun invoke() {
        val adapter = fragment.adapter
        val unselectedIds = fragment.unselectedIds
        val selectedIds = fragment.selectedIds

        // A null adapter fails this check and takes the else branch.
        if (adapter?.isAllSelected() == true) {
            selectedIds.clear()
            AppUtils.replaceAllItems(unselectedIds, adapter.items?.map { it.first } ?: emptyList<String>())
        } else {
            AppUtils.replaceAllItems(selectedIds, adapter?.items?.map { it.first } ?: emptyList<String>())
            unselectedIds.clear()
        }

        // Sync checkboxes in RecyclerView
        val rv = fragment.binding.recyclerView
        // The cast yields null when the RecyclerView holds another adapter type, and then only the
        // button is updated.
        val checkAdapter = rv.adapter as? CheckboxAdapter
        checkAdapter?.let {
            AppUtils.replaceAllItems(it.selected, selectedIds)
            it.notifyDataSetChanged()
        }

        fragment.updateSelectAllButton()
    }
}
