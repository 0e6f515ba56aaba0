/*
 * Forwards a piece pick to the owner's applySelection under the key piece, with the picked index,
 * the piece options and row position 0.
 */
package app.cart.listeners;

import app.fragments.SelectionDialog;
import app.matrix.DesignItem;

public final class PieceCallback implements SelectionDialog.SelectionListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;

    public PieceCallback(FragmentBinding owner, DesignItem designItem) {
        this.owner = owner;
        this.designItem = designItem;
    }

    @Override
    public final void onSelected(int i, String value) {
        this.owner.applySelection("piece", i, 0, this.designItem.pieceOptions, null);
    }
}
