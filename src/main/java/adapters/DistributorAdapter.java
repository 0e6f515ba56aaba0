package adapters;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.common.models.Customer;

import java.util.ArrayList;

import handlers.ListItemHandler;

/** Rows of the distributor list: name, then address, city, e-mail and phone; a tap calls the phone. */
public final class DistributorAdapter extends RecyclerView.Adapter<DistributorAdapter.Holder> {
    public ArrayList<Customer> items = new ArrayList<>();
    public ListItemHandler listener;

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
        final Customer c = items.get(position);
        holder.name.setText(c.name);
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{c.address, c.city, c.email, c.phone}) {
            if (s != null && !s.isEmpty()) sb.append(sb.length() > 0 ? "\n" : "").append(s);
        }
        holder.details.setText(sb.toString());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onCall(c.phone);
        });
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
