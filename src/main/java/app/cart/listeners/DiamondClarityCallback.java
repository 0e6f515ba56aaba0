/*
 * Routes a diamond clarity pick one of two ways, chosen by the pick_diamond_rate_from_db_in_online
 * setting.
 */
package app.cart.listeners;

import app.catalogue.AppState;
import app.fragments.SelectionDialog;
import app.matrix.DesignItem;

public final class DiamondClarityCallback implements SelectionDialog.SelectionListener {
    public final FragmentBinding owner;
    public final int position;
    public final DesignItem designItem;

    public DiamondClarityCallback(FragmentBinding owner, int position, DesignItem designItem) {
        this.owner = owner;
        this.position = position;
        this.designItem = designItem;
    }

    @Override
    public final void onSelected(int i, String value) {
        // If the setting is yes, applyDiamondSelection gets clarity, this position, the owner's
        // current weightLabel and the picked value. Otherwise the index goes through
        // applySelection with the clarity option list, and position is not used.
        if (AppState.getInstance().settingsMap.get("pick_diamond_rate_from_db_in_online").equalsIgnoreCase("yes")) {
            this.owner.applyDiamondSelection("clarity", position, this.owner.weightLabel, value);
        } else {
            this.owner.applySelection("diamond_clarity", i, 0, this.designItem.diamondClarityOptions, null);
        }
    }
}
