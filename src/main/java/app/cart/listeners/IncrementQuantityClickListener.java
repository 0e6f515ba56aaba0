/*
 * Raises the quantity in the owner's quantityEdit by one and writes the result to both the field
 * and owner.quantity. The owner's maxQuantity for the current variant, collection, design and
 * variant keys caps the result.
 */
package app.cart.listeners;

import android.view.View;

public final class IncrementQuantityClickListener implements View.OnClickListener {
    public final FragmentBinding owner;

    public IncrementQuantityClickListener(FragmentBinding fragmentBinding) {
        this.owner = fragmentBinding;
    }

    @Override
    public final void onClick(View view) {
        FragmentBinding fragmentBinding = this.owner;
        if (!fragmentBinding.quantityEdit.getText().toString().isEmpty()) {
            fragmentBinding.quantity = Integer.parseInt(fragmentBinding.quantityEdit.getText().toString());
        } else {
            // An empty field counts as minQuantity, so the first click shows minQuantity plus one.
            fragmentBinding.quantity = fragmentBinding.minQuantity;
        }
        fragmentBinding.quantity++;
        int maxQuantity = fragmentBinding.maxQuantity(fragmentBinding.selectedVariant, fragmentBinding.collectionKey, fragmentBinding.designKey, fragmentBinding.variantKey);
        // A maximum of 0 or less means no cap. Example: with a maximum of 5, 4 becomes 5 and 5
        // stays 5. With a maximum of 0, 5 becomes 6.
        if (maxQuantity > 0 && fragmentBinding.quantity > maxQuantity) {
            fragmentBinding.quantity = maxQuantity;
        }
        fragmentBinding.quantityEdit.setText("" + fragmentBinding.quantity);
    }
}
