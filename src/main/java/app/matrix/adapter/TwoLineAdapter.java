/*
 * Shows rows of a status name beside its count, both drawn in the configured sort foreground
 * colour. items must be set before the adapter is attached, since getItemCount reads it directly.
 * onCreateViewHolder keeps the most recently inflated row in view.
 */
package app.matrix.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppUtils;
import android.view.LayoutInflater;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.SortLabelModel;

import java.util.ArrayList;

public final class TwoLineAdapter extends RecyclerView.Adapter {

    /**
     * One row per entry, bound by the position argument.
     */
    public ArrayList<SortLabelModel> items;
    public View view;


    /**
     * Static because binding needs nothing from the adapter; the adapter sets both texts directly.
     */
    public static final class TwoLineViewHolder extends RecyclerView.ViewHolder {

        public final TextView firstText;
        public final TextView secondText;


        public TwoLineViewHolder(View view) {
            super(view);

            // firstText is the tv_first view and secondText is the tv_sec view, so the status name
            // appears in tv_first.
            View firstTextView = view.findViewById(R.id.tv_first);
            this.firstText = (TextView) firstTextView;
            View secondTextView = view.findViewById(R.id.tv_sec);
            this.secondText = (TextView) secondTextView;
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TwoLineViewHolder itemViewHolder = (TwoLineViewHolder) viewHolder;
        SortLabelModel lbl = this.items.get(position);
        itemViewHolder.firstText.setText(lbl.statusName);
        itemViewHolder.secondText.setText(lbl.count);

        // The colour is set on every bind, so recycled rows always show the colour configured at
        // bind time.
        itemViewHolder.firstText.setTextColor(AppUtils.getConfigColor("sort_fg_color"));
        itemViewHolder.secondText.setTextColor(AppUtils.getConfigColor("sort_fg_color"));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View viewA = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.raw_two_line_text, viewGroup, false);
        this.view = viewA;
        return new TwoLineViewHolder(this.view);
    }
}
