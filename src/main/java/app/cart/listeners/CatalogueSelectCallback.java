/*
 * Handles a pick from the selection dialog for one editable value row. It stores the picked text
 * on the row at position and passes the row's key and option list to the owner's applySelection.
 * Then, if the refresh_fsv_on_catalogue_pressed setting is Yes, it asks the catalogue controller
 * to refresh the item for a control whose key matches the row id and whose flag is "1".
 */
package app.cart.listeners;

import app.catalogue.AppState;
import app.fragments.SelectionDialog;
import app.matrix.DesignItem;

public final class CatalogueSelectCallback implements SelectionDialog.SelectionListener {
    public final FragmentBinding owner;
    public final int position;
    public final DesignItem designItem;

    public CatalogueSelectCallback(FragmentBinding owner, int position, DesignItem designItem) {
        this.owner = owner;
        this.position = position;
        this.designItem = designItem;
    }

    @Override
    public final void onSelected(final int index, String value) {
        // An empty value keeps the row's current text, so only a non-empty pick overwrites it.
        if (!value.isEmpty()) {
            this.owner.valueEntries.get(this.position).text = value;
        }
        String selKey = this.owner.valueEntries.get(this.position).key;
        this.owner.applySelection(selKey, index, this.position, this.owner.valueEntries.get(this.position).value, null);

        if (AppState.getInstance().settingsMap.get("refresh_fsv_on_catalogue_pressed").equalsIgnoreCase("Yes")) {
            for (int q = 0; q < this.designItem.fsvControls.size(); q++) {
                if (this.designItem.fsvKeys.get(q).equals(this.owner.valueEntries.get(this.position).id)
                        && this.designItem.fsvFlags.get(q).equals("1")) {
                    if (this.owner.refreshEnabled && AppState.getInstance().designType.equalsIgnoreCase("design_master"))
                    {
                        // refreshEnabled is cleared before refreshItem is called. Later matches in
                        // this loop, and later picks, then skip the refresh until the flag is set
                        // true again.
                        this.owner.refreshEnabled = false;
                        this.owner.catalogueController.refreshItem(this.designItem.fsvKeys.get(q),
                                this.owner.valueEntries,
                                this.owner.grossWtSelection, this.owner.karatSelection, this.owner.sizeSelection, this.owner.toneSelection);
                    }
                }
            }
        }
    }
}
