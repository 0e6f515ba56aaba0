/*
 * Takes the id of the variant option at the picked index and passes it to showVariantInfo on the
 * owner. A negative or out-of-range index throws.
 */
package app.cart.listeners;

import app.fragments.SelectionDialog;
import app.matrix.DesignItem;

public final class VariantCallback implements SelectionDialog.SelectionListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;

    public VariantCallback(FragmentBinding owner, DesignItem designItem) {
        this.owner = owner;
        this.designItem = designItem;
    }

    @Override
    public final void onSelected(int i, String value) {
        String key = this.designItem.variantOptions.get(i).id;
        String val = this.designItem.variantOptions.get(i).name;
        FragmentBinding.showVariantInfo(this.owner, key);
    }
}
