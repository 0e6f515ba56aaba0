/*
 * Binds each NecklaceHistoryItem into a necklace_history_item row. The title joins code and file
 * name. The detail shows gross and net weight on one line and diamond and stone carats on the
 * next. Fields are concatenated as they are, so a null field appears as "null". The caller fills
 * the public list and notifies.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.NecklaceHistoryItem;

import java.util.ArrayList;

/** Rows of the necklace builder history: order code, file name and the order's totals. */
public final class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.Holder> {
    public ArrayList<NecklaceHistoryItem> items = new ArrayList<>();

    public static final class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView detail;

        Holder(View v) {
            super(v);
            title = v.findViewById(R.id.tv_title);
            detail = v.findViewById(R.id.detail);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.necklace_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        NecklaceHistoryItem item = items.get(position);
        holder.title.setText(item.code + "  " + item.fileName);
        // Labels are fixed English text, not resources; for example, grossWeight 12.5 and
        // netWeight 11.0 give "Gross Wt: 12.5  Net Wt: 11.0" on the first line.
        holder.detail.setText("Gross Wt: " + item.grossWeight + "  Net Wt: " + item.netWeight
                + "\nDia Cts: " + item.diamondCarats + "  Stone Cts: " + item.stoneCarats);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
