/*
 * On a tap, opens the gross weight selection dialog, seeded with grossWtIndex and grossWtView, and
 * clears dialogOpen first. An empty option list opens nothing.
 */
package app.cart.listeners;

import android.view.View;

import app.matrix.DesignItem;

public final class GrossWeightClickListener implements View.OnClickListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;

    public GrossWeightClickListener(FragmentBinding owner, DesignItem designItem) {
        this.owner = owner;
        this.designItem = designItem;
    }

    @Override
    public final void onClick(View view) {
        this.owner.dialogOpen = false;
        if (this.designItem.grossWtOptions.size() > 0)
            FragmentBinding.showSelectionDialog(this.owner, "grossWt", this.designItem.grossWtOptions, this.owner.grossWtIndex, this.owner.grossWtView, 0);
    }
}
