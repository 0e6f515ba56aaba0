/*
 * Chooses, on checkout click, between opening the size picker and submitting the cart for the
 * CartFragment's current binding. A required size selection opens the picker when more than one
 * distinct variant is selected. A minimum-order rule compares total pieces or total weight against
 * a threshold taken from the design's price slabs. If neither rule applies, the distinct-variant
 * count alone decides between picker and submit.
 */
package app.cart.listeners;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;

public final class CartCheckoutListener implements View.OnClickListener {

    public final CartFragment owner;

    public CartCheckoutListener(CartFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CartFragment grandchild = owner;
        FragmentBinding feature1Fragment = grandchild.currentFragment();
        ArrayList<String> sizeList = feature1Fragment.selectedVariants;
        // The HashSet drops duplicate variant strings, so ["6","6"] counts as one and submits.
        // selectedVariants must not be null, because the HashSet constructor rejects a null
        // collection.
        HashSet<String> hashSet = new HashSet<>(sizeList);
        String[] items = hashSet.toArray(new String[hashSet.size()]);
        if (feature1Fragment.sizeSelectionRequired != null &&
                feature1Fragment.sizeSelectionRequired.equalsIgnoreCase("Yes")) {
            if (items != null && items.length > 1) {
                CartFragment.showSizePicker(grandchild);
            } else {
                CartFragment.submitCart(grandchild);
            }
        } else if (feature1Fragment.moqRequired != null &&
                feature1Fragment.moqRequired.equalsIgnoreCase("Yes")) {
            double moq_value = 0;
            if (grandchild.designItem.priceSlabs != null &&
                    grandchild.designItem.priceSlabs.size() > 0) {
                // The threshold is the price of the first slab whose minQuantity numerically
                // equals sizeValue. For example, sizeValue "10" matches minQuantity "10.0". With
                // no match, or no slabs, the threshold stays 0. Both strings must parse as
                // doubles, or parseDouble throws.
                for (int i = 0; i < grandchild.designItem.priceSlabs.size(); i++) {
                    if (Double.parseDouble(feature1Fragment.sizeValue) ==
                            Double.parseDouble(grandchild.designItem.priceSlabs.get(i).minQuantity)) {
                        moq_value = Double.parseDouble(grandchild.designItem.priceSlabs.get(i).price);
                        break;
                    }
                }
            }
            // selectionType must not be null. Any value other than product_piece or product_weight
            // skips the check and submits.
            if (grandchild.designItem.selectionType.equalsIgnoreCase("product_piece")) {
                // Equality passes: 5 pieces against a threshold of 5 submits.
                if (grandchild.totalPieces >= moq_value) {
                    CartFragment.submitCart(grandchild);
                } else {
                    Toast.makeText(grandchild.getActivity(), "Total pcs should be greater then minimum order value",
                            Toast.LENGTH_LONG).show();
                }
            } else if (grandchild.designItem.selectionType.equalsIgnoreCase("product_weight")) {
                if (grandchild.totalWeight >= moq_value) {
                    CartFragment.submitCart(grandchild);
                } else {
                    Toast.makeText(grandchild.getActivity(), "Your weight value should be greater than you moq value",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                CartFragment.submitCart(grandchild);
            }
        } else if (items != null && items.length > 1) {
            CartFragment.showSizePicker(grandchild);
        } else {
            CartFragment.submitCart(grandchild);
        }
    }
}
