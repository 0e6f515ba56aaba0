/*
 * Binds each SlipItem's title and its amount, formatted as Indian rupees by AppUtils, into an
 * item_estimate_slip row. The click listener is set once per holder rather than at each bind. It
 * acts only for the row at adapter position 0, where it calls listener.showMetalRateInput. The
 * first entry of items is therefore treated as the metal row, so the list order matters.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppUtils;
import callbacks.MetalRateListener;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.SlipItem;

import java.util.ArrayList;

/**
 * Rows of the estimate page (Gold, material groups, Making, Va, lumsum) with their amounts. The
 * Gold row is the metal row: a tap on it opens the metal-rate input.
 */
public final class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.RowHolder> {
    public ArrayList<SlipItem> items = new ArrayList<>();
    public MetalRateListener listener;

    public ItemAdapter() {
    }

    /**
     * An inner class, so the click handler reads the adapter's listener at tap time; a listener
     * set after the rows were created still gets the taps.
     */
    public final class RowHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView amount;

        public RowHolder(View view) {
            super(view);
            title = view.findViewById(R.id.slip_item_title);
            amount = view.findViewById(R.id.slip_item_amount);
            view.setOnClickListener(v -> {
                // The position is taken when the tap happens, so a row that moved away from the
                // top no longer opens the rate input.
                int position = getBindingAdapterPosition();
                if (listener != null && position == 0) {
                    listener.showMetalRateInput(position);
                }
            });
        }
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_estimate_slip, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        SlipItem item = items.get(position);
        holder.title.setText(item.title);
        holder.amount.setText(AppUtils.formatIndianRupee(item.amount));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
