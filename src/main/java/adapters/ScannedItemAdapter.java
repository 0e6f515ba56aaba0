/*
 * Shows each string of items as a plain TextView row with 10 dp padding. Every row gets the
 * adapter's backgroundColor and foregroundColor. Rows follow the order of items, so newest-first
 * depends on the caller inserting new codes at the front.
 */
package adapters;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** The codes scanned so far, newest first, one text row each in the given colours. */
public final class ScannedItemAdapter extends RecyclerView.Adapter<ScannedItemAdapter.ScannedItemHolder> {
    public ArrayList<String> items = new ArrayList<>();
    /**
     * Colours are applied at bind time, so a change shows only after a notify. Both start at 0,
     * which is fully transparent, until set.
     */
    public int backgroundColor;
    public int foregroundColor;

    public static final class ScannedItemHolder extends RecyclerView.ViewHolder {
        public final TextView codeText;

        public ScannedItemHolder(TextView view) {
            super(view);
            this.codeText = view;
        }
    }

    @Override
    public ScannedItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 10 dp is converted to pixels with the display metrics; a density of 2.0 gives 20 px on
        // each side.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, parent.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return new ScannedItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ScannedItemHolder holder, int position) {
        holder.codeText.setText(items.get(position));
        holder.codeText.setBackgroundColor(backgroundColor);
        holder.codeText.setTextColor(foregroundColor);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
