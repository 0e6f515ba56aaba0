/*
 * On a tap, opens the size selection dialog seeded with sizeIndex and sizeView. It needs more than
 * one size option.
 */
package app.cart.listeners;

import android.view.View;

import app.matrix.DesignItem;

public final class SizeClickListener implements View.OnClickListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;

    public SizeClickListener(FragmentBinding fragment, DesignItem designItem) {
        this.owner = fragment;
        this.designItem = designItem;
    }

    @Override
    public final void onClick(View view) {
        if (this.designItem.sizeOptions.size() > 1)
            FragmentBinding.showSelectionDialog(this.owner, "selectedSize", this.designItem.sizeOptions, this.owner.sizeIndex, this.owner.sizeView, 0);
    }
}
