package adapters;

import com.evravan.jewelflowpro.common.models.RetailerItem;

import java.util.ArrayList;

/** Rows of the retailer list: the name, then the city and the contact person with number. */
public final class RetailerAdapter extends TwoLineRowAdapter {
    public final ArrayList<RetailerItem> items;

    public RetailerAdapter(ArrayList<RetailerItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RetailerItem r = items.get(position);
        holder.title.setText(r.name);
        holder.details.setText(joined(" | ", r.city, r.contactPersonName, r.contactPersonNumber));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
