/*
 * Draws one CheckBox per TimeRange and keeps the ticked ids in AppState.viewedProductIds. Binding
 * reads that list to set each box, ticking adds the row's date if absent, and unticking removes
 * it. The list is fetched from AppState.getInstance() at each bind rather than held here, so the
 * ticks live outside this adapter.
 */
package adapters;

import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.common.models.TimeRange;

import java.util.ArrayList;

import app.catalogue.AppState;

/**
 * Users or clients a catalogue can be shared with, one tick box a row. A row holds the id in
 * date, the full name in startTime (users) and the company in endTime; ticked ids are kept in
 * AppState.viewedProductIds, which the submit sends.
 */
public final class SelectionListAdapter extends RecyclerView.Adapter<SelectionListAdapter.Holder> {
    public final String selectionType;
    public final ArrayList<TimeRange> items;

    public SelectionListAdapter(String selectionType, ArrayList<TimeRange> items) {
        this.selectionType = selectionType;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckBox box = new CheckBox(parent.getContext());
        // These padding values are pixels, not dp, so their size on screen depends on the display
        // density.
        box.setPadding(16, 16, 16, 16);
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(box);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final TimeRange row = items.get(position);
        final ArrayList<String> chosen = AppState.getInstance().viewedProductIds;
        // For "Selective Users" with a non-empty startTime, the label is that name followed by the
        // company in parentheses: startTime "A" with endTime "B" gives "A (B)". Otherwise, for any
        // other selectionType too, the label is just endTime.
        boolean users = "Selective Users".equals(selectionType);
        String label = users && row.startTime != null && !row.startTime.isEmpty()
                ? row.startTime + (row.endTime == null || row.endTime.isEmpty() ? "" : " (" + row.endTime + ")")
                : row.endTime;
        // Clearing the listener before setChecked keeps a recycled box from adding or removing the
        // id of the row it showed before.
        holder.box.setOnCheckedChangeListener(null);
        holder.box.setText(label);
        holder.box.setChecked(chosen.contains(row.date));
        holder.box.setOnCheckedChangeListener((b, checked) -> {
            // The contains check keeps an id from being added twice when a box is ticked again.
            if (checked && !chosen.contains(row.date)) chosen.add(row.date);
            if (!checked) chosen.remove(row.date);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final CheckBox box;

        public Holder(CheckBox box) {
            super(box);
            this.box = box;
        }
    }
}
