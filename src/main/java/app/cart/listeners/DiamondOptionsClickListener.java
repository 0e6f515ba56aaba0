/*
 * Opens the diamond selection dialog for a tapped variant cell. The view tag gives the cell; only
 * cells of type diamond open it. The diamond_group_or_individual_color_clarity setting decides
 * which spinner rows are shown and filled. The listener then wires the weight, color and confirm
 * listeners that update the cell. The numeric and text values captured at construction are passed
 * unchanged by those listeners to updateVariantRow and refreshSummary.
 */
package app.cart.listeners;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import com.evravan.jewelflowpro.R;
import app.catalogue.AppState;
import app.helpers.AppUtils;
import app.matrix.DesignItem;

public final class DiamondOptionsClickListener implements View.OnClickListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;
    /**
     * groupOptions and rateOptions are raw lists that are not read here; the child listeners hand
     * them on to updateVariantRow.
     */
    public final ArrayList groupOptions;
    public final ArrayList rateOptions;
    public final double amount;
    public final double rate;
    public final String valueText;
    public final double weight;
    public final double pieces;
    public final String note;
    public final double total;
    public final String totalText;

    public DiamondOptionsClickListener(FragmentBinding fragmentBinding, DesignItem designItem, ArrayList arrayList, ArrayList arrayList2, double d10, double d11, String str, double d12, double d13, String str2, double d14, String str3) {
        this.owner = fragmentBinding;
        this.designItem = designItem;
        this.groupOptions = arrayList;
        this.rateOptions = arrayList2;
        this.amount = d10;
        this.rate = d11;
        this.valueText = str;
        this.weight = d12;
        this.pieces = d13;
        this.note = str2;
        this.total = d14;
        this.totalText = str3;
    }

    @Override
    public final void onClick(View view) {
        FragmentBinding fragmentBinding = this.owner;
        // Taps are ignored while the owner reports loading.
        if (fragmentBinding.isLoading()) {
            return;
        }
        // The tag must be "item group" separated by a space. For example, "3 1" addresses
        // variantGrid.get(1).get(3). A tag with no second token throws
        // ArrayIndexOutOfBoundsException.
        int parseInt = Integer.parseInt(view.getTag().toString().split(" ")[0]);
        int parseInt2 = Integer.parseInt(view.getTag().toString().split(" ")[1]);
        DesignItem designItem = this.designItem;
        // The type comparison ignores case, so any casing of diamond opens the dialog; other types
        // return.
        if (!designItem.variantGrid.get(parseInt2).get(parseInt).type.equalsIgnoreCase("diamond")) {
            return;
        }
        ArrayList arrayList = designItem.diamondOptions;
        ArrayList arrayList2 = designItem.diamondColorOptions;
        ArrayList arrayList3 = designItem.diamondClarityOptions;
        // In variant mode, the color and clarity spinners list the cell's weightNames and
        // colorNames instead of the item-wide option lists.
        if (fragmentBinding.isVariantMode()) {
            arrayList2 = designItem.variantGrid.get(parseInt2).get(parseInt).weightNames;
            arrayList3 = designItem.variantGrid.get(parseInt2).get(parseInt).colorNames;
        }
        // The dialog opens if at least one of the three lists is non-null and non-empty.
        if ((arrayList != null && arrayList.size() > 0) || ((arrayList2 != null && arrayList2.size() > 0) || (arrayList3 != null && arrayList3.size() > 0))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragmentBinding.getActivity());
            View inflate = fragmentBinding.getActivity().getLayoutInflater().inflate(R.layout.diamond_selection, null);
            builder.setView(inflate);
            TextView textView = (TextView) inflate.findViewById(R.id.select_option_name_txt_view);
            textView.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
            textView.setBackgroundColor(AppUtils.getConfigColor("btn_primary_color"));
            Button button = (Button) inflate.findViewById(R.id.BtnDialogOptionSelectOK);
            button.setBackgroundColor(AppUtils.getConfigColor("btn_primary_color"));
            button.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
            LinearLayout linearLayout2 = (LinearLayout) inflate.findViewById(R.id.weight_layout);
            LinearLayout linearLayout3 = (LinearLayout) inflate.findViewById(R.id.color_layout);
            LinearLayout linearLayout4 = (LinearLayout) inflate.findViewById(R.id.clarity_layout);
            Spinner spinner = (Spinner) inflate.findViewById(R.id.spinner_diamond_weight);
            Spinner spinner2 = (Spinner) inflate.findViewById(R.id.spinner_diamond_color);
            Spinner spinner3 = (Spinner) inflate.findViewById(R.id.spinner_diamond_clarity);
            // individual_color_clarity and no_selection hide the weight row and show the color and
            // clarity spinners. Those are preselected with the cell's weightIndex and colorIndex,
            // which must be valid positions in those lists.
            if (AppState.getInstance().settingsMap.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("individual_color_clarity") || AppState.getInstance().settingsMap.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("no_selection")) {
                linearLayout2.setVisibility(View.GONE);
                linearLayout3.setVisibility(View.VISIBLE);
                linearLayout4.setVisibility(View.VISIBLE);
                ArrayAdapter arrayAdapter = new ArrayAdapter(fragmentBinding.getActivity(), 17367048, arrayList2);
                arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner2.setAdapter(arrayAdapter);
                spinner2.setSelection(designItem.variantGrid.get(parseInt2).get(parseInt).weightIndex);
                ArrayAdapter arrayAdapter2 = new ArrayAdapter(fragmentBinding.getActivity(), 17367048, arrayList3);
                arrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner3.setAdapter(arrayAdapter2);
                spinner3.setSelection(designItem.variantGrid.get(parseInt2).get(parseInt).colorIndex);
            } else if (AppState.getInstance().settingsMap.get("diamond_group_or_individual_color_clarity").equalsIgnoreCase("diamond_group")) {
                linearLayout2.setVisibility(View.VISIBLE);
                linearLayout3.setVisibility(View.GONE);
                linearLayout4.setVisibility(View.GONE);
                ArrayAdapter arrayAdapter3 = new ArrayAdapter(fragmentBinding.getActivity(), 17367048, arrayList);
                arrayAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(arrayAdapter3);
                spinner.setSelection(fragmentBinding.diamondIndex);
            }
            AlertDialog create = builder.create();
            create.show();
            // The weight listener is attached in every mode, even when the weight row is hidden
            // and the weight spinner has no adapter.
            spinner.setOnItemSelectedListener(new DiamondWeightSelectedListener(this, arrayList, parseInt2, parseInt));
            if (AppState.getInstance().settingsMap.get("pick_diamond_rate_from_db_in_online").equalsIgnoreCase("yes")) {
                // The color spinner reloads the clarity spinner from the database only when
                // pick_diamond_rate_from_db_in_online is yes.
                spinner2.setOnItemSelectedListener(new DiamondColorSelectedListener(this, parseInt2, parseInt, spinner3));
            }
            Button button2 = button;
            // The confirm listener reads spinner2 for the weight index and spinner3 for the color
            // index, and receives the dialog so it can dismiss it.
            button2.setOnClickListener(new DiamondConfirmClickListener(this, spinner2, parseInt2, parseInt, spinner3, create));
        }
    }
}
