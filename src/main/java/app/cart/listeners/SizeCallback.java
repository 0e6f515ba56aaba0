/*
 * Handles a size pick. A typed value, given with a negative index, is stored as the size selection
 * before applySelection runs with the size options. If refresh_fsv_on_catalogue_pressed is Yes,
 * the item is refreshed for each control that has the key selection_size_catalogue and flag "1",
 * but only when the design type is design_master.
 */
package app.cart.listeners;

import app.catalogue.AppState;
import app.fragments.SelectionDialog;
import app.matrix.DesignItem;

public final class SizeCallback implements SelectionDialog.SelectionListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;

    public SizeCallback(FragmentBinding owner, DesignItem designItem) {
        this.owner = owner;
        this.designItem = designItem;
    }

    @Override
    public final void onSelected(int index, String value) {
        if (index < 0 && !value.isEmpty()) {
            this.owner.sizeSelection = value;
        }
        // The size selection is written before the refresh, so refreshItem receives the new size
        // with the current gross weight, karat and tone.
        this.owner.applySelection("selectedSize", index, 0, this.designItem.sizeOptions, null);

        if (AppState.getInstance().settingsMap.get("refresh_fsv_on_catalogue_pressed").equalsIgnoreCase("Yes")) {

            for (int q = 0; q < this.designItem.fsvControls.size(); q++) {
                if (this.designItem.fsvKeys.contains("selection_size_catalogue")) {
                    if (this.designItem.fsvKeys.get(q).equalsIgnoreCase("selection_size_catalogue")
                            && this.designItem.fsvFlags.get(q).equals("1")) {
                        if (AppState.getInstance().designType.equalsIgnoreCase("design_master"))
                            this.owner.catalogueController.refreshItem(
                                    this.designItem.fsvKeys.get(q),
                                    this.owner.valueEntries,
                                    this.owner.grossWtSelection,
                                    this.owner.karatSelection,
                                    this.owner.sizeSelection,
                                    this.owner.toneSelection);
                    }
                }
            }
        }
    }
}
