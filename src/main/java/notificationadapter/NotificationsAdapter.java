/*
 * Each row is a vertical layout built in code, and its three text views go straight to the holder,
 * so binding only has to set text. The list holds plain objects, and every element must be an
 * Entry because binding casts it.
 */
package notificationadapter;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Rows of the notification list: title, message and date of each entry. The list is the screen's
 * own; NotificationsCallback fills it and refreshes the adapter.
 */
public final class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.RowHolder> {

    /** One notification of the nList reply. */
    public static final class Entry {
        public String id = "";
        public String title = "";
        public String message = "";
        public String createdAt = "";
    }

    /**
     * This is the screen's list itself, not a copy, and NotificationsCallback changes it in place,
     * so each change needs a notify call on this adapter before it shows.
     */
    public final ArrayList<Object> items;

    public NotificationsAdapter(ArrayList<Object> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        // Turns 12 dp into pixels for the display's density so the padding looks the same size
        // everywhere; at density 2 it is 24 pixels.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        // Sizes given in sp also scale with the user's font size setting.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TextView message = new TextView(parent.getContext());
        TextView date = new TextView(parent.getContext());
        date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        row.addView(title);
        row.addView(message);
        row.addView(date);
        return new RowHolder(row, title, message, date);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        // Anything in the list that is not an Entry makes this cast throw a ClassCastException.
        Entry entry = (Entry) items.get(position);
        holder.title.setText(entry.title);
        holder.message.setText(entry.message);
        holder.date.setText(entry.createdAt);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class RowHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView message;
        public final TextView date;

        /**
         * The holder takes views that already exist, so onCreateViewHolder decides the whole
         * layout.
         */
        public RowHolder(@NonNull LinearLayout itemView, TextView title, TextView message, TextView date) {
            super(itemView);
            this.title = title;
            this.message = message;
            this.date = date;
        }
    }
}
