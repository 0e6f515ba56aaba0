package adapters;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.common.models.OrderItem;

import java.util.ArrayList;

import app.adapter2.TypedDelegate;

/**
 * Client search results: company name, then the person, mobile, city and e-mail (stored in the
 * row's name, code, quantity, price and notes). A tap hands the position to the delegate.
 */
public final class ClientListAdapter extends RecyclerView.Adapter<ClientListAdapter.Holder> {
    public TypedDelegate delegate;
    public ArrayList<OrderItem> items = new ArrayList<>();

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

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        OrderItem c = items.get(position);
        holder.title.setText(c.name);
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{c.code, c.quantity, c.price, c.notes}) {
            if (s != null && !s.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(s);
        }
        holder.details.setText(sb.toString());
        holder.itemView.setOnClickListener(v -> {
            if (delegate != null) delegate.onClientSelected(holder.getBindingAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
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
