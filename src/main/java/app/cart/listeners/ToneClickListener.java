/*
 * On a tap, opens the tone selection dialog seeded with toneIndex and toneView. An empty tone list
 * opens nothing.
 */
package app.cart.listeners;

import android.view.View;

import app.matrix.DesignItem;

public final class ToneClickListener implements View.OnClickListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;

    public ToneClickListener(FragmentBinding owner, DesignItem designItem) {
        this.owner = owner;
        this.designItem = designItem;
    }

    @Override
    public final void onClick(View view) {
        if (this.designItem.toneOptions.size() > 0)
            FragmentBinding.showSelectionDialog(this.owner, "tone", this.designItem.toneOptions, this.owner.toneIndex, this.owner.toneView, 0);
    }
}
