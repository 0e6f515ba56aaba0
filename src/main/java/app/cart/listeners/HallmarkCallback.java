/*
 * Forwards a hallmark pick to the owner's applySelection under the key hallmark, with the picked
 * index, the hallmark options and row position 0.
 */
package app.cart.listeners;

import app.fragments.SelectionDialog;
import app.matrix.DesignItem;

public final class HallmarkCallback implements SelectionDialog.SelectionListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;

    public HallmarkCallback(FragmentBinding owner, DesignItem designItem) {
        this.owner = owner;
        this.designItem = designItem;
    }

    @Override
    public final void onSelected(int i, String value) {
        this.owner.applySelection("hallmark", i, 0, this.designItem.hallmarkOptions, null);
    }
}
