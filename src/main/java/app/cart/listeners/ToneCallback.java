/*
 * Handles a tone pick. A typed value, given with a negative index, is stored as the tone selection
 * before applySelection runs with the tone options. If refresh_fsv_on_catalogue_pressed is Yes,
 * the item is refreshed for each control that has the key selection_tone_catalogue and flag "1",
 * but only when the design type is design_master.
 */
package app.cart.listeners;

import app.catalogue.AppState;
import app.fragments.SelectionDialog;
import app.matrix.DesignItem;

public final class ToneCallback implements SelectionDialog.SelectionListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;

    public ToneCallback(FragmentBinding owner, DesignItem designItem) {
        this.owner = owner;
        this.designItem = designItem;
    }

    @Override
    public final void onSelected(int index, String value) {
        if (index < 0 && !value.isEmpty()) {
            this.owner.toneSelection = value;
        }
        this.owner.applySelection("tone", index, 0, this.designItem.toneOptions, null);

        if (AppState.getInstance().settingsMap.get("refresh_fsv_on_catalogue_pressed").equalsIgnoreCase("Yes")) {

            for (int q = 0; q < this.designItem.fsvControls.size(); q++) {
                // If the key list lacks selection_tone_catalogue, every pass of the loop is
                // skipped.
                if (this.designItem.fsvKeys.contains("selection_tone_catalogue")) {
                    if (this.designItem.fsvKeys.get(q).equalsIgnoreCase("selection_tone_catalogue")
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
