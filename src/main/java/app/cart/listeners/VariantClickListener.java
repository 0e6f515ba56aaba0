/*
 * On a tap, opens the selection dialog with the captured variantList, seeded with variantIndex and
 * variantView. Whether it opens depends on variantOptions being non-empty, not on variantList.
 */
package app.cart.listeners;

import android.view.View;

import java.util.ArrayList;

import app.matrix.DesignItem;

public final class VariantClickListener implements View.OnClickListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;
    public final ArrayList variantList;

    public VariantClickListener(FragmentBinding owner, DesignItem designItem, ArrayList variantList) {
        this.owner = owner;
        this.designItem = designItem;
        this.variantList = variantList;
    }

    @Override
    public final void onClick(View view) {
        if (this.designItem.variantOptions.size() > 0)
            FragmentBinding.showSelectionDialog(this.owner, "Variant", this.variantList, this.owner.variantIndex, this.owner.variantView, 0);
    }
}
