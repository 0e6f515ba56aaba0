/*
 * Lowers the quantity in the owner's quantityEdit by one, never going below minQuantity, and
 * writes the result to both the field and owner.quantity.
 */
package app.cart.listeners;

import android.view.View;

public final class DecrementQuantityClickListener implements View.OnClickListener {
    public final FragmentBinding owner;

    public DecrementQuantityClickListener(FragmentBinding fragmentBinding) {
        this.owner = fragmentBinding;
    }

    @Override
    public final void onClick(View view) {
        FragmentBinding fragmentBinding = this.owner;
        if (!fragmentBinding.quantityEdit.getText().toString().isEmpty()) {
            fragmentBinding.quantity = Integer.parseInt(fragmentBinding.quantityEdit.getText().toString());
        } else {
            // An empty field counts as minQuantity.
            fragmentBinding.quantity = fragmentBinding.minQuantity;
        }
        int i = fragmentBinding.quantity;
        // Example with minQuantity 1: 3 becomes 2, but 1 stays 1. A typed value already below the
        // minimum is kept as it is.
        if (i >= fragmentBinding.minQuantity + 1) {
            fragmentBinding.quantity = i - 1;
        }
        fragmentBinding.quantityEdit.setText("" + fragmentBinding.quantity);
    }
}
