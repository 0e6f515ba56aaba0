package adapters;

import com.evravan.jewelflowpro.common.models.Customer;

import java.util.ArrayList;

import handlers.ListItemHandler;

/** Rows of the distributor list: name, then address, city, e-mail and phone; a tap calls the phone. */
public final class DistributorAdapter extends TwoLineRowAdapter {
    public ArrayList<Customer> items = new ArrayList<>();
    public ListItemHandler listener;

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Customer c = items.get(position);
        holder.title.setText(c.name);
        holder.details.setText(joined("\n", c.address, c.city, c.email, c.phone));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onCall(c.phone);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
