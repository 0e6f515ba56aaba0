/*
 * Builds each enquiry row in code as a vertical LinearLayout. On every bind it rebuilds the row's
 * TextViews from one Order2 in items, so the number of lines varies from row to row. The list is
 * used directly, so the activity must call the adapter's notify methods after changing it.
 */
package enquiries;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.common.models.Order2;

import java.util.ArrayList;

/**
 * Rows of the enquiry list (AllEnquiries): voucher number and date, the order name, the client
 * and person, the finalize fields and the totals, one text line each.
 */
public final class EnquiryAdapter extends RecyclerView.Adapter<EnquiryAdapter.Holder> {
    public final Activity activity;
    public final ArrayList<Order2> items;

    public EnquiryAdapter(Activity activity, ArrayList<Order2> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        // Padding values are raw pixels, not dp, so the spacing changes with screen density.
        row.setPadding(24, 16, 24, 16);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Order2 o = items.get(position);
        // Holders are recycled, so the previous order's lines are removed first; without this,
        // lines would pile up across binds.
        holder.row.removeAllViews();
        line(holder, o.voucherNo + "  " + o.orderDate);
        // orderName, clientName, personName and remarks must be non-null, since isEmpty is called
        // on each of them.
        if (!o.orderName.isEmpty()) line(holder, o.orderName);
        // Client and person share one line; with client "A" and person "B" it reads "A / B", and
        // with only "A" it reads "A".
        if (!o.clientName.isEmpty() || !o.personName.isEmpty()) line(holder, o.clientName + (o.personName.isEmpty() ? "" : " / " + o.personName));
        for (Order2.OrderField f : o.fields) line(holder, f.key + ": " + f.value);
        // Stops at the shorter list: 3 labels and 2 values give 2 lines, and the third label is
        // dropped.
        for (int i = 0; i < o.totalLabels.size() && i < o.totalValues.size(); i++) line(holder, o.totalLabels.get(i) + ": " + o.totalValues.get(i));
        if (!o.remarks.isEmpty()) line(holder, o.remarks);
    }

    private void line(Holder holder, String text) {
        TextView tv = new TextView(holder.row.getContext());
        tv.setText(text);
        holder.row.addView(tv);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final LinearLayout row;

        public Holder(LinearLayout row) {
            super(row);
            this.row = row;
        }
    }
}
