/*
 * Applies a pick from the weight spinner of the diamond dialog. It records the picked label and
 * index on the owner and copies the label onto the variant cell. It prices the cell from its rate
 * entries matching that label and stores the cell's total in the owner's diamondTotals. The priced
 * texts go back into the cell, after which the owner re-reads the design item and redraws the
 * cell's row.
 */
package app.cart.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.util.MapTextHelper;
import java.util.ArrayList;

import app.catalogue.AppState;
import app.helpers.AppUtils;
import app.matrix.DesignItem;
import strings.StringUtil;

public final class DiamondWeightSelectedListener implements AdapterView.OnItemSelectedListener {
    public final DiamondOptionsClickListener parent;
    public final ArrayList diamonds;
    public final int groupIndex;
    public final int itemIndex;

    public DiamondWeightSelectedListener(DiamondOptionsClickListener diamondOptionsClickListener, ArrayList arrayList, int i, int i2) {
        this.parent = diamondOptionsClickListener;
        this.diamonds = arrayList;
        this.groupIndex = i;
        this.itemIndex = i2;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        DiamondOptionsClickListener diamondOptionsClickListener = this.parent;
        FragmentBinding fragmentBinding = diamondOptionsClickListener.owner;
        // The owner's diamondIndex and diamondLabel are overwritten on each spinner change,
        // including any initial selection the spinner reports. The confirm listener reads these
        // same fields.
        fragmentBinding.diamondIndex = i;
        // The diamonds list must hold Strings; any other element type fails the cast.
        fragmentBinding.diamondLabel = (String) this.diamonds.get(i);
        DesignItem.ProductVariant productVariant = diamondOptionsClickListener.designItem.variantGrid.get(this.groupIndex).get(this.itemIndex);
        String diamondLabel = diamondOptionsClickListener.owner.diamondLabel;
        productVariant.label = diamondLabel;
        double parseDouble = Double.parseDouble(app.util3.AppUtils.normalizeDecimal(diamondOptionsClickListener.designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).weight));
        String formatAmount = "";
        // d10: rate of the matching entry, d11: its value, d12: running total
        double d10 = 0.0d;
        double d11 = 0.0d;
        double d12 = 0.0d;
        // Example: weight 2 and a matching rate of 500 give d11 = 1000. With material "300" and
        // base "1200", that makes d12 = 1200 + (0 - 300 + 1000) = 1900. Unlike the confirm
        // listener, material and base text are parsed without replacing an empty string with "0".
        if (diamondOptionsClickListener.designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).rateEntries != null) {
            for (int i2 = 0; i2 < diamondOptionsClickListener.designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).rateEntries.size(); i2++) {
                if (diamondLabel.equalsIgnoreCase(diamondOptionsClickListener.designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).rateEntries.get(i2).label)) {
                    d10 = Double.parseDouble(app.util3.AppUtils.normalizeDecimal(diamondOptionsClickListener.designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).rateEntries.get(i2).rate));
                    d11 = parseDouble * d10;
                    double d13 = d12 - Double.parseDouble(app.util3.AppUtils.normalizeDecimal(diamondOptionsClickListener.designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).materialValueText)) + d11;
                    d12 = Double.parseDouble(app.util3.AppUtils.normalizeDecimal(diamondOptionsClickListener.designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).baseValue)) + d13;
                    formatAmount = AppUtils.formatTextWithDigits(String.valueOf(d11), AppState.getInstance().settingsMap.get("material_decimal_count"));
                }
            }
        }
        // Replaces this cell's total, padding the list with zeros up to itemIndex if needed.
        while (fragmentBinding.diamondTotals.size() <= this.itemIndex) {
            fragmentBinding.diamondTotals.add(Double.valueOf(0.0d));
        }
        // The cell's slot is keyed by itemIndex only, so the same item index in another group
        // writes the same slot.
        fragmentBinding.diamondTotals.set(this.itemIndex, Double.valueOf(d12));
        for (int i6 = 0; i6 < fragmentBinding.diamondTotals.size(); i6++) {
            fragmentBinding.diamondTotals.get(i6).doubleValue();
        }
        diamondOptionsClickListener.designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).diamondWeightText = StringUtil.concat("", d10);
        diamondOptionsClickListener.designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).diamondValueText = StringUtil.concat("", d11);
        diamondOptionsClickListener.designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).materialValueText = StringUtil.concat("", formatAmount);
        fragmentBinding.updateDesignItem(diamondOptionsClickListener.designItem);
        // The row key comes from StringUtil.indexedKey on itemIndex. The matched rate d10 and the
        // formatted value are passed with the parent's captured rate field.
        diamondOptionsClickListener.owner.updateVariantRow(diamondOptionsClickListener.designItem, StringUtil.indexedKey(this.itemIndex, ""), diamondOptionsClickListener.groupOptions, diamondOptionsClickListener.rateOptions, MapTextHelper.concat("", d10), formatAmount, diamondOptionsClickListener.amount, diamondOptionsClickListener.rate, "" + diamondOptionsClickListener.valueText, diamondOptionsClickListener.weight, diamondOptionsClickListener.pieces, diamondOptionsClickListener.note, diamondOptionsClickListener.total, diamondOptionsClickListener.totalText);
    }

    /**
     * With no selection the cell and totals are left as they are.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
