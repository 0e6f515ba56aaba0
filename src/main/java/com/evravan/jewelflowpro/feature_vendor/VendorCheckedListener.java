/*
 * Keeps one vendor row's checkbox in step with the adapter's data: each toggle sets the shown
 * item's selected flag and adds or removes its label in the adapter's selectedIds list, the list
 * the selection screen copies out when Filter is pressed.
 */
package com.evravan.jewelflowpro.feature_vendor;

import android.widget.CompoundButton;

public final class VendorCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final VendorSelectionActivity.VendorAdapter adapter;
    public final VendorSelectionActivity.VendorAdapter.VendorViewHolder holder;

    public VendorCheckedListener(VendorSelectionActivity.VendorAdapter adapter, VendorSelectionActivity.VendorAdapter.VendorViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The position is read from the holder when the event fires, not fixed at bind time, so a
        // recycled row updates the item it currently shows.
        adapter.vendors.get(holder.getBindingAdapterPosition()).selected = b;
        holder.checkBox.setChecked(adapter.vendors.get(holder.getBindingAdapterPosition()).selected);
        if (b) {
            // The contains check keeps selectedIds free of duplicate labels when the same row is
            // checked again.
            if (!adapter.selectedIds.contains(adapter.vendors.get(holder.getBindingAdapterPosition()).label)) {
                adapter.selectedIds.add(adapter.vendors.get(holder.getBindingAdapterPosition()).label);

            }

        } else {
            adapter.selectedIds.remove(adapter.vendors.get(holder.getBindingAdapterPosition()).label);
        }
    }
}
