/*
 * Shows a list of news entries by building each row in code as a vertical layout of three text
 * views that the holder keeps, then filling them from the entry at each position. The adapter
 * keeps the list it was given rather than a copy, so whoever changes that list must notify the
 * adapter before the change is shown.
 */
package newsadapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.news.UpdateItem;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/** The news list: title, text and date of each entry; a tap hands the entry to the listener. */
public final class UpdatesAdapter extends RecyclerView.Adapter<UpdatesAdapter.Holder> {
    public final ArrayList<UpdateItem> items;
    public final Function1<Object, ?> listener;

    public UpdatesAdapter(ArrayList<UpdateItem> items, Function1<Object, ?> listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        // These padding values are raw pixels, not dp, so the gap looks smaller on denser screens.
        row.setPadding(32, 24, 32, 24);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        UpdateItem item = items.get(position);
        holder.title.setText(item.title);
        holder.text.setText(item.description);
        holder.date.setText(item.createdAt);
        // The position is read when the row is tapped, not when it was bound, so the listener gets
        // the entry the row shows now; whatever the listener returns is ignored.
        holder.itemView.setOnClickListener(v -> listener.invoke(items.get(holder.getBindingAdapterPosition())));
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView text;
        public final TextView date;

        /**
         * The three views are made once per holder and reused for whichever entry the row is bound
         * to next.
         */
        Holder(LinearLayout row) {
            super(row);
            title = new TextView(row.getContext());
            title.setTextSize(16f);
            text = new TextView(row.getContext());
            date = new TextView(row.getContext());
            date.setTextSize(12f);
            row.addView(title);
            row.addView(text);
            row.addView(date);
        }
    }
}
