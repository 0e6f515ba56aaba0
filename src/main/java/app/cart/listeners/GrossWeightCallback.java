/*
 * Handles a gross weight pick, either an option index or, when the index is negative, a typed
 * value. It goes straight to the update path unless all four of these hold: the item is
 * product_weight, the pick differs from the current selection, the stepper setting is Yes, and the
 * design mode is design_master. In that case it asks for confirmation first, because all other
 * selections get reset. The update path sets the minimum order text, applies the selection and
 * then refreshes the item or resets the quantity, as the settings decide.
 */
package app.cart.listeners;

import android.view.View;

import com.evravan.jewelflowpro.R;
import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;
import app.fragments.SelectionDialog;
import app.helpers.AppUtils;
import app.matrix.DesignItem;

public final class GrossWeightCallback implements SelectionDialog.SelectionListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;

    public GrossWeightCallback(FragmentBinding owner, DesignItem designItem) {
        this.owner = owner;
        this.designItem = designItem;
    }

    @Override
    public final void onSelected(final int index, String value) {
        // A non-negative index takes the option text at that index; a negative index takes the
        // value as typed.
        final String weightOption = index >= 0 ? this.designItem.grossWtOptions.get(index) : value;

        if (!this.designItem.selectionType.equalsIgnoreCase("product_weight")
                || this.owner.grossWtSelection.equalsIgnoreCase(weightOption)
                || !AppState.getInstance().settingsMap.get("show_qty_stepper_in_fsv_incase_multi_select_size_fsv_dm").equalsIgnoreCase("Yes")
                || !this.owner.designMode.equalsIgnoreCase("design_master")) {
            // Finds the first weight rate whose weight equals the picked option numerically, so
            // "2.50" matches "2.5", and takes its minimum order. If nothing matches, or the index
            // is negative, minOrderWeight keeps its previous value.
            for (int r = 0; index >= 0 && r < this.designItem.weightRates.size(); r++) {
                if (Double.parseDouble(this.designItem.weightRates.get(r).weight)
                        == Double.parseDouble(this.designItem.grossWtOptions.get(index))) {
                    owner.minOrderWeight = Double.parseDouble(this.designItem.weightRates.get(r).minOrder);
                    break;
                }
            }

            if (this.designItem.selectionType
                    .equalsIgnoreCase("product_weight")) {
                // product_weight shows the minimum weight with gwt_decimal_count decimals.
                // product_piece casts to int, so 12.7 shows as 12. Any other type hides the text.
                owner.minOrderText.setText("Minimum Order Wt (" + weightOption
                        + " gms STCB) : " + AppUtils
                        .formatWithDigits(AppState.getInstance().settingsMap.get(
                                "gwt_decimal_count"), owner.minOrderWeight) + " gms");
            } else if (this.designItem.selectionType
                    .equalsIgnoreCase("product_piece")) {
                owner.minOrderText.setText("Minimum Order Pcs (" + weightOption
                        + " gms SC99) : " + (int) owner.minOrderWeight + " pcs");
            } else {
                owner.minOrderText.setVisibility(View.GONE);
            }
            // A typed value is stored before applySelection, so that method sees it.
            if (index < 0 && !value.isEmpty()) {
                owner.grossWtSelection = value;
            }
            this.owner.applySelection("grossWt", index, 0, this.designItem.grossWtOptions, null);
            // Unlike the catalogue row callback, this refresh does not check or clear
            // refreshEnabled.
            if (AppState.getInstance().settingsMap.get("refresh_fsv_on_catalogue_pressed").equalsIgnoreCase("Yes")) {

                for (int q = 0; q < this.designItem.fsvControls.size(); q++) {
                    if (this.designItem.fsvKeys.contains("selection_multiple_grosswt")) {
                        // Refresh runs only for selection_multiple_grosswt controls with flag "1",
                        // and only when the design type is design_master.
                        if (this.designItem.fsvKeys.get(q).equalsIgnoreCase("selection_multiple_grosswt") && this.designItem.fsvFlags.get(q).equals("1")) {
                            if (AppState.getInstance().designType.equalsIgnoreCase("design_master"))
                                this.owner.catalogueController.refreshItem(this.designItem.fsvKeys.get(q),
                                        this.owner.valueEntries,
                                        this.owner.grossWtSelection, this.owner.karatSelection, this.owner.sizeSelection, this.owner.toneSelection);
                        }
                    }
                }
            } else {

                // Without a refresh, the quantity field is reset to the controller's quantity when
                // it is positive, else to 1. For example, a quantity of 0 shows "1".
                if (AppState.getInstance().settingsMap.get("fsv_reset_qty_default_on_multiple_gross_wt_change").equalsIgnoreCase("Yes")) {
                    for (int q = 0; q < this.designItem.fsvControls.size(); q++) {
                        if (this.designItem.fsvKeys.contains("selection_multiple_grosswt")) {
                            if (this.designItem.fsvKeys.get(q).equalsIgnoreCase("selection_multiple_grosswt")) {
                                this.owner.catalogueController.quantityView
                                        .setText("" + (this.owner.catalogueController.quantity > 0 ?
                                                this.owner.catalogueController.quantity : 1));
                            }
                        }
                    }
                }
            }

        } else {
            // The confirmation dialog hands the button handling to VariantSelectionCallback, along
            // with this callback and the picked index. No selection is applied here.
            final JfAlertDialog d = JfAlertDialog.create(this.owner.getActivity());
            d.setTitle("", false);
            d.setMessage(
                    "Are you sure you want to change the weight selection, All other selection will be reset to default",
                    true);
            d.setPositiveText(this.owner.getString(R.string.yes));
            d.setNegativeText(this.owner.getString(R.string.cancel), true);
            d.showClose = Boolean.FALSE;
            d.setButtonColors(AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor("btn_primary_foreground_color"), AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor("btn_primary_foreground_color"));
            d.iconType = 4;
            d.buttonListener = new VariantSelectionCallback(this, index);
            d.show();
        }
    }
}
