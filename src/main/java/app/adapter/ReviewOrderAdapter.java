/*
 * Shows one card per DesignSummary in an order review list, with its title, piece count and gross,
 * net and stone weights. The view holder applies configured colors once at creation, including
 * titleColor read from the adapter at that moment, and onBindViewHolder fills the text and hides
 * any weight row whose normalized value is zero. Each weight is formatted with its own decimal
 * count read from AppState settings.
 */
package app.adapter;

import app.catalogue.AppState;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AppUtils;

import app.util.InflateTextHelper;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.DesignSummary;

import java.util.ArrayList;

public final class ReviewOrderAdapter extends RecyclerView.Adapter {
    /**
     * Must be assigned before the adapter is attached, since getItemCount reads its size directly.
     */
    public ArrayList<DesignSummary> items;
    /**
     * Read in the holder constructor, so it must be set before holders are created; a later change
     * reaches only holders created afterwards.
     */
    public int titleColor;

    public final class ReviewOrderViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout grossRow;
        public final LinearLayout netRow;
        public final LinearLayout materialRow;
        public final TextView grossView;
        public final TextView materialView;
        public final TextView netView;
        public final TextView quantityView;
        public final TextView titleView;

        public ReviewOrderViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.productView);
            this.titleView.setTextColor(ReviewOrderAdapter.this.titleColor);
            this.quantityView = (TextView) view.findViewById(R.id.defaultView);
            this.quantityView.setTextColor(ReviewOrderAdapter.this.titleColor);
            ((CardView) view.findViewById(R.id.descriptionView)).setBackgroundColor(AppUtils.getConfigColor("review_order_cell_bg_color"));
            // Whole row containers are kept so binding can hide a weight together with its label.
            this.grossRow = (LinearLayout) view.findViewById(R.id.implIndicatorView);
            this.netRow = (LinearLayout) view.findViewById(R.id.materialView);
            this.materialRow = (LinearLayout) view.findViewById(R.id.statusContainerView);
            this.grossView = (TextView) view.findViewById(R.id.grossText);
            TextView tagView = (TextView) view.findViewById(R.id.infoClickableView);
            tagView.setTextColor(AppUtils.getConfigColor("review_order_cell_title_fg_color"));
            this.grossView.setTextColor(AppUtils.getConfigColor("review_order_cell_subtitle_fg_color"));
            this.netView = (TextView) view.findViewById(R.id.netText);
            TextView labelView = (TextView) view.findViewById(R.id.netTextPart1);
            labelView.setTextColor(AppUtils.getConfigColor("review_order_cell_title_fg_color"));
            this.netView.setTextColor(AppUtils.getConfigColor("review_order_cell_subtitle_fg_color"));
            this.materialView = (TextView) view.findViewById(R.id.materialText);
            TextView labelView2 = (TextView) view.findViewById(R.id.materialTextPart1);
            labelView2.setTextColor(AppUtils.getConfigColor("review_order_cell_title_fg_color"));
            this.materialView.setTextColor(AppUtils.getConfigColor("review_order_cell_subtitle_fg_color"));
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates only this holder type.
        ReviewOrderAdapter.ReviewOrderViewHolder holder = (ReviewOrderAdapter.ReviewOrderViewHolder) viewHolder;
        DesignSummary summary = this.items.get(holder.getBindingAdapterPosition());
        holder.titleView.setText(summary.title);
        holder.quantityView.setText(summary.totalPcs + " Pcs");
        // Gross, net and stone weights each take their decimal count from a separate setting key.
        holder.grossView.setText(AppUtils.formatTextWithDigits(summary.totalGrossWt, AppState.getInstance().settingsMap.get("gwt_decimal_count")));
        holder.netView.setText(AppUtils.formatTextWithDigits(summary.totalNetWt, AppState.getInstance().settingsMap.get("nwt_decimal_count")));
        holder.materialView.setText(AppUtils.formatTextWithDigits(summary.totalStoneWt, AppState.getInstance().settingsMap.get("material_decimal_count")));
        // Rows whose weight is zero are hidden
        if (app.util3.AppUtils.normalizeDecimal(summary.totalGrossWt).equalsIgnoreCase("0")) {
            holder.grossRow.setVisibility(View.GONE);
        } else {
            holder.grossRow.setVisibility(View.VISIBLE);
        }
        // Each row is set visible or gone on every bind because holders are recycled and may still
        // carry a previous card's hidden state.
        if (app.util3.AppUtils.normalizeDecimal(summary.totalNetWt).equalsIgnoreCase("0")) {
            holder.netRow.setVisibility(View.GONE);
        } else {
            holder.netRow.setVisibility(View.VISIBLE);
        }
        if (app.util3.AppUtils.normalizeDecimal(summary.totalStoneWt).equalsIgnoreCase("0")) {
            holder.materialRow.setVisibility(View.GONE);
        } else {
            holder.materialRow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single layout serves every position, so the view type is not consulted.
        View view = InflateTextHelper.inflate(parent, R.layout.review_order_cell_view, parent, false);
        return new ReviewOrderViewHolder(view);
    }
}
