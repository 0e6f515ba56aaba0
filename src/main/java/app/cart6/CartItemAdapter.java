/*
 * Binds the labour-type group rows of the V3 cart. A row shows the labour type name, the gross
 * weight to gwt_decimal_count digits plus " gms", the quantity plus " pcs", and the wastage
 * percent, which is hidden when empty. The caller sets items, selectListener and
 * selectedLabourType through public fields. A new selectedLabourType shows only on rows bound
 * after it is set. A tap passes the item at the row's current position to selectListener when one
 * is set.
 */
package app.cart6;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;

import java.util.ArrayList;

import app.cart.models.CartItem;
import app.catalogue.AppState;
import app.helpers.AppUtils;

/**
 * The labour-type group rows of the V3 cart (layout adapter_cart_group): name, gross weight,
 * pieces and wastage. The row of selectedLabourType is marked; a tap reports the row.
 */
public final class CartItemAdapter extends RecyclerView.Adapter<CartItemAdapter.GroupHolder> {
    /** Hears a tap on a group row. */
    public interface CartItemSelectListener {
        /**
         * Receives the item at the tapped row's position as read at tap time.
         */
        void onSelected(CartItem item);
    }

    public Activity activity;
    /**
     * Starts empty. getItemCount tolerates null, but onBindViewHolder indexes this list directly.
     */
    public ArrayList<CartItem> items = new ArrayList<>();
    public CartItemSelectListener selectListener;
    /**
     * When null, no row is marked, since equalsIgnoreCase(null) is false.
     */
    public String selectedLabourType;

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cart_group, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        CartItem item = items.get(position);
        holder.titleView.setText(item.labourTypeName);
        // The decimal count comes from settingsMap at each bind, so a settings change applies to
        // rows bound afterwards.
        holder.unitPriceView.setText(AppUtils.formatTextWithDigits(item.grossWeight,
                AppState.getInstance().settingsMap.get("gwt_decimal_count")).concat(" gms"));
        holder.quantityView.setText(item.quantity + " pcs");
        // An empty or null wastage hides both the code and weight views together.
        boolean noWastage = item.wastage == null || item.wastage.isEmpty();
        holder.codeView.setVisibility(noWastage ? View.GONE : View.VISIBLE);
        holder.weightView.setVisibility(noWastage ? View.GONE : View.VISIBLE);
        holder.weightView.setText(item.wastage + "% W");
        // Case is ignored. For example, labourType "Fine" with selectedLabourType "FINE" marks the
        // row. A null labourType is never marked.
        boolean selected = item.labourType != null && item.labourType.equalsIgnoreCase(selectedLabourType);
        holder.rowLayout.setBackgroundColor(AppUtils.getConfigColor(selected
                ? "cart_cell_bg_color" : "cart_summary_section_bg_color"));
        // The position is read when tapped, not when bound, so a row that has moved still reports
        // its current item.
        holder.itemView.setOnClickListener(v -> {
            if (selectListener != null) {
                selectListener.onSelected(items.get(holder.getBindingAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    public static final class GroupHolder extends RecyclerView.ViewHolder {
        public final LinearLayout rowLayout;
        public final TextView titleView;
        public final TextView unitPriceView;
        public final TextView quantityView;
        public final TextView weightView;
        public final TextView codeView;
        public final ImageView arrowView;

        public GroupHolder(View view) {
            super(view);
            // The views are looked up once per holder. The text colours below come from config
            // here and are not reset on rebind.
            rowLayout = view.findViewById(R.id.summary_layout);
            titleView = view.findViewById(R.id.groupNameTextView);
            unitPriceView = view.findViewById(R.id.unitPriceView);
            quantityView = view.findViewById(R.id.quantityView);
            weightView = view.findViewById(R.id.weightView);
            codeView = view.findViewById(R.id.codeView);
            arrowView = view.findViewById(R.id.arrowImageView);
            titleView.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
            unitPriceView.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
            quantityView.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
            codeView.setTextColor(AppUtils.getConfigColor("cart_hairline_color"));
            // The arrow is rotated once at holder creation.
            arrowView.setRotation(-90);
        }
    }
}
