/*
 * Adapter for the side menu lists whose rows are plain TextViews built in code. Each row shows the
 * item's username and, on a tap, passes its current position to the listener, which looks up the
 * item itself.
 */
package sidemenu;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.common.models.Credentials;

import java.util.ArrayList;

import callbacks.CategoryClickListener;

/**
 * Rows of the side menu's category and collection lists: each row shows the item's name
 * (Credentials.username) and reports its position to the listener when tapped. fromWhere names
 * the list ("sideBar").
 */
public final class SideBarAdapter extends RecyclerView.Adapter<SideBarAdapter.RowHolder> {

    public final ArrayList<Credentials> items;
    public final String fromWhere;
    public final CategoryClickListener listener;

    public SideBarAdapter(ArrayList<Credentials> items, String fromWhere, CategoryClickListener listener) {
        this.items = items;
        this.fromWhere = fromWhere;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        // 12dp converted to pixels, e.g. 24px at a density of 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        // RecyclerView layout params give full-width rows, so a tap anywhere on the row hits the
        // text view.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        // Safe to index: getItemCount reports zero for a null list, so no row is bound then.
        holder.name.setText(items.get(position).username);
        holder.name.setOnClickListener(v -> {
            // Read at tap time rather than captured, so a row that has moved reports its current
            // index; NO_POSITION, seen while the list is changing, is ignored.
            int p = holder.getAdapterPosition();
            if (p != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemClick(p);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    public static final class RowHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        /**
         * The TextView is the row's root view and its only child view.
         */
        public RowHolder(@NonNull TextView itemView) {
            super(itemView);
            this.name = itemView;
        }
    }
}
