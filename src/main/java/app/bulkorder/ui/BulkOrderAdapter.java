/*
 * Binds a list of BulkOrderItem rows into RecyclerView cards. Each card shows the category name,
 * remark, weight range per gram, piece count and total weight, and sends row taps back to the
 * hosting BulkOrderActivity. The mode field must be set before the first view holder is created,
 * because each holder reads it once in its constructor to show or hide the delete icon. items must
 * be set before the adapter is attached, since getItemCount reads it directly. Both click handlers
 * cast host to BulkOrderCallbacks to reach the activity. onCreateViewHolder fills in context,
 * which onBindViewHolder then uses to load string resources.
 */
package app.bulkorder.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs2.JfAlertDialog;
import app.util.InflateTextHelper;
import bulkorder.BulkOrderCallbacks;
import bulkorder.DeleteBulkItemAction;
import callbacks.BulkOrderAdapterHost;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.BulkOrderItem;
import com.evravan.jewelflowpro.feature_bulkorder.BulkOrderActivity;
import com.evravan.jewelflowpro.feature_bulkorder.BulkOrderItemActivity;

import java.util.ArrayList;

public final class BulkOrderAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, read by binding position. When its contents change, the owner must call the
     * matching RecyclerView notify method so rows and positions stay in step.
     */
    public ArrayList<BulkOrderItem> items;
    /**
     * Receives row actions. While it is null, taps on the delete icon and on the card both do
     * nothing.
     */
    public BulkOrderAdapterHost host;
    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first holder has
     * been created.
     */
    public Context context;
    /**
     * Must be non-null before holders are created, because each constructor calls equalsIgnoreCase
     * on it.
     */
    public String mode;

    /**
     * Inner, not static, so the constructor and listeners can read the adapter's mode, host and
     * items through getOuter.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameText;
        public final TextView codeText;
        public final TextView priceText;
        public final TextView quantityText;
        public final TextView weightText;

        public ItemViewHolder(View view) {
            super(view);
            View viewFindViewById = view.findViewById(R.id.tvName);
            this.nameText = (TextView) viewFindViewById;
            View viewFindViewById2 = view.findViewById(R.id.tvCode);
            this.codeText = (TextView) viewFindViewById2;
            View viewFindViewById3 = view.findViewById(R.id.tvPrice);
            this.priceText = (TextView) viewFindViewById3;
            View viewFindViewById4 = view.findViewById(R.id.tvQty);
            this.quantityText = (TextView) viewFindViewById4;
            View viewFindViewById5 = view.findViewById(R.id.tv_weight);
            this.weightText = (TextView) viewFindViewById5;
            ImageView delete_icon = (ImageView) view.findViewById(R.id.ivDelete);
            // mode is read only here. Changing it later affects only holders created afterwards,
            // and recycled holders keep the icon visibility they were built with.
            if (BulkOrderAdapter.this.mode.equalsIgnoreCase("VIEW")) {
                delete_icon.setVisibility(View.GONE);
            } else {
                delete_icon.setVisibility(View.VISIBLE);
            }
            View viewFindViewById6 = view.findViewById(R.id.cv_item);

            final CardView cv_item = (CardView) viewFindViewById6;

            // Asks for confirmation before deleting. The dialog's positive button runs
            // DeleteBulkItemAction, while the negative button and a cancel just close it.
            delete_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ItemViewHolder this_invokeWithAdapterPosition = ItemViewHolder.this;
                    BulkOrderAdapterHost callbacks = this_invokeWithAdapterPosition.getOuter().host;
                    if (callbacks != null) {
                        int position = this_invokeWithAdapterPosition.getBindingAdapterPosition();
                        // A holder whose row was removed or not yet laid out reports NO_POSITION.
                        // Returning here keeps the list from being indexed with -1.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        ArrayList arrayList = this_invokeWithAdapterPosition.getOuter().items;
                        BulkOrderItem item = (BulkOrderItem) arrayList.get(position);

                        BulkOrderCallbacks bulkOrderCallbacks = (BulkOrderCallbacks) callbacks;
                        BulkOrderActivity bulkOrderActivity = bulkOrderCallbacks.activity;

                        String string3 = bulkOrderActivity.getString(R.string.str_delete_msg);
                        String string4 = bulkOrderActivity.getString(R.string.yes);
                        String string5 = bulkOrderActivity.getString(R.string.n_o);
                        // The item is captured when the icon is tapped, so the delete acts on this
                        // row's item even if positions shift while the dialog is open.
                        DeleteBulkItemAction onPositiveClickListener = new DeleteBulkItemAction(bulkOrderCallbacks, item);
                        JfAlertDialog jfAlertDialog = JfAlertDialog.create(bulkOrderActivity);
                        jfAlertDialog.setTitle("Alert", true);
                        jfAlertDialog.setMessage(string3, true);
                        jfAlertDialog.setPositiveText(string4);
                        jfAlertDialog.setNegativeText(string5, true);
                        Boolean bool = Boolean.TRUE;
                        jfAlertDialog.cancelable = bool;
                        jfAlertDialog.iconType = 2;
                        jfAlertDialog.buttonListener = onPositiveClickListener;
                        jfAlertDialog.show();
                    }
                }
            });

            // A card tap opens BulkOrderItemActivity in EDIT mode with the row's item as an extra.
            // This happens only when the activity's mode equals NORMAL, ignoring case; in any
            // other mode the tap does nothing.
            cv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ItemViewHolder this_invokeWithAdapterPosition = ItemViewHolder.this;
                    BulkOrderAdapterHost callbacks = this_invokeWithAdapterPosition.getOuter().host;
                    if (callbacks != null) {
                        this_invokeWithAdapterPosition.getBindingAdapterPosition();
                        ArrayList arrayList = this_invokeWithAdapterPosition.getOuter().items;
                        BulkOrderItem item = (BulkOrderItem) arrayList.get(this_invokeWithAdapterPosition.getBindingAdapterPosition());
                        BulkOrderActivity bulkOrderActivity = ((BulkOrderCallbacks) callbacks).activity;
                        if (bulkOrderActivity.mode.equalsIgnoreCase("NORMAL")) {
                            Intent intent = new Intent( bulkOrderActivity, BulkOrderItemActivity.class);
                            intent.putExtra("item", item);
                            intent.putExtra("mode", "EDIT");
                            bulkOrderActivity.startActivity(intent);
                        }
                    }
                }
            });
        }

        /**
         * Lets the listeners and onBindViewHolder reach the adapter that created this holder.
         */
        final BulkOrderAdapter getOuter() {
            return BulkOrderAdapter.this;
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        BulkOrderAdapter itemAdapter = itemViewHolder.getOuter();
        ArrayList products = itemAdapter.items;
        // Reads by the holder's binding position rather than the position argument; during a
        // normal bind the two are the same.
        BulkOrderItem product = (BulkOrderItem) products.get(itemViewHolder.getBindingAdapterPosition());

        String name = product.catName;
        itemViewHolder.nameText.setText(name);

        String code = product.itemRemark;
        itemViewHolder.codeText.setText(code);

        // The price line is built as price, a space, the currency label, the price unit and two
        // spaces before it goes to InflateTextHelper.appendString.
        StringBuilder priceBuilder = new StringBuilder();
        // The line actually holds the weight range. For example, wtRangeFrom 10 and wtRangeTo 20
        // give "10 - 20  ", which appendString then combines with the per_gram string.
        priceBuilder.append(product.wtRangeFrom);
        priceBuilder.append(" - ");
        priceBuilder.append(product.wtRangeTo);
        priceBuilder.append("  ");
        String priceStr = InflateTextHelper.appendString(itemAdapter.context, R.string.per_gram, priceBuilder);

        itemViewHolder.priceText.setText(priceStr);

        StringBuilder qtyBuilder = new StringBuilder();
        // For example, 5 pieces give "5  ", which appendString combines with the pcs string.
        qtyBuilder.append(product.pieces);
        qtyBuilder.append("  ");
        String qtyStr = InflateTextHelper.appendString(itemAdapter.context, R.string.pcs, qtyBuilder);

        itemViewHolder.quantityText.setText(qtyStr);

        // totalWt is shown exactly as stored, with no unit added.
        String weight = product.totalWt;
        itemViewHolder.weightText.setText(weight);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = InflateTextHelper.inflate(viewGroup, R.layout.item_bulk_order_item, viewGroup, false);
        this.context = viewGroup.getContext();
        return new ItemViewHolder(view);
    }
}
