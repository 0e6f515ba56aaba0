package adapters;

import com.evravan.jewelflowpro.common.models.OrderItem;

import java.util.ArrayList;

import app.adapter2.TypedDelegate;

/**
 * Client search results: company name, then the person, mobile, city and e-mail (stored in the
 * row's name, code, quantity, price and notes). A tap hands the position to the delegate.
 */
public final class ClientListAdapter extends TwoLineRowAdapter {
    public TypedDelegate delegate;
    public ArrayList<OrderItem> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        OrderItem c = items.get(position);
        holder.title.setText(c.name);
        holder.details.setText(joined(" | ", c.code, c.quantity, c.price, c.notes));
        holder.itemView.setOnClickListener(v -> {
            if (delegate != null) delegate.onClientSelected(holder.getBindingAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
