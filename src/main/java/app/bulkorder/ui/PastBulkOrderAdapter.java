/*
 * Lists past bulk orders as tappable cards showing voucher number, customer, status, grams and
 * amount, and opens the tapped order in BulkOrderActivity with the mode string VIEW. The click
 * handler reaches that activity through host.getTarget(), which it casts to PastBulkOrder, so the
 * host must wrap such an activity. items must be set before the adapter is attached, since
 * getItemCount reads it directly.
 */
package app.bulkorder.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.CallbackHandler;
import app.util.InflateTextHelper;
import app.util.StringConcat;
import bulkorder.PastBulkOrderItem;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_bulkorder.BulkOrderActivity;
import com.evravan.jewelflowpro.feature_bulkorder.PastBulkOrder;

import java.util.ArrayList;

public final class PastBulkOrderAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, indexed by binding position in both the bind and the click paths.
     */
    public ArrayList<PastBulkOrderItem> items;
    /**
     * While this is null, card taps are ignored.
     */
    public CallbackHandler host;


    /**
     * Inner, not static, so the card listener can read the adapter's host and items.
     */
    public final class VoucherViewHolder extends RecyclerView.ViewHolder {

        public final TextView voucherNoText;
        public final TextView customerText;
        public final TextView statusText;
        public final TextView gmsText;
        public final TextView amountText;

        public VoucherViewHolder(View view) {
            super(view);
            View viewFindViewById = view.findViewById(R.id.tv_order_no);
            this.voucherNoText = (TextView) viewFindViewById;
            View viewFindViewById2 = view.findViewById(R.id.tv_customer);
            this.customerText = (TextView) viewFindViewById2;
            View viewFindViewById3 = view.findViewById(R.id.tv_status);
            this.statusText = (TextView) viewFindViewById3;
            // In item_bulk_order_past, the gram total is shown in the tvQty view and the amount in
            // the tv_weight view.
            View viewFindViewById4 = view.findViewById(R.id.tvQty);
            this.gmsText = (TextView) viewFindViewById4;
            View viewFindViewById5 = view.findViewById(R.id.tv_weight);
            this.amountText = (TextView) viewFindViewById5;
            View viewFindViewById6 = view.findViewById(R.id.cv_item);
            ((CardView) viewFindViewById6).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    VoucherViewHolder this_invokeWithAdapterPosition = VoucherViewHolder.this;
                    CallbackHandler callbacks = this_invokeWithAdapterPosition.getOuter().host;
                    if (callbacks != null) {
                        int position = this_invokeWithAdapterPosition.getBindingAdapterPosition();
                        // A removed or not yet laid-out row reports NO_POSITION; returning here
                        // keeps the list from being indexed with -1.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        ArrayList arrayList = this_invokeWithAdapterPosition.getOuter().items;
                        PastBulkOrderItem item = (PastBulkOrderItem) arrayList.get(position);
                        PastBulkOrder pastBulkOrder = (PastBulkOrder) callbacks.getTarget();
                        Intent intent = new Intent(pastBulkOrder, BulkOrderActivity.class);
                        intent.putExtra("item", item);
                        intent.putExtra("mode", "VIEW");
                        pastBulkOrder.startActivity(intent);
                    }
                }
            });
        }

        final PastBulkOrderAdapter getOuter() {
            return PastBulkOrderAdapter.this;
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VoucherViewHolder itemViewHolder = (VoucherViewHolder) viewHolder;
        PastBulkOrderAdapter itemAdapter = itemViewHolder.getOuter();
        PastBulkOrderItem product = itemAdapter.items.get(itemViewHolder.getBindingAdapterPosition());

        // For example, voucherNo 42 shows as "Voucher No: 42".
        String voucher = "Voucher No: " + product.voucherNo;
        itemViewHolder.voucherNoText.setText(voucher);

        String customer = product.customer;
        itemViewHolder.customerText.setText(customer);

        String status = product.status;
        itemViewHolder.statusText.setText(status);

        // Builds the gram value followed by the literal " Gms" suffix.
        String qtyStr = StringConcat.appendToString(new StringBuilder(), product.gms, " Gms");
        itemViewHolder.gmsText.setText(qtyStr);

        String amount = product.amount;
        itemViewHolder.amountText.setText(amount);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = InflateTextHelper.inflate(viewGroup, R.layout.item_bulk_order_past, viewGroup, false);
        return new VoucherViewHolder(view);
    }
}
