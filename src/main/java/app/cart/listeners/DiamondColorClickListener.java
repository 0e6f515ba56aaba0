/*
 * On a tap, opens the diamond color selection dialog, seeded with the owner's weightIndex as the
 * current choice and colorView as the target view.
 */
package app.cart.listeners;

import android.view.View;

import app.matrix.DesignItem;

public final class DiamondColorClickListener implements View.OnClickListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;

    public DiamondColorClickListener(FragmentBinding owner, DesignItem designItem) {
        this.owner = owner;
        this.designItem = designItem;
    }

    @Override
    public final void onClick(View view) {
        // dialogOpen is reset on every tap, even when the color option list is empty.
        this.owner.dialogOpen = false;
        if (this.designItem.diamondColorOptions.size() > 0)
            FragmentBinding.showSelectionDialog(this.owner, "diamond_color", this.designItem.diamondColorOptions, this.owner.weightIndex, this.owner.colorView, 0);
    }
}
