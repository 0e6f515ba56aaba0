/*
 * RecyclerView adapter that lists currency rates. Each row shows the uppercased currency name and
 * a tinted check icon, which is visible only at the highlight position given at construction. A
 * row click passes the row's adapter position and currency symbol to the listener, unless the
 * row's rate is empty.
 */
package app.sort;

import app.helpers.AppUtils;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.view.LayoutInflater;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CurrencyRate;

import java.util.ArrayList;

import callbacks.CurrencyListener;

public final class SortAdapter extends RecyclerView.Adapter {

    public final Activity activity;
    public final ArrayList<CurrencyRate> items;
    public final CurrencyListener listener;
    /**
     * Fixed for the adapter's life. Showing a different checked row needs a new adapter.
     */
    public final int highlightPosition;
    /**
     * Holds only the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    public View rootView;


    public SortAdapter( Activity activity, ArrayList<CurrencyRate> sortModelArrayList, int position, CurrencyListener listener) {
        this.activity = activity;
        this.items = sortModelArrayList;
        this.listener = listener;
        this.highlightPosition = position;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.read_filter_list_item, parent, false);
        return new SortViewHolder(rootView);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final SortViewHolder sortViewHolder = (SortViewHolder) holder;

        // Both branches set the same tinted icon and differ only in visibility. A recycled row is
        // therefore reset explicitly and shows the check only at the highlight position.
        if (position == this.highlightPosition) {
            View itemView = sortViewHolder.itemView;
            Drawable icon = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_checked);
            icon.setColorFilter(AppUtils.getConfigColor("highlight_color"), PorterDuff.Mode.SRC_ATOP);
            ImageView image = itemView.findViewById(R.id.imageview);
            image.setImageDrawable(icon);
            image.setVisibility(View.VISIBLE);

        } else {
            View itemView = sortViewHolder.itemView;
            Drawable icon = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_checked);
            icon.setColorFilter(AppUtils.getConfigColor("highlight_color"), PorterDuff.Mode.SRC_ATOP);
            ImageView image = itemView.findViewById(R.id.imageview);
            image.setImageDrawable(icon);
            image.setVisibility(View.GONE);
        }
        CurrencyRate sortModel = items.get(position);
        // The bound model is kept on the holder so a later click reads the item currently shown,
        // not the one at creation.
        sortViewHolder.item = sortModel;
        // A null currencyName throws NullPointerException here. Uppercasing uses the default
        // locale.
        String upperCase = sortModel.currencyName.toUpperCase();
        sortViewHolder.nameView.setText(upperCase);
    }

    /**
     * Non-static inner class, so clicks read the enclosing adapter's listener.
     */
    public final class SortViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView nameView;
        public CurrencyRate item;

        public SortViewHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameView = itemView.findViewById(R.id.sortname);
        }

        @Override
        public final void onClick(View view) {
            // With no listener the row is still clickable but does nothing.
            if (listener != null) {
                CurrencyRate sortModel = this.item;
                String sortKey = sortModel.rate;
                // A row with a null or empty rate is logged and ignored, even though the rate
                // itself is not passed on.
                if (sortKey == null || sortKey.isEmpty()) {
                    Log.e("ERROR", "Sort Position is Empty");
                    return;
                }
                String itemSymbol = this.item.symbol;
                // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item
                // is pending removal, and that value is forwarded unchanged.
                int position = getBindingAdapterPosition();
                listener.onCurrencySelected(position, itemSymbol);
            }
        }
    }


}
