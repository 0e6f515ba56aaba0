/*
 * Handles the cart button for a product row when quantity mode is off.
 */
package app.matrix.adapter

import app.catalogue.AppState
import app.catalogue.AppDataManager
import app.matrix.DesignItem

class QuantityChangeHandler(val holder: MatrixAdapter.ProductHolder,
                            val items: List<DesignItem>) : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        val item = items[index]
        val adapter = holder.adapter
        if (!adapter.quantityEnabled) {
            // The default quantity is 1. With the stepper setting on, the typed text is used after
            // focus is cleared, and it must parse as an Int.
            var qty = "1"
            val isSelected = AppState.getInstance().settingsMap["matrix_stepper_and_buttons"].equals(
                    "yes", ignoreCase = true)
            if (isSelected) {
                holder.binding.quantityText.clearFocus()
                qty = holder.binding.quantityText.text.toString()
            }

            val inCart = AppDataManager.getCartIds(item.designType)
                    .contains(item.designMasterId)
            val delegate = adapter.colorScheme
            // In the cart, the stepper updates the quantity, while without it the button removes
            // the item, acting as a toggle. Out of the cart, the item is added with qty.
            if (inCart) {
                if (adapter.showQtyStepper) {
                    delegate.updateTempCart(item, index, qty.toInt())
                } else {
                    delegate.removeFromCart(item, index)
                }
            } else {
                delegate.updateTempCart(item, index, qty.toInt())
            }
        }
    }
}
