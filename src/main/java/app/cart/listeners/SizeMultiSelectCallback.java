/*
 * Handles the result of the multi-select size dialog. The picked values are de-duplicated, joined
 * with commas into the size selection and stored as selectedSizes. When auto-select is Yes, or
 * more than one size is picked, the size row is hidden, the selection applied and the size list
 * refreshed. Otherwise one size is applied, or the default when none is picked, and the item may
 * be refreshed. Automatic calls can first replace the selection with the previous single size or
 * with the default size.
 */
package app.cart.listeners;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;

import app.catalogue.AppState;
import app.fragments.SelectionDialog;
import app.matrix.DesignItem;

public final class SizeMultiSelectCallback implements SelectionDialog.MultiSelectionListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;
    public final ArrayList variantList;

    public SizeMultiSelectCallback(FragmentBinding owner, DesignItem designItem, ArrayList variantList) {
        this.owner = owner;
        this.designItem = designItem;
        this.variantList = variantList;
    }

    @Override
    public final void onMultiSelected(int index, ArrayList values, boolean isManual) {
        // remove duplicates in values
        HashSet set = new HashSet<>(values);
        // The HashSet drops duplicates but not order, so the joined string may list sizes in any
        // order.
        values.clear();
        values.addAll(set);
        this.owner.sizeSelection = TextUtils.join(",", values);
        // On an automatic call with exactly one previous size and auto-select Yes, that size is
        // restored. Its position in sizeOptions becomes sizeIndex, the size is added to
        // variantList if missing, and the size dialog is updated.
        if (this.owner.selectedSizes != null
                && this.owner.selectedSizes.size() == 1
                && !isManual
                && this.owner.autoSelectSize.equalsIgnoreCase("Yes")) {
            this.owner.sizeSelection = this.owner.selectedSizes.get(0);
            for (int q = 0; q < this.designItem.sizeOptions.size(); q++) {
                if (this.owner.sizeSelection.equalsIgnoreCase(this.designItem.sizeOptions.get(q))) {
                    this.owner.sizeIndex = q;
                    break;
                }
            }
            if (!this.variantList.contains(this.owner.sizeSelection)) {
                this.variantList.add(this.owner.sizeSelection);
            }
            this.owner.sizeDialog.setItems(variantList);
            this.owner.sizeDialog.setSelectedIndex(owner.sizeIndex);
        }
        else if (this.owner.selectedSizes == null
                && !isManual
                && this.owner.autoSelectSize.equalsIgnoreCase("Yes")) {
            this.owner.sizeSelection = this.designItem.defaultSize;
            for (int q = 0; q < this.designItem.sizeOptions.size(); q++) {
                if (this.owner.sizeSelection.equalsIgnoreCase(this.designItem.sizeOptions.get(q))) {
                    this.owner.sizeIndex = q;
                    break;
                }
            }
            if (!this.variantList.contains(this.owner.sizeSelection)) {
                this.variantList.add(this.owner.sizeSelection);
            }
            this.owner.sizeDialog.setItems(variantList);
            this.owner.sizeDialog.setSelectedIndex(owner.sizeIndex);
        }
        // selectedSizes is rebuilt from the de-duplicated picks, so the restored size above is not
        // added to it.
        this.owner.selectedSizes = new ArrayList<>();
        this.owner.selectedSizes.addAll(values);
        int s = index;

        // A single pick maps to its position in sizeOptions, ignoring case; otherwise the passed
        // index is kept.
        if (this.owner.selectedSizes.size() == 1) {
            for (int q = 0; q < this.designItem.sizeOptions.size(); q++) {
                if (this.owner.selectedSizes.get(0).equalsIgnoreCase(this.designItem.sizeOptions.get(q))) {
                    s = q;
                    break;
                }
            }
        }

        // With auto-select Yes, this branch always returns. The code below runs only for at most
        // one size with auto-select off.
        if (this.owner.autoSelectSize.equalsIgnoreCase("Yes") ||
                values.size() > 1) {
            this.owner.sizeLayout.setVisibility(View.GONE);
            if (isManual) {

                this.owner.applySelection("selectedSize", s, 0, this.designItem.sizeOptions, null);
            } else {

                owner.applySelection("selectedSize", s, 0, this.designItem.sizeOptions, null);

                // Automatic calls also reset the other selections by passing empty strings to
                // resetSelections.
                owner.resetSelections(
                        this.designItem,
                        "", "", "", "", "", "", "", "");
            }
            this.owner.refreshSizes(this.owner.sizeRows);
            return;
        }

        // With nothing picked, size and gross weight fall back to the item's defaults, and the
        // default size's position is used if found.
        if (this.owner.selectedSizes.size() == 0) {
            this.owner.sizeSelection = this.designItem.defaultSize;
            this.owner.grossWtSelection = this.designItem.defaultGrossWt;
            for (int q = 0; q < this.designItem.sizeOptions.size(); q++) {
                if (this.owner.sizeSelection.equalsIgnoreCase(this.designItem.sizeOptions.get(q))) {
                    s = q;
                    break;
                }
            }
        }

        this.owner.sizeLayout.setVisibility(View.VISIBLE);

        this.owner.applySelection("selectedSize", s, 0, this.designItem.sizeOptions, null);


        // The refresh uses the sizeSelection set above, which is the comma-joined picks or the
        // default size.
        if (AppState.getInstance().settingsMap.get("refresh_fsv_on_catalogue_pressed").equalsIgnoreCase("Yes")) {
            for (int q = 0; q < this.designItem.fsvControls.size(); q++) {
                if (this.designItem.fsvKeys.contains("selection_size_catalogue")) {
                    if (this.designItem.fsvKeys.get(q).equalsIgnoreCase("selection_size_catalogue")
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
