/*
 * Shows a list of orders, one card per order with its number, customer, date, an optional remark
 * and one text line per total. Row colours come from AppUtils config colours and are set once per
 * holder. Each holder keeps the adapter's own order list and listens for clicks on its whole row.
 * A tap stores the tapped order in AppState.selectedStore and opens an order detail screen;
 * settings pick one of three activities, and the order's fields go along as intent extras.
 */
package app.adapter;

import app.catalogue.AppState;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppUtils;
import app.tasks.TextFormatter;

import app.util.InflateTextHelper;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Order2;
import com.evravan.jewelflowpro.feature_order.OrderDetailV1Activity;
import com.evravan.jewelflowpro.feature_order.OrderDetailV2Activity;
import com.evravan.jewelflowpro.feature_order_v3.OrderDetailV3Activity;

import java.util.ArrayList;

public final class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> {

    /**
     * Used to read strings, build text views and start the detail activities; the inner holder
     * reaches it through the adapter.
     */
    public final Context context;
    public final ArrayList<Order2> orders;

    /* constructor for RV-Adapter.. */
    public OrderListAdapter(Context context, ArrayList<Order2> orderList) {
        this.context = context;
        this.orders = orderList;
    }

    /* inflate view, and returns it to holder */
    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = InflateTextHelper.inflate(viewGroup, R.layout.raw_orders_old, viewGroup, false);
        // The holder gets the adapter's list itself, so onClick can look up the order by its
        // position.
        OrderViewHolder orderViewHolder = new OrderViewHolder(view, orders);
        view.setOnClickListener(orderViewHolder); // a tap on the whole row opens the order
        return orderViewHolder;
    }


    /* bind value to text-views */
    @Override
    public void onBindViewHolder(final OrderViewHolder holder, final int i) {

        final Order2 order = orders.get(i);
        TextFormatter.appendAndSetText(new StringBuilder().append(context.getString(R.string.order_no)), order.voucherNo, holder.orderNo);
        // name
        holder.nameView.setVisibility(View.VISIBLE);
        // The customer label is followed directly by the name, with nothing added between them.
        holder.nameView.setText(new StringBuilder().append(context.getString(R.string.customer)).append(order.clientName).toString());

        // The date prefix is a fixed string in the code, not a string resource.
        String dt = new StringBuilder().append("Date : ").append(order.orderDate).toString();
        holder.dateView.setText(dt);

        // order remarks
        if (!order.remarks.isEmpty()) {
            holder.remarksView.setVisibility(View.VISIBLE);
            TextFormatter.appendAndSetText(new StringBuilder().append(context.getString(R.string.order_remark)), order.remarks, holder.remarksView);
        } else {
            // remarks must be non-null; an empty string hides the view, so a recycled row does not
            // show an earlier remark.
            holder.remarksView.setVisibility(View.GONE);
        }

        /*
         * Create Text view dynamically and put it into holder,
         * holder.itemsLayout: Parent holder.
         * */

        holder.itemsLayout.removeAllViews();

        // totalLabels and totalValues are parallel lists. totalValues must be at least as long as
        // totalLabels. Each pair becomes one "key : value" line.
        for (int j = 0; j < order.totalLabels.size(); j++) {

            // A view is built fresh for every total after the layout was emptied, so a recycled
            // row shows only this order's totals; a text size of 14 is in sp.
            TextView textView = new TextView(context);
            textView.setText(new StringBuilder().append(order.totalLabels.get(j)).append(" : ").append(order.totalValues.get(j)).toString());
            textView.setTextSize(14);
            textView.setTextColor(AppUtils.getConfigColor("all_order_cell_title_fg_color"));

            holder.itemsLayout.addView(textView);
        }

    }

    /* returns size of collection */
    @Override
    public int getItemCount() {
        return orders.size();
    }


    public final class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ArrayList<Order2> orders;
        public final TextView orderNo;
        public final TextView nameView;
        public final TextView remarksView;
        public final LinearLayout itemsLayout;
        public final TextView dateView;

        /**
         * Colours depend only on config and not on the order, so they are applied once here rather
         * than on every bind.
         */
        public OrderViewHolder(View itemView, ArrayList<Order2> list) {
            super(itemView);
            this.orders = list;
            orderNo = itemView.findViewById(R.id.txtOrderNo);
            nameView = itemView.findViewById(R.id.txtName);
            remarksView = itemView.findViewById(R.id.txtOrderRemark);
            itemsLayout = itemView.findViewById(R.id.layoutOrders);
            LinearLayout rowLayout = itemView.findViewById(R.id.rowLayout);

            dateView = itemView.findViewById(R.id.txtDate);
            CardView cardView = itemView.findViewById(R.id.card_view_orders);

            // set colors
            rowLayout.setBackgroundColor(AppUtils.getConfigColor("all_order_cell_bg_color"));
            orderNo.setTextColor(AppUtils.getConfigColor("all_order_cell_title_fg_color"));
            nameView.setTextColor(AppUtils.getConfigColor("all_order_cell_title_fg_color"));
            dateView.setTextColor(AppUtils.getConfigColor("all_order_cell_title_fg_color"));
            remarksView.setTextColor(AppUtils.getConfigColor("all_order_cell_title_fg_color"));

        }

        /**
         * The tap is ignored while the holder has no position in this adapter. Otherwise the order
         * is stored in AppState before the detail activity starts, so that activity can read it.
         */
        @Override
        public void onClick(View v) {

            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            AppState.getInstance().selectedStore = orders.get(getBindingAdapterPosition());

            // When cart_style is "1", the order opens in V3 if show_cartVC_with_paging_options is
            // "yes" and in V2 for any other value; any other cart_style opens V1. Both keys must
            // be present in settingsMap.
            if (AppState.getInstance().settingsMap.get("cart_style").equalsIgnoreCase("1")) {
                /* get id, and open the order detail */
                String id = orders.get(getBindingAdapterPosition()).id;

                Intent i = new Intent(context, AppState.getInstance().settingsMap.get("show_cartVC_with_paging_options").equalsIgnoreCase("yes") ? OrderDetailV3Activity.class : OrderDetailV2Activity.class);
                i.putExtra("order_id", id);
                i.putExtra("voucher_no", orders.get(getBindingAdapterPosition()).voucherNo);
                i.putExtra("voucher_type", orders.get(getBindingAdapterPosition()).voucherType);
                i.putExtra("can_cancel_order",orders.get(getBindingAdapterPosition()).canCancelOrder);
                i.putExtra("is_default_status",orders.get(getBindingAdapterPosition()).isDefaultStatus);
                i.putExtra("random_string",orders.get(getBindingAdapterPosition()).randomString);
                i.putExtra("order_url",orders.get(getBindingAdapterPosition()).orderUrl);
                i.putExtra("orderStatusId",orders.get(getBindingAdapterPosition()).status_ID);
                i.putExtra("retailer",orders.get(getBindingAdapterPosition()).retailer);
                context.startActivity(i);

            } else {
                /* get id, and open the order detail */
                String id = orders.get(getBindingAdapterPosition()).id;
                // V1 receives the same extras as the other branch except random_string and
                // orderStatusId.
                Intent j = new Intent(context, OrderDetailV1Activity.class);
                j.putExtra("order_id", id);
                j.putExtra("voucher_no", orders.get(getBindingAdapterPosition()).voucherNo);
                j.putExtra("voucher_type", orders.get(getBindingAdapterPosition()).voucherType);
                j.putExtra("can_cancel_order",orders.get(getBindingAdapterPosition()).canCancelOrder);
                j.putExtra("is_default_status",orders.get(getBindingAdapterPosition()).isDefaultStatus);
                j.putExtra("order_url",orders.get(getBindingAdapterPosition()).orderUrl);
                j.putExtra("retailer",orders.get(getBindingAdapterPosition()).retailer);
                context.startActivity(j);
            }

        }
    }
}
