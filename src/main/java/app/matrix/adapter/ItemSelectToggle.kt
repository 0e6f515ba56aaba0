/*
 * Handles a tap on a product row's select control in three ways, depending on the adapter's mode.
 */
package app.matrix.adapter

import app.catalogue.AppState

class ItemSelectToggle(val holder: MatrixAdapter.ProductHolder) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        val adapter1 = holder.adapter
        val items = adapter1.products
        val compactMode = adapter1.compactMode
        val cb = adapter1.colorScheme
        // Compact mode tracks selection by designMasterId in the shared searchHistory set. Adding
        // an item dims the card and details to 0.4 alpha and checks the box; removing it restores
        // full opacity.
        if (compactMode) {
            val appState = AppState.getInstance()
            val isClicked = appState.searchHistory.contains(
                    items[index].designMasterId)
            val binding = holder.binding
            val det = items[index]

            if (isClicked) {
                AppState.getInstance().searchHistory.remove(det.designMasterId)
                binding.cardContainer.alpha = 1.0f
                binding.detailsContainer.alpha = 1.0f
                binding.selectCheckBox.isChecked = false
            } else {
                AppState.getInstance().searchHistory.add(det.designMasterId)
                binding.cardContainer.alpha = .4f
                binding.detailsContainer.alpha = .4f
                binding.selectCheckBox.isChecked = true
            }
            // Called after either change so other views pick up the new selection.
            cb.refresh()
        } else {
            // Quantity mode tracks selection by row index instead, flipping the entry and
            // redrawing that row before notifying the callback.
            if (adapter1.quantityEnabled) {
                val array = adapter1.selectedPositions
                if (array.get(index, false))
                    array.delete(index)
                else
                    array.put(index, true)

                adapter1.notifyItemChanged(index)
                cb.toggleSelection(index)
            } else {
                // With neither mode active, a tap opens the item's media.
                cb.openProductMedia(items[index], index)
            }
        }
    }
}
