package adapters;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.common.models.RetailerItem;

import java.util.ArrayList;

/** Rows of the retailer list: the name, then the city and the contact person with number. */
public final class RetailerAdapter extends RecyclerView.Adapter<RetailerAdapter.Holder> {
    public final ArrayList<RetailerItem> items;

    public RetailerAdapter(ArrayList<RetailerItem> items) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(24, 16, 24, 16);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(parent.getContext());
        name.setTextSize(16);
        TextView details = new TextView(parent.getContext());
        row.addView(name);
        row.addView(details);
        return new Holder(row, name, details);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RetailerItem r = items.get(position);
        holder.name.setText(r.name);
        StringBuilder sb = new StringBuilder(r.city);
        if (!r.contactPersonName.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(r.contactPersonName);
        if (!r.contactPersonNumber.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(r.contactPersonNumber);
        holder.details.setText(sb.toString());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView name, details;

        public Holder(LinearLayout row, TextView name, TextView details) {
            super(row);
            this.name = name;
            this.details = details;
        }
    }
}
