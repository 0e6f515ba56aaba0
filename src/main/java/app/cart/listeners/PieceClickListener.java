/*
 * On a tap, opens the piece selection dialog seeded with pieceIndex and pieceView. An empty piece
 * list opens nothing.
 */
package app.cart.listeners;

import android.view.View;

import app.matrix.DesignItem;

public final class PieceClickListener implements View.OnClickListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;

    public PieceClickListener(FragmentBinding owner, DesignItem designItem) {
        this.owner = owner;
        this.designItem = designItem;
    }

    @Override
    public final void onClick(View view) {
        if (this.designItem.pieceOptions.size() > 0)
            FragmentBinding.showSelectionDialog(this.owner, "piece", this.designItem.pieceOptions, this.owner.pieceIndex, this.owner.pieceView, 0);
    }
}
