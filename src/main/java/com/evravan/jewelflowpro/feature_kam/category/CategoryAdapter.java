/*
 * Shows a list of strings as RecyclerView rows, each built in code as a horizontal line holding a
 * name and a remove mark. The adapter reads the caller's list directly, so row count and texts
 * follow that list at bind time. A tap on a row's remove mark only reports the row's current
 * position to removeListener.
 */
package com.evravan.jewelflowpro.feature_kam.category;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The custom dropdown items of a general order field, each row with a remove mark that reports its
 * position to removeListener (which removes the item and notifies this adapter).
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ItemHolder> {

    public interface CategoryItemRemoveListener {
        void onItemRemoved(int position);
    }

    /**
     * Assigned without copying, so changes the owner makes to this list appear once the adapter is
     * notified.
     */
    public final List<String> items;
    public CategoryItemRemoveListener removeListener;

    public CategoryAdapter(List<String> items) {
        this.items = items;
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView remove;

        ItemHolder(LinearLayout row, TextView name, TextView remove) {
            super(row);
            this.name = name;
            this.remove = remove;
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(24, 16, 24, 16);
        TextView name = new TextView(parent.getContext());
        // Width 0 with weight 1 gives the name all the space the remove mark leaves, which keeps
        // the mark at the right edge.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView remove = new TextView(parent.getContext());
        remove.setText("\u2715");
        remove.setPadding(24, 0, 0, 0);
        row.addView(remove);
        return new ItemHolder(row, name, remove);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.name.setText(items.get(position));
        holder.remove.setOnClickListener(v -> {
            // The position is read at click time, not captured at bind, because rows above may
            // have been removed since. NO_POSITION, or no listener, means the tap is ignored.
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && removeListener != null) removeListener.onItemRemoved(pos);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
