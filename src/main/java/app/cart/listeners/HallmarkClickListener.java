/*
 * On a tap, opens the hallmark selection dialog seeded with hallmarkIndex and hallmarkView. It
 * needs more than one option, so a single hallmark never opens a dialog.
 */
package app.cart.listeners;

import android.view.View;

import app.matrix.DesignItem;

public final class HallmarkClickListener implements View.OnClickListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;

    public HallmarkClickListener(FragmentBinding owner, DesignItem designItem) {
        this.owner = owner;
        this.designItem = designItem;
    }

    @Override
    public final void onClick(View view) {
        if (this.designItem.hallmarkOptions.size() > 1)
            FragmentBinding.showSelectionDialog(this.owner, "hallmark", this.designItem.hallmarkOptions, this.owner.hallmarkIndex, this.owner.hallmarkView, 0);
    }
}
