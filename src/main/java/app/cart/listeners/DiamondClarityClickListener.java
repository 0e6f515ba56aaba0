/*
 * On a tap, opens the diamond clarity selection dialog, seeded with the owner's clarityIndex and
 * clarityView.
 */
package app.cart.listeners;

import android.view.View;

import app.matrix.DesignItem;

public final class DiamondClarityClickListener implements View.OnClickListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;

    public DiamondClarityClickListener(FragmentBinding owner, DesignItem designItem) {
        this.owner = owner;
        this.designItem = designItem;
    }

    @Override
    public final void onClick(View view) {
        // dialogOpen is reset on every tap, even when the clarity option list is empty and no
        // dialog follows.
        this.owner.dialogOpen = false;
        if (this.designItem.diamondClarityOptions.size() > 0)
            FragmentBinding.showSelectionDialog(this.owner, "diamond_clarity", this.designItem.diamondClarityOptions, this.owner.clarityIndex, this.owner.clarityView, 0);
    }
}
