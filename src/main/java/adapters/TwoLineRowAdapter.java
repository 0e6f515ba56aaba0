package adapters;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row the plain lists of this package share: a title line in 16 sp, then a details line.
 * The lists bind their own items into it.
 */
public abstract class TwoLineRowAdapter extends RecyclerView.Adapter<TwoLineRowAdapter.Holder> {

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 16, 24, 16);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        title.setTextSize(16);
        TextView details = new TextView(parent.getContext());
        row.addView(title);
        row.addView(details);
        return new Holder(row, title, details);
    }

    /** The parts that are neither null nor empty, joined by separator. */
    static String joined(String separator, String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String s : parts) {
            if (s != null && !s.isEmpty()) sb.append(sb.length() > 0 ? separator : "").append(s);
        }
        return sb.toString();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView title, details;

        public Holder(LinearLayout row, TextView title, TextView details) {
            super(row);
            this.title = title;
            this.details = details;
        }
    }
}
