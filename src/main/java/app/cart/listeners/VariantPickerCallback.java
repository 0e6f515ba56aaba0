/*
 * Handles a choice from an option list opened for one attribute of the owner's design, named by
 * key. When the pick_diamond_rate_from_db_in_online setting is yes, diamond color and clarity
 * choices go to updateDiamond. A key of Variant always selects the chosen variant value, and other
 * keys go to applyVariantSelection with the stored index, values and label. The owner's dialog is
 * dismissed after each choice.
 */
package app.cart.listeners;

import android.widget.TextView;

import java.util.ArrayList;

import adapter.SortOptionAdapter;
import app.catalogue.AppState;

public final class VariantPickerCallback implements SortOptionAdapter.OnItemSelectedListener {
    public final FragmentBinding owner;
    public final String key;
    public final int index;
    public final ArrayList values;
    public final TextView label;

    public VariantPickerCallback(FragmentBinding fragmentBinding, String str, int i, ArrayList arrayList, TextView textView) {
        this.owner = fragmentBinding;
        this.key = str;
        this.index = i;
        this.values = arrayList;
        this.label = textView;
    }

    @Override
    public final void onItemSelected(int i, String str) {
        // settingsMap must hold this setting, since a null from get would throw here. The
        // comparison ignores case.
        if (AppState.getInstance().settingsMap.get("pick_diamond_rate_from_db_in_online").equalsIgnoreCase("yes")) {
            if (this.key.equalsIgnoreCase("diamond_color")) {
                FragmentBinding fragmentBinding = this.owner;
                // The chosen value goes in the third argument for color and in the fourth for
                // clarity, with the owner's current value filling the other slot.
                fragmentBinding.updateDiamond("color", fragmentBinding.diamondShape, str, fragmentBinding.diamondColor);
            } else if (this.key.equalsIgnoreCase("diamond_clarity")) {
                FragmentBinding fragmentBinding = this.owner;
                fragmentBinding.updateDiamond("clarity", fragmentBinding.diamondShape, fragmentBinding.diamondClarity, str);
            } else if (this.key.equalsIgnoreCase("Variant")) {
                FragmentBinding fragmentBinding = this.owner;
                // The picked position indexes variantOptions.items, so that list must line up with
                // the options that were shown.
                String variantValue = fragmentBinding.variantOptions.items.get(i).value;
                String variantLabel = this.owner.variantOptions.items.get(i).label;
                FragmentBinding.selectVariant(fragmentBinding, variantValue);
            } else {
                this.owner.applyVariantSelection(this.key, i, this.index, this.values, this.label);
            }
        } else if (this.key.equalsIgnoreCase("Variant")) {
            FragmentBinding fragmentBinding = this.owner;
            String variantValue = fragmentBinding.variantOptions.items.get(i).value;
            String variantLabel = this.owner.variantOptions.items.get(i).label;
            FragmentBinding.selectVariant(fragmentBinding, variantValue);
        } else {
            this.owner.applyVariantSelection(this.key, i, this.index, this.values, this.label);
        }
        // Runs after every branch, so the owner's dialog field must still be set when a choice
        // arrives.
        this.owner.dialog.dismiss();
    }
}
