/*
 * Handles a karat pick. A typed value, given with a negative index, is stored as the karat
 * selection before applySelection runs with the karat options. If refresh_fsv_on_catalogue_pressed
 * is Yes, the catalogue controller then refreshes the item for each control that has the key
 * selection_karat_catalogue and flag "1", but only when the design type is design_master.
 */
package app.cart.listeners;

import android.util.Log;

import app.catalogue.AppState;
import app.fragments.SelectionDialog;
import app.matrix.DesignItem;

public final class KaratCallback implements SelectionDialog.SelectionListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;

    public KaratCallback(FragmentBinding owner, DesignItem designItem) {
        this.owner = owner;
        this.designItem = designItem;
    }

    @Override
    public final void onSelected(int index, String value) {
        if (index < 0 && !value.isEmpty()) {
            this.owner.karatSelection = value;
        }
        // Logs the raw picked value under the tag karat.
        Log.d("karat", value);
        this.owner.applySelection("karat", index, 0, this.designItem.karatOptions, null);

        if (AppState.getInstance().settingsMap.get("refresh_fsv_on_catalogue_pressed").equalsIgnoreCase("Yes")) {
            for (int q = 0; q < this.designItem.fsvControls.size(); q++) {
                // If the key list lacks selection_karat_catalogue, every pass of the loop is
                // skipped.
                if (this.designItem.fsvKeys.contains("selection_karat_catalogue")) {
                    if (this.designItem.fsvKeys.get(q).equalsIgnoreCase("selection_karat_catalogue")
                            && this.designItem.fsvFlags.get(q).equals("1")) {
                        if (AppState.getInstance().designType.equalsIgnoreCase("design_master"))
                            this.owner.catalogueController.refreshItem(this.designItem.fsvKeys.get(q),
                                    this.owner.valueEntries,
                                    this.owner.grossWtSelection, this.owner.karatSelection, this.owner.sizeSelection, this.owner.toneSelection);
                    }
                }
            }
        }
    }
}
