/*
 * Routes a diamond color pick one of two ways, chosen by the pick_diamond_rate_from_db_in_online
 * setting.
 */
package app.cart.listeners;

import app.catalogue.AppState;
import app.fragments.SelectionDialog;
import app.matrix.DesignItem;

public final class DiamondColorCallback implements SelectionDialog.SelectionListener {
    public final FragmentBinding owner;
    public final int position;
    public final DesignItem designItem;

    public DiamondColorCallback(FragmentBinding owner, int position, DesignItem designItem) {
        this.owner = owner;
        this.position = position;
        this.designItem = designItem;
    }

    @Override
    public final void onSelected(int i, String value) {
        if (AppState.getInstance().settingsMap.get("pick_diamond_rate_from_db_in_online").equalsIgnoreCase("yes")) {
            // If the setting is yes, applyDiamondSelection gets color with the picked value in the
            // third argument and the owner's colorLabel in the fourth. This is the reverse of the
            // clarity callback's order. Otherwise applySelection gets the index and the color
            // option list.
            this.owner.applyDiamondSelection("color", position, value, this.owner.colorLabel);
        } else {
            this.owner.applySelection("diamond_color", i, 0, this.designItem.diamondColorOptions, null);
        }
    }
}
