/*
 * Adapter for a grid of sub-category names. Each cell is a plain TextView built in code, full
 * width, with centred text and 10dp padding. Binding sets the DesignItem's designName and a click
 * handler that passes the item, its subItems and its designName to the CategorySelectionListener.
 */
package app.ui.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.common.models.DesignItem;

import java.util.ArrayList;

import callbacks.CategorySelectionListener;

/**
 * Sub-category grid of a home category: one cell per item with its name; a tap hands the item,
 * its own sub-items and its name to the listener. rowCount is the grid's span count.
 */
public final class SubcategoryAdapter extends RecyclerView.Adapter<SubcategoryAdapter.CellHolder> {

    public final Activity activity;
    public final int rowCount;
    public final ArrayList<DesignItem> items;
    public final CategorySelectionListener listener;

    public SubcategoryAdapter(Activity activity, int rowCount, ArrayList<DesignItem> items, CategorySelectionListener listener) {
        this.activity = activity;
        this.rowCount = rowCount;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView cell = new TextView(activity);
        // The 10 is in dp and is converted to pixels with the screen density. For example, it
        // becomes 30px at a density of 3.0, and the cast drops any fraction.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
        cell.setPadding(pad, pad, pad, pad);
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CellHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull CellHolder holder, int position) {
        DesignItem item = items.get(position);
        holder.name.setText(item.designName);
        // The handler is set again on every bind, replacing the one left from the item this
        // recycled holder showed before, so a tap reports the item that is bound now.
        holder.name.setOnClickListener(v -> listener.onItemSelected(item, item.subItems, item.designName));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class CellHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public CellHolder(@NonNull TextView itemView) {
            super(itemView);
            // The holder's root view is the name TextView itself, with no wrapping layout.
            this.name = itemView;
        }
    }
}
