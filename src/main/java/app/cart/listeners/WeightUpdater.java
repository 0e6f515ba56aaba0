/*
 * Holds five untyped values and, through updateWeights, shows weights for a chosen piece count on
 * a FragmentBinding. updateWeights casts the fields to the roles set by the third constructor.
 * Those roles are: owner binding, total gross weight text, design item, the piece count that total
 * covers, and total net weight text. The method therefore works only on instances built that way.
 * Weights are either scaled from the totals or, for unique inventory designs, summed from
 * per-piece arrays in the design's inventory JSON.
 */
package app.cart.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;

import app.catalogue.AppState;
import app.helpers.AppUtils;
import app.matrix.DesignItem;

public final class WeightUpdater {
    public final Object weightText;
    public final Object pieces;
    public final Object netWeightText;
    public final Object designItem;
    public final Object owner;

    public WeightUpdater(View view, View view2, View view3, View view4, ViewGroup viewGroup, LinearLayout linearLayout) {
        this.weightText = view;
        this.pieces = linearLayout;
        this.netWeightText = view2;
        this.designItem = view3;
        this.owner = view4;
    }

    public WeightUpdater(Object obj, Object obj2, Object obj3, Object obj4, Object obj5) {
        this.weightText = obj;
        this.pieces = obj2;
        this.netWeightText = obj3;
        this.designItem = obj4;
        this.owner = obj5;
    }

    public WeightUpdater(FragmentBinding owner, String weightText, DesignItem designItem, String pieces, String netWeightText) {
        this.owner = owner;
        this.weightText = weightText;
        this.designItem = designItem;
        this.pieces = pieces;
        this.netWeightText = netWeightText;
    }

    // Recomputes gross and net weight shown for the given number of pieces.
    public void updateWeights(int i) {
        String netWeight;
        String value = i + "";
        FragmentBinding fragmentBinding = (FragmentBinding) this.owner;
        // piecesValue is set first, so the pieces label at the end is refreshed even when the
        // weight text is empty or parsing fails.
        fragmentBinding.piecesValue = value;
        String grossWeight = (String) this.weightText;
        // An empty gross total blanks both weight labels and skips all arithmetic.
        if (grossWeight.isEmpty()) {
            fragmentBinding.grossWeightText.setText("");
            if (fragmentBinding.netWeightText != null) {
                fragmentBinding.netWeightText.setText("");
            }
        } else {
            try {
                boolean uniqueInventory = AppState.getInstance().settingsMap.get("show_unique_inventory_designs").equalsIgnoreCase("Yes");
                String pieceCount = (String) this.pieces;
                DesignItem designItem = (DesignItem) this.designItem;
                // The scaling path applies unless the setting is Yes and whichMaster is
                // inventory_master: total / pieces * i. Example: 12.6 over 3 pieces with i = 2
                // gives 8.4, which is passed to formatTextWithDigits with "3". A piece count of 0
                // gives Infinity rather than an exception, because the division is done in double.
                if (!uniqueInventory || !fragmentBinding.whichMaster.equalsIgnoreCase("inventory_master")) {
                    double d = i;
                    fragmentBinding.grossWeightText.setText(AppUtils.formatTextWithDigits(String.valueOf(Double.parseDouble(app.util3.AppUtils.normalizeDecimal(grossWeight)) / Integer.parseInt(pieceCount) * d), "3"));
                } else {
                    // This path walks selection_multiple_inventory by selectedVariant,
                    // collectionKey, designKey and variantKey to per-piece gross weights and sums
                    // the first i entries. If the array has fewer than i entries, getString throws
                    // and the label is left unchanged.
                    JSONArray grossWeights = (JSONArray) designItem.inventoryJson.getJSONObject("selection_multiple_inventory").getJSONObject(fragmentBinding.selectedVariant).getJSONObject(fragmentBinding.collectionKey).getJSONObject(fragmentBinding.designKey).getJSONObject(fragmentBinding.variantKey).get("gross_wt_variants");
                    // The sum is kept in a float, so each addition is rounded to float precision
                    // before formatting.
                    float f = 0.0f;
                    for (int i2 = 0; i2 < i; i2++) {
                        f = (float) (f + Double.parseDouble(grossWeights.getString(i2)));
                    }
                    fragmentBinding.grossWeightText.setText(AppUtils.formatTextWithDigits(String.valueOf(Double.parseDouble(String.valueOf(f))), "3"));
                }
                if (fragmentBinding.netWeightText != null) {
                    // The same two conditions are tested again here to choose the net path on its
                    // own.
                    if (AppState.getInstance().settingsMap.get("show_unique_inventory_designs").equalsIgnoreCase("Yes") && fragmentBinding.whichMaster.equalsIgnoreCase("inventory_master")) {
                        JSONArray netWeights = (JSONArray) designItem.inventoryJson.getJSONObject("selection_multiple_inventory").getJSONObject(fragmentBinding.selectedVariant).getJSONObject(fragmentBinding.collectionKey).getJSONObject(fragmentBinding.designKey).getJSONObject(fragmentBinding.variantKey).get("net_wt_variants");
                        float f2 = 0.0f;
                        for (int i3 = 0; i3 < i; i3++) {
                            f2 = (float) (f2 + Double.parseDouble(netWeights.getString(i3)));
                        }
                        netWeight = AppUtils.formatTextWithDigits(String.valueOf(Double.parseDouble(String.valueOf(f2))), "3");
                    } else {
                        double d2 = i;
                        // Net weight is scaled like gross, from the stored net total and the same
                        // piece count.
                        netWeight = AppUtils.formatTextWithDigits(String.valueOf(Double.parseDouble(app.util3.AppUtils.normalizeDecimal((String) this.netWeightText)) / Integer.parseInt(pieceCount) * d2), "3");
                    }
                    fragmentBinding.netWeightText.setText(netWeight);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        if (fragmentBinding.piecesValue.isEmpty()) {
            fragmentBinding.piecesText.setText("");
        } else {
            fragmentBinding.piecesText.setText(fragmentBinding.piecesValue);
        }
    }
}
