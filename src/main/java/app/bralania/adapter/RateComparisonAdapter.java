/*
 * Shows a list of ProductItem rates and flashes each rate green or red when it differs from the
 * copy of the same position it holds from before. The constructor copies the old and new lists
 * into the adapter's own lists. Each bind compares the two at that position, posts a reset task on
 * the main looper and then writes the new item into the old list. The next bind of that position
 * therefore compares against what was last shown.
 */
package app.bralania.adapter;

import app.helpers.AppUtils;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.InflateTextHelper;
import com.evravan.jewelflowpro.common.models.ProductItem;

import java.util.ArrayList;

public final class RateComparisonAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sets the row count. An entry must exist in oldRates at the same position for the comparison
     * to work.
     */
    public final ArrayList<ProductItem> newRates;
    public final ArrayList<ProductItem> oldRates;

    /**
     * The first list becomes oldRates and the second becomes newRates. A null argument leaves the
     * matching list empty, and an empty oldRates turns off all change coloring.
     */
    public RateComparisonAdapter(ArrayList<ProductItem> arrayList, ArrayList<ProductItem> arrayList2) {
        this.newRates = new ArrayList<>();
        this.oldRates = new ArrayList<>();
        if (arrayList != null) {
            this.oldRates.clear();
            this.oldRates.addAll(arrayList);
        }
        if (arrayList2 != null) {
            this.newRates.clear();
            this.newRates.addAll(arrayList2);
        }
    }

    @Override
    public final int getItemCount() {
        return this.newRates.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RateViewHolder rateViewHolder = (RateViewHolder) holder;
        // Rows are looked up by getBindingAdapterPosition() rather than the position argument.
        ProductItem productItem = this.newRates.get(rateViewHolder.getBindingAdapterPosition());
        rateViewHolder.titleView.setText(productItem.title);
        rateViewHolder.buyView.setText(productItem.buy);
        rateViewHolder.sellView.setText(productItem.sell);
        rateViewHolder.rateView.setText(productItem.rate);
        if (this.oldRates != null && this.oldRates.size() != 0) {
            int riseColor = Color.parseColor("#289310");
            int dropColor = Color.parseColor("#ca1119");
            try {
                // An old rate lower than the new one is a rise; for example, old 5000 and new 5050
                // show #289310 and then turn black 2000 ms later. An old list shorter than the new
                // one, or a non-numeric rate, throws, and the catch shows black.
                if (Double.parseDouble(this.oldRates.get(rateViewHolder.getBindingAdapterPosition()).rate) < Double.parseDouble(this.newRates.get(rateViewHolder.getBindingAdapterPosition()).rate)) {
                    rateViewHolder.rateView.setTextColor(riseColor);
                    new Handler(Looper.getMainLooper()).postDelayed(new ResetGreenRateTask(rateViewHolder), 2000L);
                } else if (Double.parseDouble(this.oldRates.get(rateViewHolder.getBindingAdapterPosition()).rate) > Double.parseDouble(this.newRates.get(rateViewHolder.getBindingAdapterPosition()).rate)) {
                    rateViewHolder.rateView.setTextColor(dropColor);
                    new Handler(Looper.getMainLooper()).postDelayed(new ResetRedRateTask(rateViewHolder), 2000L);
                } else {
                    rateViewHolder.rateView.setTextColor(Color.BLACK);
                }
                // Storing the new item here means that rebinding the same row without new data
                // compares equal values and shows black. This store is skipped when an exception
                // is thrown.
                this.oldRates.set(rateViewHolder.getBindingAdapterPosition(), this.newRates.get(rateViewHolder.getBindingAdapterPosition()));
            } catch (Exception exception) {
                exception.printStackTrace();
                rateViewHolder.rateView.setTextColor(Color.BLACK);
            }
        } else {
            rateViewHolder.rateView.setTextColor(Color.BLACK);
        }
    }

    /**
     * Every row uses the same layout, whatever the view type.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = InflateTextHelper.inflate(viewGroup, 2131558732, viewGroup, false);
        return new RateViewHolder(view);
    }

    public final class RateViewHolder
            extends RecyclerView.ViewHolder {
        public final TextView buyView;
        public final TextView rateView;
        public final TextView sellView;
        public final TextView titleView;

        /**
         * The title background drawable is tinted with the configured highlight color using
         * SRC_IN; the layout must give it a background.
         */
        public RateViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(2131364498);
            this.buyView = (TextView) view.findViewById(2131364335);
            this.sellView = (TextView) view.findViewById(2131364326);
            this.rateView = (TextView) view.findViewById(2131364464);
            this.titleView.getBackground().setColorFilter(AppUtils.getConfigColor("highlight_color"), PorterDuff.Mode.SRC_IN);
        }
    }

}
