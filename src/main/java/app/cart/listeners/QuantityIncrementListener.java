/*
 * Reads the quantity field, adds one, and writes the result back. Empty or non-integer text counts
 * as minQuantity, so an empty field with minQuantity 5 shows 6.
 */
package app.cart.listeners;

import android.view.View;

public final class QuantityIncrementListener implements View.OnClickListener {

    public final CartFragment owner;

    public QuantityIncrementListener(CartFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CartFragment tab = owner;
        if (!tab.quantityField.getText().toString().isEmpty()) {
            try {
                tab.quantity = Integer.parseInt(tab.quantityField.getText().toString());
            } catch (NumberFormatException e) {
                tab.quantity = tab.minQuantity;
            }
        } else {
            tab.quantity = tab.minQuantity;
        }
        // No upper limit is applied, and no settings are consulted.
        tab.quantity++;
        tab.quantityField.setText("" + tab.quantity);
    }
}
