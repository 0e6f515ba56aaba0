/*
 * Reacts to a change of the color spinner in the diamond dialog. It reloads the options of the
 * clarity spinner from the diamond database for the variant cell at groupIndex and itemIndex. The
 * spinner position picks a weight name, and that name picks a stone id. The stone id, the
 * per-piece weight and the cell's size, color and clarity codes form the lookup. The result
 * replaces the cell's clarityOptions and colorNames, and the clarity spinner gets a new adapter.
 */
package app.cart.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.util.MapTextHelper;
import app.util.StringConcat;
import java.util.ArrayList;
import java.util.Iterator;

import app.data.DiamondDbHelper;
import app.matrix.DesignItem;

public final class DiamondColorSelectedListener implements AdapterView.OnItemSelectedListener {
    public final DiamondOptionsClickListener parent;
    public final int groupIndex;
    public final int itemIndex;
    public final Spinner colorSpinner;

    public DiamondColorSelectedListener(DiamondOptionsClickListener listener, int groupIndex, int itemIndex, Spinner colorSpinner) {
        this.parent = listener;
        this.groupIndex = groupIndex;
        this.itemIndex = itemIndex;
        this.colorSpinner = colorSpinner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        DiamondOptionsClickListener diamondOptionsClickListener = this.parent;
        // Spinner position i indexes the weightNames of the cell in the parent's design item, so
        // the spinner list and weightNames must stay the same length.
        ArrayList<String> arrayList = diamondOptionsClickListener.designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).weightNames;
        FragmentBinding fragmentBinding = diamondOptionsClickListener.owner;
        int i2 = fragmentBinding.groupIndex;
        String str = arrayList.get(i);
        String colorName = diamondOptionsClickListener.designItem.variantGrid.get(this.groupIndex).get(this.itemIndex).colorName;
        DiamondDbHelper diamondDbHelper = new DiamondDbHelper(fragmentBinding.dbContext);
        DesignItem item;
        // An owner groupIndex of 0 selects the main design item. Any other value selects
        // subproducts at groupIndex minus one, so 2 reads subproducts.get(1).
        if (i2 == 0) {
            item = fragmentBinding.designItem;
        } else {
            item = fragmentBinding.designItem.subproducts.get(i2 - 1);
        }
        DesignItem.ProductVariant productVariant = item.variantGrid.get(this.groupIndex).get(this.itemIndex);
        Iterator<DesignItem.SelectionOption> iterator = productVariant.stoneOptions.iterator();
        String stoneId = "";
        // Takes the first stone option whose label matches the picked name, ignoring case. If none
        // matches, stoneId stays empty and is still passed to the lookup.
        while (iterator.hasNext()) {
            DesignItem.SelectionOption option = iterator.next();
            if (option.label.equalsIgnoreCase(str)) {
                stoneId = option.id;
                break;
            }
        }
        // The per-piece weight is the total weight divided by the quantity: weight "0.50" and
        // quantity "5" give 0.1. Both strings go straight to parseDouble, so a non-numeric one
        // throws NumberFormatException, and quantity "0" yields Infinity or NaN.
        double d = Double.parseDouble(productVariant.weight) / Double.parseDouble(productVariant.quantity);
        ArrayList<DesignItem.SelectionOption> colors = diamondDbHelper.getDiamondClarities(stoneId,
                MapTextHelper.concat("", d),
                MapTextHelper.concat("", d),
                StringConcat.appendToString(new StringBuilder(), productVariant.sizeCode, ""),
                StringConcat.appendToString(new StringBuilder(), productVariant.colorCode, ""),
                StringConcat.appendToString(new StringBuilder(), productVariant.clarityCode, ""));
        // An empty lookup result changes nothing, and the clarity spinner keeps its old list.
        if (colors.size() > 0) {
            int i6 = 0;
            // Keeps the cell's previous colorName selected if it is still in the new list;
            // otherwise the selection falls back to index 0.
            for (int i7 = 0; i7 < colors.size(); i7++) {
                if (colors.get(i7).name.equalsIgnoreCase(colorName)) {
                    i6 = i7;
                    break;
                }
            }
            ArrayList<DesignItem.SelectionOption> arrayList2 = productVariant.clarityOptions;
            // Both lists are cleared and refilled in place, so anything holding these list objects
            // sees the new contents.
            arrayList2.clear();
            arrayList2.addAll(colors);
            ArrayList<String> arrayList3 = productVariant.colorNames;
            arrayList3.clear();
            for (DesignItem.SelectionOption option : colors) {
                arrayList3.add(option.name);
            }
            productVariant.colorIndex = i6;
            productVariant.colorName = arrayList3.get(i6);
            // A fresh adapter over colorNames replaces the clarity spinner's list, and the spinner
            // is moved to the kept index.
            ArrayAdapter arrayAdapter = new ArrayAdapter<>(fragmentBinding.getActivity(), 17367048, arrayList3);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Spinner spinner = this.colorSpinner;
            spinner.setAdapter(arrayAdapter);
            spinner.setSelection(i6);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
