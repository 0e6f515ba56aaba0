/*
 * On a tap, opens the karat selection dialog seeded with karatIndex and karatView. An empty karat
 * list opens nothing.
 */
package app.cart.listeners;

import android.view.View;

import app.matrix.DesignItem;

public final class KaratClickListener implements View.OnClickListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;

    public KaratClickListener(FragmentBinding owner, DesignItem designItem) {
        this.owner = owner;
        this.designItem = designItem;
    }

    @Override
    public final void onClick(View view) {
        if (this.designItem.karatOptions.size() > 0)
            FragmentBinding.showSelectionDialog(this.owner, "karat", this.designItem.karatOptions, this.owner.karatIndex, this.owner.karatView, 0);
    }
}
