/*
 * Runs when OK is pressed in the diamond dialog. It commits the two spinner choices to the owner
 * and to the variant cell at groupIndex and itemIndex. It prices the cell from its rate entries
 * and, in variant mode, re-prices it from the diamond database rate. It then pushes the results
 * through updateDesignItem, updateVariantRow and refreshSummary. Last, it closes the dialog and
 * any open bottom sheet. The owner's index, label and diamondTotals fields are shared with the
 * weight listener and are overwritten here.
 */
package app.cart.listeners;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import app.util.MapTextHelper;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;

import app.catalogue.AppState;
import app.data.DiamondDbHelper;
import app.helpers.AppUtils;
import app.matrix.DesignItem;
import strings.StringUtil;

public final class DiamondConfirmClickListener implements View.OnClickListener {
    public final DiamondOptionsClickListener parent;
    public final Spinner weightSpinner;
    public final int groupIndex;
    public final int itemIndex;
    public final Spinner colorSpinner;
    public final AlertDialog dialog;

    public DiamondConfirmClickListener(DiamondOptionsClickListener listener, Spinner weightSpinner, int groupIndex, int itemIndex, Spinner colorSpinner, AlertDialog dialog) {
        this.parent = listener;
        this.weightSpinner = weightSpinner;
        this.groupIndex = groupIndex;
        this.itemIndex = itemIndex;
        this.colorSpinner = colorSpinner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        DiamondOptionsClickListener diamondOptionsClickListener = this.parent;
        FragmentBinding fragmentBinding = diamondOptionsClickListener.owner;
        DesignItem.ProductVariant selectedVariant = diamondOptionsClickListener.designItem.variantGrid.get(this.groupIndex).get(this.itemIndex);
        int weightPosition = this.weightSpinner.getSelectedItemPosition();
        // If the spinner reports INVALID_POSITION, meaning nothing is selected, the cell's stored
        // weightIndex is used instead.
        fragmentBinding.weightIndex = weightPosition == Spinner.INVALID_POSITION ? selectedVariant.weightIndex : weightPosition;
        DesignItem designItem = diamondOptionsClickListener.designItem;
        // The index must be inside weightNames; an out-of-range position throws
        // IndexOutOfBoundsException.
        fragmentBinding.weightLabel = designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).weightNames.get(fragmentBinding.weightIndex);
        int colorPosition = this.colorSpinner.getSelectedItemPosition();
        // The color index is read from colorSpinner and stored in the owner's clarityIndex, then
        // used to index colorNames and clarityOptions.
        fragmentBinding.clarityIndex = colorPosition == Spinner.INVALID_POSITION ? selectedVariant.colorIndex : colorPosition;
        fragmentBinding.colorLabel = designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).colorNames.get(fragmentBinding.clarityIndex);
        // The combined label is the two labels joined by a space: "A" and "B" give "A B". This
        // string is matched against the rate entry labels further down.
        fragmentBinding.diamondLabel = fragmentBinding.weightLabel + " " + fragmentBinding.colorLabel;
        String str = "";
        // Writes the choices back to the cell. stoneId is taken from stoneOptions and clarityId
        // from clarityOptions at the same indices, so those lists must line up with weightNames
        // and colorNames.
        designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).label = fragmentBinding.diamondLabel;
        designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).weightName = fragmentBinding.weightLabel;
        designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).weightIndex = fragmentBinding.weightIndex;
        designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).stoneId = designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).stoneOptions.get(fragmentBinding.weightIndex).id;
        designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).weightLabel = fragmentBinding.weightLabel;
        designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).colorName = fragmentBinding.colorLabel;
        designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).colorIndex = fragmentBinding.clarityIndex;
        designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).clarityId = designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).clarityOptions.get(fragmentBinding.clarityIndex).code;
        designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).colorLabel = fragmentBinding.colorLabel;
        // The cell's rate is parsed here only to be passed as the rate argument of
        // updateVariantRow at the end.
        double parseDouble = Double.parseDouble(app.util3.AppUtils.normalizeDecimal(designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).rate));
        double parseDouble2 = Double.parseDouble(app.util3.AppUtils.normalizeDecimal(designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).weight));
        // d10: rate of the matching entry, d11: its value, d12: running total
        double d10 = 0.0d;
        double d11 = 0.0d;
        double d12 = 0.0d;
        // For each rate entry whose label matches diamondLabel, ignoring case, d10 is its rate and
        // d11 is weight times rate. Empty materialValueText and baseValue count as "0". Example:
        // weight 2, rate 500, material "300", base "1200" give d11 = 1000 and d12 = 1200 + (0 -
        // 300 + 1000) = 1900. A second match carries the earlier d12 forward. If nothing matches,
        // all three stay 0 and str stays empty.
        if (designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).rateEntries != null) {
            for (int i = 0; i < designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).rateEntries.size(); i++) {
                if (fragmentBinding.diamondLabel.equalsIgnoreCase(designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).rateEntries.get(i).label)) {
                    d10 = Double.parseDouble(app.util3.AppUtils.normalizeDecimal(designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).rateEntries.get(i).rate));
                    d11 = parseDouble2 * d10;
                    double d13 = d12 - Double.parseDouble(app.util3.AppUtils.normalizeDecimal(designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).materialValueText.isEmpty() ? "0" : designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).materialValueText)) + d11;
                    d12 = Double.parseDouble(app.util3.AppUtils.normalizeDecimal(designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).baseValue.isEmpty() ? "0" : designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).baseValue)) + d13;
                    str = AppUtils.formatTextWithDigits(String.valueOf(d11), AppState.getInstance().settingsMap.get("material_decimal_count"));
                }
            }
        }
        // Replaces this cell's total, padding the list with zeros up to itemIndex if needed.
        while (fragmentBinding.diamondTotals.size() <= this.itemIndex) {
            fragmentBinding.diamondTotals.add(Double.valueOf(0.0d));
        }
        // diamondTotals is indexed by itemIndex alone, so cells with the same itemIndex in
        // different groups share one slot.
        fragmentBinding.diamondTotals.set(this.itemIndex, Double.valueOf(d12));
        designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).diamondWeightText = StringUtil.concat("", d10);
        designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).diamondValueText = StringUtil.concat("", d11);
        designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).materialValueText = StringUtil.concat("", str);
        // In variant mode the cell is re-priced from the database rate, and the rate-entry values
        // above may be overwritten.
        if (fragmentBinding.isVariantMode()) {
            DesignItem.ProductVariant productVariant = designItem.variantGrid.get(this.groupIndex).get(this.itemIndex);
            String stoneId = productVariant.stoneId;
            String clarityId = productVariant.clarityId;
            String colorCode = productVariant.colorCode;
            String clarityCode = productVariant.clarityCode;
            // Per-piece weight again, this time parsed through the owner's parseAmount rather than
            // parseDouble.
            double parseAmount = FragmentBinding.parseAmount(fragmentBinding, productVariant.weight) / FragmentBinding.parseAmount(fragmentBinding, productVariant.quantity);
            double diamondRate = new DiamondDbHelper(fragmentBinding.dbContext).getDiamondRate(stoneId, clarityId, colorCode, clarityCode, AppState.getInstance().videoUrl, MapTextHelper.concat("", parseAmount), MapTextHelper.concat("", parseAmount), productVariant.sizeCode);
            // This path runs only with a positive rate and at least one extra entry. Selection
            // entries whose key equals the cell's optionKey are first set to "0.0". After pricing,
            // finalPriceText is added to them, so each matching entry ends up holding the cell's
            // final price.
            if (diamondRate > 0.0d && designItem.extraEntries.size() > 0) {
                ArrayList<DesignItem.OptionEntry> selectionEntries = designItem.selectionEntries;
                for (DesignItem.OptionEntry next : selectionEntries) {
                    if (productVariant.optionKey.equalsIgnoreCase(next.key)) {
                        next.value = "0.0";
                    }
                }
                // A cell whose type is not Diamond is not re-priced. The zeroed entries then
                // receive whatever finalPriceText the cell already had.
                if (productVariant.type.equalsIgnoreCase("Diamond")) {
                    if (!AppState.getInstance().shareLink.isEmpty()) {
                        // A non-empty shareLink is parsed as a percentage and added to the rate:
                        // 10 turns a rate of 200 into 220.
                        diamondRate += (FragmentBinding.parseAmount(fragmentBinding, AppState.getInstance().shareLink) / 100.0d) * diamondRate;
                    }
                    // Value is weight times rate, and the final price is baseValue plus that
                    // value. Example: weight 0.5 at 220 gives 110, and base 1000 gives 1110. Each
                    // is formatted with "2" digits, and materialValueText also gets the final
                    // price.
                    double parseAmount2 = FragmentBinding.parseAmount(fragmentBinding, productVariant.weight) * diamondRate;
                    double parseAmount3 = FragmentBinding.parseAmount(fragmentBinding, productVariant.baseValue) + parseAmount2;
                    productVariant.diamondWeightText = AppUtils.formatWithDigits("2", diamondRate);
                    productVariant.diamondValueText = AppUtils.formatWithDigits("2", parseAmount2);
                    productVariant.finalPriceText = AppUtils.formatWithDigits("2", parseAmount3);
                    productVariant.materialValueText = AppUtils.formatWithDigits("2", parseAmount3);
                }
                for (DesignItem.OptionEntry next2 : selectionEntries) {
                    if (productVariant.optionKey.equalsIgnoreCase(next2.key)) {
                        double parseAmount4 = FragmentBinding.parseAmount(fragmentBinding, next2.value);
                        next2.value = MapTextHelper.concat("", FragmentBinding.parseAmount(fragmentBinding, productVariant.finalPriceText) + parseAmount4);
                    }
                }
            }
        }
        // The cell is re-read after all writes, so the row update below sees the new
        // diamondWeightText and finalPriceText.
        DesignItem.ProductVariant productVariant2 = designItem.variantGrid.get(this.groupIndex).get(this.itemIndex);
        fragmentBinding.updateDesignItem(designItem);
        String valueText = diamondOptionsClickListener.valueText;
        // The cell's diamondWeightText and finalPriceText, and the rate parsed earlier, are passed
        // alongside the values the parent captured at construction.
        diamondOptionsClickListener.owner.updateVariantRow(diamondOptionsClickListener.designItem, "" + this.itemIndex, diamondOptionsClickListener.groupOptions, diamondOptionsClickListener.rateOptions, productVariant2.diamondWeightText, productVariant2.finalPriceText, diamondOptionsClickListener.amount, parseDouble, "" + valueText, diamondOptionsClickListener.weight, diamondOptionsClickListener.pieces, diamondOptionsClickListener.note, diamondOptionsClickListener.total, diamondOptionsClickListener.totalText);
        String joinedValueText = StringUtil.concat("", valueText);
        diamondOptionsClickListener.owner.refreshSummary(diamondOptionsClickListener.amount, diamondOptionsClickListener.rate, diamondOptionsClickListener.weight, diamondOptionsClickListener.pieces, diamondOptionsClickListener.total, diamondOptionsClickListener.designItem, joinedValueText, diamondOptionsClickListener.note, diamondOptionsClickListener.totalText);
        // The dialog is dismissed before the bottom sheet. The sheet's content view is removed
        // only when a bottom sheet exists.
        this.dialog.dismiss();
        BottomSheetLayout bottomSheetLayout = fragmentBinding.bottomSheet;
        if (bottomSheetLayout != null) {
            bottomSheetLayout.dismissSheet();
            fragmentBinding.bottomSheet.removeView(fragmentBinding.sheetContent);
        }
    }
}
