/*
 * Renders a list of Order2 records as cards in a RecyclerView and opens an order detail screen
 * when a card is tapped. Binding fills header texts whose visibility depends on which order
 * strings are empty. It also adds a colored status badge, optional attribute lines, and a grid of
 * total label/value pairs laid out two per row. The adapter and every view holder share the same
 * list object, so the position used on tap indexes the same orders that were bound. Tapping writes
 * the chosen order into the AppState singleton and picks one of three detail activities from two
 * settings flags.
 */
package app.adapter;

import app.catalogue.ViewUtils;
import app.catalogue.DrawableUtils;
import app.catalogue.AppState;
import app.helpers.AppUtils;
import app.util.InflateTextHelper;
import dates.DateParser;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Order2;
import com.evravan.jewelflowpro.feature_order.OrderDetailV1Activity;
import com.evravan.jewelflowpro.feature_order.OrderDetailV2Activity;
import com.evravan.jewelflowpro.feature_order_v3.OrderDetailV3Activity;

import java.util.ArrayList;

/**
 * Keeps the context used for strings, new views and starting activities, plus the order list that
 * drives both binding and click handling.
 */
public final class OrderListAdapter2 extends RecyclerView.Adapter<OrderListAdapter2.OrderViewHolder> {
    public final Context context;
    public final ArrayList<Order2> orders;

    /**
     * Both arguments are stored as given. A caller that later changes the list must notify the
     * adapter itself, because nothing here does.
     */
    public OrderListAdapter2(Context context, ArrayList<Order2> orders) {
        this.context = context;
        this.orders = orders;
    }

    @NonNull
    @Override
    public final OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = InflateTextHelper.inflate(parent, R.layout.item_order_list_cell_v11, parent, false);
        // The holder gets the adapter's list so its click handler can resolve its own position
        // without going back through the adapter.
        OrderViewHolder orderViewHolder = new OrderViewHolder(v, orders);
        // The holder is the listener for the whole inflated cell, so a tap anywhere on the card
        // reaches onClick.
        v.setOnClickListener(orderViewHolder);
        return orderViewHolder;
    }

    @Override
    public final void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        // Holders are recycled, so every view below is set or hidden on each bind; leaving a
        // branch out would show stale data from an earlier order.
        Order2 order = orders.get(position);

        holder.orderNumberText.setText(context.getString(R.string.orderNo) + ": " + app.util3.AppUtils.toTitleCase(order.orderName));

        holder.clientText.setVisibility(View.VISIBLE);
        // This text is always replaced just below. If the client name is empty the view ends up
        // hidden, and otherwise it ends up with the literal "Client: " prefix.
        holder.clientText.setText(context.getString(R.string.client) + " " + app.util3.AppUtils.toTitleCase(order.clientName));

        String date = DateParser.convertDate("yyyy-MM-d hh:mm:ss", "dd-MMM-yyyy", order.orderDate);
        holder.dateText.setText(date);
        // Calling isEmpty on these fields means each one must be non-null; a missing value has to
        // arrive as an empty string or binding throws.
        if (!order.clientName.isEmpty()) {
            holder.clientText.setVisibility(View.VISIBLE);
            holder.clientText.setText("Client: " + app.util3.AppUtils.toTitleCase(order.clientName));
        } else {
            holder.clientText.setVisibility(View.GONE);
        }
        if (!order.remarks.isEmpty()) {
            holder.remarksText.setVisibility(View.VISIBLE);
            holder.remarksText.setText(context.getString(R.string.remarks) + " " + app.util3.AppUtils.toTitleCase(order.remarks));
        } else {
            holder.remarksText.setVisibility(View.GONE);
        }

        // The ship-to line shows the order's customerName rather than its clientName, so the two
        // can differ.
        if (!order.customerName.isEmpty()) {
            holder.shipToText.setVisibility(View.VISIBLE);
            holder.shipToText.setText(context.getString(R.string.shipTo) + " " + app.util3.AppUtils.toTitleCase(order.customerName));
        } else {
            holder.shipToText.setVisibility(View.GONE);
        }

        if (!order.contactName.isEmpty()) {
            holder.placedByText.setVisibility(View.VISIBLE);
            holder.placedByText.setText("Placed By: " + app.util3.AppUtils.toTitleCase(order.contactName));
        } else {
            holder.placedByText.setVisibility(View.GONE);
        }

        // For a non-null string, equalsIgnoreCase("") is true only for the empty string, so this
        // check works like the isEmpty checks above.
        if (order.personName.equalsIgnoreCase("")) {
            holder.salesmanText.setVisibility(View.GONE);
        } else {
            holder.salesmanText.setVisibility(View.VISIBLE);
            holder.salesmanText.setText(context.getString(R.string.salesman) + " " + app.util3.AppUtils.toTitleCase(order.personName));
        }


        if (order.retailer.equalsIgnoreCase("")) {
            holder.retailerText.setVisibility(View.GONE);
        } else {
            holder.retailerText.setVisibility(View.VISIBLE);
            holder.retailerText.setText(context.getString(R.string.retailer) + " " + app.util3.AppUtils.toTitleCase(order.retailer));
        }


        // The badge colors come from strings carried by each order, so every status can have its
        // own background and text color.
        int statusColor = AppUtils.parseRgbColor(order.statusBgColor);

        // Make sure the shared drawable factory exists before use
        if (DrawableUtils.instance == null) {
            DrawableUtils.instance = new DrawableUtils();
        }
        // The same color is passed for both color arguments, so the badge's fill and outline share
        // one color.
        GradientDrawable statusBackground = DrawableUtils.get().createBackground(context, statusColor, statusColor, 4, 2);

        holder.statusText.setBackground(statusBackground);
        holder.statusText.setTextColor(AppUtils.parseRgbColor(order.statusFgColor));
        holder.statusText.setText(order.status);


        // Clears attribute lines left by the last order bound to this recycled holder; without it
        // the lines would pile up on each scroll.
        holder.attributesContainer.removeAllViews();
        if (!order.fields.isEmpty()) {

            for (int i = 0; i < order.fields.size(); i++) {
                // A field is shown only when its show flag is "1" and its value is non-empty. For
                // example, a field with show "0", or one with an empty value, adds no line.
                if (order.fields.get(i).show.equalsIgnoreCase("1") && !order.fields.get(i).value.isEmpty()) {
                    TextView attributeTextView = new TextView(context);
                    attributeTextView.setText(order.fields.get(i).key + " : " + order.fields.get(i).value);
                    attributeTextView.setTextSize(14);
                    attributeTextView.setTextColor(Color.BLACK);
                    attributeTextView.setTypeface(attributeTextView.getTypeface(), Typeface.BOLD);
                    holder.attributesContainer.addView(attributeTextView);
                }
            }
        }

        // Holds the row being filled. Because the loop starts at 0 and every even index creates a
        // row, it is always set before it is used.
        LinearLayout currentRowLayout = null;


        holder.rowsContainer.removeAllViews();

        // Label/value pairs are laid out two per row
        for (int i = 0; i < order.totalLabels.size(); i++) {

            // Even indexes open a new row and odd ones join it. With five labels the rows hold
            // indexes {0,1}, {2,3} and {4}.
            if (i % 2 == 0) {
                currentRowLayout = new LinearLayout(context);

                LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                currentRowLayout.setLayoutParams(rowLayoutParams);
                currentRowLayout.setOrientation(LinearLayout.HORIZONTAL);
                if (DrawableUtils.instance == null) {
                    DrawableUtils.instance = new DrawableUtils();
                }
                // Each new row gets a bordered background in the configured cell and hairline
                // colors; the last row loses it again below.
                GradientDrawable rowBackground = DrawableUtils.get().createBorderedDrawable(context, AppUtils.getConfigColor("all_order_cell_bg_color"), AppUtils.getConfigColor("all_order_cell_hairline_color"), 2);

                currentRowLayout.setBackground(rowBackground);

                holder.rowsContainer.addView(currentRowLayout);
            }


            LinearLayout itemLayout = new LinearLayout(context);
            // Weight 1 on each item lets the two items of a row split its width evenly.
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f
            );
            itemLayout.setLayoutParams(itemLayoutParams);
            itemLayout.setPadding(0, dpToPx(5), 0, dpToPx(5));
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setGravity(Gravity.CENTER_VERTICAL);
            itemLayout.removeAllViews();

            TextView labelTextView = new TextView(context);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                    0,  // Width 0 for weight
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f
            );
            labelTextView.setLayoutParams(labelParams);
            labelTextView.setText(order.totalLabels.get(i));

            // The right-hand item (odd index) gets left padding to keep its label clear of the
            // divider; the left-hand label starts flush.
            if (i % 2 != 0) {
                labelTextView.setPadding(dpToPx(10), 0, dpToPx(10), dpToPx(10));
            } else {
                labelTextView.setPadding(0, 0, dpToPx(10), dpToPx(10));
            }
            labelTextView.setGravity(Gravity.CENTER_VERTICAL);
            labelTextView.setTextSize(16);

            labelTextView.setTextColor(AppUtils.getConfigColor("all_order_cell_subtitle_fg_color"));

            TextView valueTextView = new TextView(context);
            LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            valueTextView.setLayoutParams(valueParams);
            // Values are read at the same index as labels, so totalValues must be at least as long
            // as totalLabels or this get throws.
            valueTextView.setText(order.totalValues.get(i));
            valueTextView.setTextSize(16);
            valueTextView.setGravity(Gravity.CENTER_VERTICAL);

            valueTextView.setPadding(0, 0, dpToPx(20), dpToPx(10));
            valueTextView.setTextColor(AppUtils.getConfigColor("all_order_cell_title_fg_color"));


            View verticalDivider = new View(context);
            // The divider is 2dp wide and as tall as its item, drawn in the hairline color.
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    dpToPx(2),
                    LinearLayout.LayoutParams.MATCH_PARENT
            );
            verticalDivider.setLayoutParams(dividerParams);
            verticalDivider.setBackgroundColor(AppUtils.getConfigColor("all_order_cell_hairline_color"));
            verticalDivider.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));


            itemLayout.addView(labelTextView);
            itemLayout.addView(valueTextView);

            // Only the left-hand item of a pair gets the divider, which places it between the two
            // items of a row.
            if (i % 2 == 0) {

                itemLayout.addView(verticalDivider);
            }

            currentRowLayout.addView(itemLayout);

            // The last row always has its bordered background removed, whether it holds one item
            // or two.
            if (i == order.totalLabels.size() - 1) {
                currentRowLayout.setBackground(null);

                // An even last index means the final row holds a single item. A weight-1 filler
                // then takes the right half so that item keeps half the width. With three labels,
                // row two holds index 2 plus the filler.
                if (i % 2 == 0) {
                    View filler = new View(context);
                    filler.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1f));
                    filler.setBackgroundColor(Color.TRANSPARENT);
                    filler.setPadding(10, 0, 10, 0);
                    currentRowLayout.addView(filler);
                }

            }
        }

    }

    @Override
    public final int getItemCount() {
        // The count is read live from the shared list, so it follows any change the caller makes
        // to it.
        return orders.size();
    }

    /**
     * Looks up the cell's views once and applies the configured theme colors at creation, since
     * those colors do not depend on which order is bound.
     */
    public final class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView orderNumberText;
        public final TextView clientText;
        public final TextView shipToText;
        public final TextView remarksText;
        public final TextView statusText;
        public final LinearLayout rowsContainer;
        public final LinearLayout attributesContainer;
        public final TextView placedByText;
        public final TextView dateText;
        /**
         * The same list object the adapter binds from, used to resolve the tapped order by
         * position.
         */
        public final ArrayList<Order2> orderList;
        public final TextView salesmanText;
        public final TextView retailerText;


        public OrderViewHolder(@NonNull View itemView, ArrayList<Order2> orderList) {
            super(itemView);
            this.orderList = orderList;

            this.orderNumberText = itemView.findViewById(R.id.orderNumberText);
            this.clientText = itemView.findViewById(R.id.clientText);
            this.shipToText = itemView.findViewById(R.id.shipToText);
            this.remarksText = itemView.findViewById(R.id.remarksText);
            this.statusText = itemView.findViewById(R.id.statusText);
            this.rowsContainer = itemView.findViewById(R.id.rowsContainer);
            this.attributesContainer = itemView.findViewById(R.id.attributesContainer);
            this.placedByText = itemView.findViewById(R.id.placedByText);
            this.dateText = itemView.findViewById(R.id.dateText);
            // The card is only colored here, so it is not kept as a field.
            CardView cardView = itemView.findViewById(R.id.card_container);

            this.retailerText = itemView.findViewById(R.id.retailerText);
            this.salesmanText = itemView.findViewById(R.id.salesmanText);
            retailerText.setTextColor(AppUtils.getConfigColor("all_order_cell_title_fg_color"));
            salesmanText.setTextColor(AppUtils.getConfigColor("all_order_cell_title_fg_color"));
            cardView.setCardBackgroundColor(AppUtils.getConfigColor("all_order_cell_bg_color"));
            cardView.setBackgroundColor(AppUtils.getConfigColor("all_order_cell_bg_color"));
            orderNumberText.setTextColor(AppUtils.getConfigColor("all_order_cell_title_fg_color"));
            clientText.setTextColor(AppUtils.getConfigColor("all_order_cell_title_fg_color"));
            placedByText.setTextColor(AppUtils.getConfigColor("all_order_cell_title_fg_color"));
            dateText.setTextColor(AppUtils.getConfigColor("all_order_cell_title_fg_color"));
            remarksText.setTextColor(AppUtils.getConfigColor("all_order_cell_title_fg_color"));
            shipToText.setTextColor(AppUtils.getConfigColor("all_order_cell_title_fg_color"));

        }


        @Override
        public final void onClick(View view) {
            // NO_POSITION means the holder is not bound to an adapter item at this moment (for
            // example, while a removal is pending), so the tap is ignored.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The tapped order is stored in the shared app state before any screen opens, so the
            // next screen can read it from there.
            AppState.getInstance().selectedStore = orderList.get(getBindingAdapterPosition());

            // The "cart_style" entry must be in settingsMap, otherwise get returns null and this
            // call throws. Only "1" selects the V2/V3 path.
            boolean useCartStyle = AppState.getInstance().settingsMap.get("cart_style").equalsIgnoreCase("1");
            if (useCartStyle) {
                String orderId = orderList.get(getBindingAdapterPosition()).orderId_No;

                Intent intent;
                // A case-insensitive "yes" picks the paged V3 detail screen; any other value falls
                // back to V2.
                boolean showV3OrderUI = AppState.getInstance().settingsMap.get("show_cartVC_with_paging_options").equalsIgnoreCase("yes");

                if (showV3OrderUI)
                    intent = new Intent(context, OrderDetailV3Activity.class);
                else
                    intent = new Intent(context, OrderDetailV2Activity.class);

                // The V2/V3 extras add random_string and orderStatusId, which the V1 branch does
                // not send. The order's orderName is passed under voucher_no and canTrack under
                // is_default_status.
                intent.putExtra("order_id", orderId);
                intent.putExtra("voucher_no", orderList.get(getBindingAdapterPosition()).orderName);
                intent.putExtra("voucher_type", orderList.get(getBindingAdapterPosition()).voucherType);
                intent.putExtra("can_cancel_order", orderList.get(getBindingAdapterPosition()).canCancelOrder);
                intent.putExtra("random_string", orderList.get(getBindingAdapterPosition()).random_string);
                intent.putExtra("is_default_status", orderList.get(getBindingAdapterPosition()).canTrack);
                intent.putExtra("order_url", orderList.get(getBindingAdapterPosition()).orderUrl);
                intent.putExtra("orderStatusId", orderList.get(getBindingAdapterPosition()).status_ID);
                intent.putExtra("retailer", orderList.get(getBindingAdapterPosition()).retailer);
                // Starts the screen from the adapter's context, which the inner holder reaches
                // through its outer instance.
                context.startActivity(intent);
            } else {
                String orderId = orderList.get(getBindingAdapterPosition()).orderId_No;
                // With cart_style not "1", the order always opens in the V1 detail screen,
                // whatever the paging setting says.
                Intent intent = new Intent(context, OrderDetailV1Activity.class);
                intent.putExtra("order_id", orderId);
                intent.putExtra("voucher_no", orderList.get(getBindingAdapterPosition()).orderName);
                intent.putExtra("voucher_type", orderList.get(getBindingAdapterPosition()).voucherType);
                intent.putExtra("can_cancel_order", orderList.get(getBindingAdapterPosition()).canCancelOrder);
                intent.putExtra("is_default_status", orderList.get(getBindingAdapterPosition()).canTrack);
                intent.putExtra("order_url", orderList.get(getBindingAdapterPosition()).orderUrl);
                intent.putExtra("retailer", orderList.get(getBindingAdapterPosition()).retailer);
                context.startActivity(intent);
            }

        }

    }

    /**
     * Converts density-independent units to pixels through ViewUtils with the adapter's context.
     * Every padding here and the divider width go through it, while the filler's padding is in raw
     * pixels.
     */
    private int dpToPx(int dp) {
        ViewUtils.Companion.getInstance();
        return ViewUtils.dpToPx(context, dp);
    }
}
