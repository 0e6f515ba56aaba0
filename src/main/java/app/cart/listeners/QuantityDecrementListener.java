/*
 * Reads the quantity field, lowers the value by one while keeping it above a floor, and writes it
 * back to both the field and the fragment's quantity.
 */
package app.cart.listeners;

import android.view.View;

import app.catalogue.AppState;

public final class QuantityDecrementListener implements View.OnClickListener {

    public final CartFragment owner;

    public QuantityDecrementListener(CartFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CartFragment tab = owner;
        // An empty field starts from minQuantity. Text that is not a whole number also
        // starts from minQuantity.
        if (!tab.quantityField.getText().toString().isEmpty()) {
            try {
                tab.quantity = Integer.parseInt(tab.quantityField.getText().toString());
            } catch (NumberFormatException e) {
                tab.quantity = tab.minQuantity;
            }
        } else {
            tab.quantity = tab.minQuantity;
        }
        // With allow_lessthan_moq set to Yes, the floor is 1 instead of minQuantity. For example,
        // with minQuantity 5 and the field at 3, the value becomes 2 in that mode but stays 3
        // otherwise, since 3 is below 6.
        if (AppState.getInstance().settingsMap.get("allow_lessthan_moq").equalsIgnoreCase("Yes")) {
            if (tab.quantity >= 2) {
                tab.quantity--;
            }
        } else if (tab.quantity >= tab.minQuantity + 1) {
            tab.quantity--;
        }
        // The field is rewritten even when the value did not change, so bad or empty text is
        // replaced by minQuantity.
        tab.quantityField.setText("" + tab.quantity);
    }
}
