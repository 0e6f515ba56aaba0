/*
 * On a tap, opens the diamond selection dialog, seeded with the owner's diamondIndex and
 * diamondView.
 */
package app.cart.listeners;

import android.view.View;

import app.matrix.DesignItem;

public final class DiamondClickListener implements View.OnClickListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;

    public DiamondClickListener(FragmentBinding owner, DesignItem designItem) {
        this.owner = owner;
        this.designItem = designItem;
    }

    @Override
    public final void onClick(View view) {
        // dialogOpen is cleared before the size check, so it is reset even when no dialog opens.
        this.owner.dialogOpen = false;
        if (this.designItem.diamondOptions.size() > 0)
            FragmentBinding.showSelectionDialog(this.owner, "diamond", this.designItem.diamondOptions, this.owner.diamondIndex, this.owner.diamondView, 0);
    }
}
