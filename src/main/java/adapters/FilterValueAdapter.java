/*
 * Lists displayedValues as check boxes. In multi-select a box is ticked when its label is in
 * selectedLabels; in single-select when it equals selectedValue. A change finds the label in
 * values to get its key, then calls the listener with the key, optionPosition and the new state.
 * In single-select, checking a value first reports the former value as unchecked, clears
 * selectedLabels and redraws the list, so only the new box stays ticked.
 */
package adapters;

import android.annotation.SuppressLint;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppUtils;

import java.util.ArrayList;

/**
 * The values of one list filter, as check boxes. displayedValues is what is shown (the option's
 * labels, or the search results); a tap reports the value's index in values (the full label list)
 * to the listener. In single-select the previously chosen value is unchecked first.
 */
public final class FilterValueAdapter extends RecyclerView.Adapter<FilterValueAdapter.ValueHolder> {

    public interface ValueSelectionListener {
        void toggleValue(int key, int optionPosition, boolean isChecked);
    }

    public boolean isFiltered;
    public String selectedValue = "";
    public String fieldName = "";
    /**
     * values gives the keys, and a displayed label not found in it is ignored on tap. With values
     * [Gold, Silver] and a search showing only [Silver], ticking Silver reports key 1.
     */
    public ArrayList<String> values = new ArrayList<>();
    public ArrayList<String> selectedLabels = new ArrayList<>();
    public ArrayList<String> displayedValues = new ArrayList<>();
    public ValueSelectionListener listener;
    public boolean isMultiselect;
    public int optionPosition;

    static final class ValueHolder extends RecyclerView.ViewHolder {
        final CheckBox box;

        ValueHolder(CheckBox box) {
            super(box);
            this.box = box;
        }
    }

    @NonNull
    @Override
    public ValueHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckBox box = new CheckBox(parent.getContext());
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        box.setTextColor(AppUtils.getConfigColor("filter_content_fg_color"));
        return new ValueHolder(box);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull ValueHolder holder, int position) {
        String label = displayedValues.get(position);
        // The listener is removed before setChecked. Otherwise restoring a recycled box's state
        // would fire the listener of the row it showed before and report a change the user never
        // made.
        holder.box.setOnCheckedChangeListener(null);
        holder.box.setText(label);
        holder.box.setChecked(isMultiselect ? selectedLabels.contains(label) : label.equals(selectedValue));
        holder.box.setOnCheckedChangeListener((CompoundButton button, boolean checked) -> {
            int key = values.indexOf(label);
            if (key < 0) return;
            if (checked) {
                if (!isMultiselect) {
                    // With selectedValue "Gold" (key 0), ticking "Silver" (key 1) sends (0, false)
                    // and then (1, true) to the listener.
                    int previous = values.indexOf(selectedValue);
                    if (previous >= 0 && previous != key && listener != null) {
                        listener.toggleValue(previous, optionPosition, false);
                    }
                    selectedLabels.clear();
                    selectedValue = label;
                }
                if (!selectedLabels.contains(label)) selectedLabels.add(label);
            } else {
                // Unchecking also clears selectedValue when it names this label, so single-select
                // can end with nothing chosen.
                selectedLabels.remove(label);
                if (label.equals(selectedValue)) selectedValue = "";
            }
            if (listener != null) listener.toggleValue(key, optionPosition, checked);
            // Multi-select skips the refresh because only the tapped box changed; single-select
            // needs it to untick the box chosen before.
            if (!isMultiselect) notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return displayedValues == null ? 0 : displayedValues.size();
    }
}
