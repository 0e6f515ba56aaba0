/*
 * Feeds a RecyclerView of cart rows from a flat list of CartEntry objects, where each entry is a
 * group summary header, a blank spacer or a single item. getItemViewType picks the row kind from
 * the entry's isGroup and isBlank flags, onCreateViewHolder inflates the matching layout and
 * caches the parent's Context, and onBindViewHolder fills the holder from the entry at its binding
 * position. Header rows flip the isExpanded flags held on the shared list entries and report the
 * change through the optional CartActionListener, and item rows report photo taps the same way.
 * Colors come from AppUtils.getConfigColor keys, and weight precision and the image host come from
 * AppState settings.
 */
package app.adapter;

import app.catalogue.AppState;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.InflateTextHelper;
import callbacks.CartActionListener;
import app.account.callbacks.TaskDispatcher;
import app.helpers.AppUtils;
import app.tasks.TextFormatter;

import com.bumptech.glide.Glide;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CartEntry;
import com.evravan.jewelflowpro.common.models.CartGroup2;
import com.evravan.jewelflowpro.utils.jfview.JFGridView;

import java.util.ArrayList;

public final class CartAdapter extends RecyclerView.Adapter {
    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; onCreateViewHolder matches
     * header, empty and group explicitly, and any other code, including the grid one, gets the
     * grid layout.
     */
    public static final int ITEM_TYPE_CELL_GRID = 20;
    public static final int ITEM_TYPE_CELL_GROUP = 25;
    public static final int ITEM_TYPE_EMPTY = 15;
    public static final int ITEM_TYPE_HEADER = 10;

    /**
     * Backing list read by every bind and mutated in place by the header click handler, which sets
     * isExpanded on its entries; it must be assigned before the adapter is attached because
     * getItemCount reads its size directly.
     */
    public ArrayList<CartEntry> items;
    /**
     * Optional callback; both call sites test it for null first, so an adapter without a listener
     * still renders and still flips the expanded flags.
     */
    public CartActionListener listener;
    /**
     * Taken from the parent in onCreateViewHolder and then used by Glide, View.inflate and
     * resource lookups while binding; RecyclerView creates a holder before binding it, so the
     * field is set by the time onBindViewHolder runs.
     */
    public Context context;

    /**
     * Summary row for a group entry: colors are applied once here when the holder is created, so
     * binding only has to set text, visibility and the icon rotation for whichever group the
     * recycled holder now shows.
     */
    public final class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView arrowView;
        public final TextView detailView;
        public final ImageView iconView;
        public final TextView subtotalView;
        public final TextView titleView;
        public final TextView totalView;
        public final TextView valueView;

        public HeaderViewHolder(View view) {
            super(view);

            LinearLayout container = (LinearLayout) view.findViewById(R.id.cartSummarySectionView);
            this.titleView = (TextView) view.findViewById(R.id.titleView);
            this.detailView = (TextView) view.findViewById(R.id.detailView);
            this.valueView = (TextView) view.findViewById(R.id.valueView);
            this.subtotalView = (TextView) view.findViewById(R.id.subtotalView);
            this.totalView = (TextView) view.findViewById(R.id.totalView);
            this.iconView = (ImageView) view.findViewById(R.id.iconView);
            this.arrowView = (TextView) view.findViewById(R.id.arrowView);
            container.setBackgroundColor(AppUtils.getConfigColor("cart_summary_section_bg_color"));
            this.titleView.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
            this.detailView.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
            this.arrowView.setTextColor(AppUtils.getConfigColor("cart_hairline_color"));
            this.valueView.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
            this.totalView.setTextColor(AppUtils.getConfigColor("cart_hairline_color"));
            this.subtotalView.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
            this.iconView.setColorFilter(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
            // The whole summary section is the tap target, not just the arrow or icon.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    HeaderViewHolder outerClass = HeaderViewHolder.this;
                    // Collapse every other section before toggling this one
                    for (int position = 0; position < outerClass.outerAdapter().items.size(); position++) {
                        // Only group entries are reset, so item and blank entries are untouched;
                        // the clicked row is excluded so its current state is still intact for the
                        // flip below.
                        if (position != outerClass.getBindingAdapterPosition() && outerClass.outerAdapter().items.get(position).isGroup) {
                            outerClass.outerAdapter().items.get(position).isExpanded = false;
                        }
                    }
                    // Flips the clicked group; with group A expanded and B collapsed, tapping B
                    // leaves A collapsed and B expanded, while tapping A leaves both collapsed.
                    if (outerClass.outerAdapter().items.get(outerClass.getBindingAdapterPosition()).isExpanded) {
                        outerClass.outerAdapter().items.get(outerClass.getBindingAdapterPosition()).isExpanded = false;
                    } else {
                        outerClass.outerAdapter().items.get(outerClass.getBindingAdapterPosition()).isExpanded = true;
                    }
                    // The handler changes only the data and calls no notify method, so rows,
                    // including the icon rotation set in onBindViewHolder, reflect the new flags
                    // only after the adapter is notified of a change; the listener receives the
                    // new state and the clicked entry.
                    if (outerClass.outerAdapter().listener != null) {
                        CartAdapter adapter = outerClass.outerAdapter();
                        adapter.listener.onSummaryToggled(outerClass.outerAdapter().items.get(outerClass.getBindingAdapterPosition()).isExpanded, outerClass.outerAdapter().items.get(outerClass.getBindingAdapterPosition()));
                    }
                }
            });
        }

        /**
         * Gives the click listener a named route to the enclosing adapter's items and listener
         * fields.
         */
        private CartAdapter outerAdapter() {
            return CartAdapter.this;
        }
    }

    /**
     * Blank spacer rows need no view references; onBindViewHolder matches none of its branches for
     * this holder, so the inflated layout is shown as is.
     */
    public final class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Item row with a fixed set of eight label/value rows; binding shows one row per parameter in
     * order and hides the rest, so an item with more than eight parameters shows only its first
     * eight.
     */
    public final class GroupViewHolder extends RecyclerView.ViewHolder {
        public final ArrayList<CellRow> cells = new ArrayList<>();
        public final LinearLayout container;
        public final ImageView expandIcon;
        public final TextView codeView;
        public final TextView descriptionView;
        public final ImageView photoView;

        public GroupViewHolder(View view) {
            super(view);
            // Holds the remarks area, which binding hides when the item has no remarks.
            this.container = (LinearLayout) view.findViewById(R.id.productGroupCellClickableView);
            ((ImageView) view.findViewById(R.id.cartTabHistoryView)).setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.cartInfoClickableView)).setVisibility(View.GONE);
            this.expandIcon = (ImageView) view.findViewById(R.id.cartGroupItemExpandIcon);
            this.photoView = (ImageView) view.findViewById(R.id.productImageView);
            this.codeView = (TextView) view.findViewById(R.id.productCodeView);
            LinearLayout rowView1 = (LinearLayout) TaskDispatcher.colorTextAndFind("cart_cell_fg_color", (TextView) TaskDispatcher.colorTextAndFind("cart_cell_fg_color", this.codeView, view, R.id.tagView), view, R.id.cartCellRow1);
            LinearLayout rowView2 = (LinearLayout) view.findViewById(R.id.cartCellRow2);
            LinearLayout rowView3 = (LinearLayout) view.findViewById(R.id.cartCellRow3);
            LinearLayout rowView4 = (LinearLayout) view.findViewById(R.id.cartCellRow4);
            LinearLayout rowView5 = (LinearLayout) view.findViewById(R.id.cartCellRow5);
            LinearLayout rowView6 = (LinearLayout) view.findViewById(R.id.cartCellRow6);
            LinearLayout rowView7 = (LinearLayout) view.findViewById(R.id.cartCellRow7);
            LinearLayout rowView8 = (LinearLayout) view.findViewById(R.id.cartCellRow8);
            TextView labelView1 = (TextView) view.findViewById(R.id.cartCellLabel1);
            TextView labelView2 = (TextView) view.findViewById(R.id.cartCellLabel2);
            TextView labelView3 = (TextView) view.findViewById(R.id.cartCellLabel3);
            TextView labelView4 = (TextView) view.findViewById(R.id.cartCellLabel4);
            TextView labelView5 = (TextView) view.findViewById(R.id.cartCellLabel5);
            TextView labelView6 = (TextView) view.findViewById(R.id.cartCellLabel6);
            TextView labelView7 = (TextView) view.findViewById(R.id.cartCellLabel7);
            TextView labelView8 = (TextView) view.findViewById(R.id.cartCellLabel8);
            labelView1.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            labelView2.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            labelView3.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            labelView4.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            labelView5.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            labelView6.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            labelView7.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            labelView8.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            TextView valueView1 = (TextView) view.findViewById(R.id.cartCellValue1);
            TextView valueView2 = (TextView) view.findViewById(R.id.cartCellValue2);
            TextView valueView3 = (TextView) view.findViewById(R.id.cartCellValue3);
            TextView valueView4 = (TextView) view.findViewById(R.id.cartCellValue4);
            TextView valueView5 = (TextView) view.findViewById(R.id.cartCellValue5);
            TextView valueView6 = (TextView) view.findViewById(R.id.cartCellValue6);
            TextView valueView7 = (TextView) view.findViewById(R.id.cartCellValue7);
            TextView valueView8 = (TextView) view.findViewById(R.id.cartCellValue8);
            // The label colors are applied a second time; the value views keep their layout colors
            labelView1.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            labelView2.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            labelView3.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            labelView4.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            labelView5.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            labelView6.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            labelView7.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            labelView8.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            ImageView iconView1 = (ImageView) view.findViewById(R.id.cartCellIcon1);
            ImageView iconView2 = (ImageView) view.findViewById(R.id.cartCellIcon2);
            ImageView iconView3 = (ImageView) view.findViewById(R.id.cartCellIcon3);
            ImageView iconView4 = (ImageView) view.findViewById(R.id.cartCellIcon4);
            ImageView iconView5 = (ImageView) view.findViewById(R.id.cartCellIcon5);
            ImageView iconView6 = (ImageView) view.findViewById(R.id.cartCellIcon6);
            ImageView iconView7 = (ImageView) view.findViewById(R.id.cartCellIcon7);
            ImageView iconView8 = (ImageView) view.findViewById(R.id.cartCellIcon8);
            // Rows are added in layout order so that index i in onBindViewHolder maps to the i-th
            // parameter; clearing first keeps the list at exactly eight entries.
            this.cells.clear();
            this.cells.add(new CellRow(rowView1, labelView1, valueView1, iconView1));
            this.cells.add(new CellRow(rowView2, labelView2, valueView2, iconView2));
            this.cells.add(new CellRow(rowView3, labelView3, valueView3, iconView3));
            this.cells.add(new CellRow(rowView4, labelView4, valueView4, iconView4));
            this.cells.add(new CellRow(rowView5, labelView5, valueView5, iconView5));
            this.cells.add(new CellRow(rowView6, labelView6, valueView6, iconView6));
            this.cells.add(new CellRow(rowView7, labelView7, valueView7, iconView7));
            this.cells.add(new CellRow(rowView8, labelView8, valueView8, iconView8));
            // Filled with the item's remarks while binding.
            this.descriptionView = (TextView) view.findViewById(R.id.cartTabMasterView);
            ((LinearLayout) view.findViewById(R.id.orderPropertySelectSizesResultsView)).setVisibility(View.GONE);
        }
    }

    /**
     * Item row whose parameters are inflated into a JFGridView at bind time rather than placed in
     * fixed rows, so the number of parameters shown is not capped by the layout.
     */
    public final class GridViewHolder extends RecyclerView.ViewHolder {
        public final JFGridView grid;
        public final TextView descriptionView;
        public final LinearLayout container;
        public final TextView codeView;
        public final ImageView photoView;

        public GridViewHolder(View view) {
            super(view);
            this.grid = (JFGridView) view.findViewById(R.id.cartParamsGridView);
            this.container = (LinearLayout) TextFormatter.applyBackgroundAndFind("cart_cell_bg_color", (LinearLayout) view.findViewById(R.id.placeOrderButton), view, R.id.productGroupCellClickableView);
            ((ImageView) view.findViewById(R.id.cartTabHistoryView)).setVisibility(View.GONE);
            ImageView iconView = (ImageView) view.findViewById(R.id.cartInfoClickableView);
            iconView.setVisibility(View.GONE);
            ImageView iconView2 = (ImageView) view.findViewById(R.id.cartGroupItemExpandIcon);
            this.photoView = (ImageView) view.findViewById(R.id.productImageView);
            this.codeView = (TextView) view.findViewById(R.id.productCodeView);
            this.descriptionView = (TextView) TaskDispatcher.colorTextAndFind("cart_cell_fg_color", this.codeView, view, R.id.cartTabMasterView);
            ((LinearLayout) view.findViewById(R.id.orderPropertySelectSizesResultsView)).setVisibility(View.GONE);
            TextView labelView3 = (TextView) view.findViewById(R.id.tagView);
            labelView3.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            this.codeView.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            labelView3.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            iconView.setColorFilter(AppUtils.getConfigColor("cart_cell_fg_color"));
            // Photo taps report the row position and its entry to the listener, if one is set.
            this.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    GridViewHolder outerClass = GridViewHolder.this;
                    if (outerClass.outerAdapter().listener != null) {
                        outerClass.outerAdapter().listener.onImageClicked(outerClass.getBindingAdapterPosition(), outerClass.outerAdapter().items.get(outerClass.getBindingAdapterPosition()));
                    }
                }
            });
        }

        /**
         * Gives the photo click listener a route to the enclosing adapter's fields.
         */
        private CartAdapter outerAdapter() {
            return CartAdapter.this;
        }
    }

    /**
     * Groups the four views of one parameter row so binding can show, fill or hide them together
     * by index.
     */
    public static final class CellRow {
        public final LinearLayout rowView;
        public final TextView labelView;
        public final TextView valueView;
        public final ImageView iconView;

        public CellRow(LinearLayout rowView, TextView labelView, TextView valueView, ImageView iconView) {
            this.rowView = rowView;
            this.labelView = labelView;
            this.valueView = valueView;
            this.iconView = iconView;
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        if (this.items.get(position).isGroup) {
            return ITEM_TYPE_HEADER;
        }
        if (this.items.get(position).isBlank) {
            return ITEM_TYPE_EMPTY;
        }
        return ITEM_TYPE_CELL_GRID;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CartEntry item;
        String fullCode;
        if ((viewHolder instanceof HeaderViewHolder)) {
            HeaderViewHolder h = (HeaderViewHolder) viewHolder;
            item = this.items.get(h.getBindingAdapterPosition());
            CartGroup2 grp = item.group;
            h.titleView.setText(grp.labourTypeName);
            h.detailView.setVisibility(View.VISIBLE);
            h.arrowView.setVisibility(View.VISIBLE);
            // Gross weight uses the decimal count from the gwt_decimal_count setting and is
            // suffixed with gms, while the quantity below is suffixed with pcs.
            h.detailView.setText(AppUtils.formatTextWithDigits(grp.totalGrossWt, AppState.getInstance().settingsMap.get("gwt_decimal_count")) + " gms");
            h.valueView.setText(grp.totalQuantity + " pcs");
            // With no wastage text both the total and subtotal views are hidden, otherwise both
            // are shown.
            if (grp.wastage.isEmpty()) {
                h.totalView.setVisibility(View.GONE);
                h.subtotalView.setVisibility(View.GONE);
            } else {
                h.totalView.setVisibility(View.VISIBLE);
                h.subtotalView.setVisibility(View.VISIBLE);
            }
            TaskDispatcher.setBuiltText(new StringBuilder(), grp.wastage, "% W", h.subtotalView);
            // The icon is turned upside down for an expanded group and reset to upright otherwise,
            // so a recycled header never keeps another group's state.
            if (item.isExpanded) {
                h.iconView.setRotation(180.0f);
            } else {
                h.iconView.setRotation(0.0f);
            }
        } else if ((viewHolder instanceof GroupViewHolder)) {
            GroupViewHolder h2 = (GroupViewHolder) viewHolder;
            item = this.items.get(h2.getBindingAdapterPosition());
            CartGroup2.CartItem itm2 = item.item;
            // The image address is the cdn setting followed by the item's imagePath and
            // designFiles with no separator added; the product placeholder shows while loading and
            // again if the load fails.
            Glide.with(this.context).load(AppState.getInstance().settingsMap.get("cdn") + itm2.imagePath + itm2.designFiles).placeholder(R.drawable.product_placeholder).error(R.drawable.product_placeholder).into(h2.photoView);
            h2.expandIcon.setVisibility(View.GONE);
            // The shown code is the manufacturing code when the cart_grouped_code_based_on setting
            // equals mfg_code in any letter case, and the search item code for any other value.
            if (AppState.getInstance().settingsMap.get("cart_grouped_code_based_on").equalsIgnoreCase("mfg_code")) {
                fullCode = itm2.mfgCode;
                h2.codeView.setText(fullCode);
            } else {
                fullCode = itm2.searchItemCode;
                h2.codeView.setText(fullCode);
            }
            // Example with three parameters: rows 0 to 2 are shown and filled and rows 3 to 7
            // hidden; a row's icon appears only when its parameter has a catalogue of more than
            // one option.
            for (int i = 0; i < 8; i++) {
                CellRow cr = h2.cells.get(i);
                if (i < itm2.params.size()) {
                    CartGroup2.CartParam pm = itm2.params.get(i);
                    cr.rowView.setVisibility(View.VISIBLE);
                    cr.labelView.setText(pm.label + ":");
                    cr.valueView.setText(pm.selectedValue);
                    if (pm.catalogue != null && pm.catalogue.size() > 1) {
                        cr.iconView.setVisibility(View.VISIBLE);
                    } else {
                        cr.iconView.setVisibility(View.GONE);
                    }
                } else {
                    cr.rowView.setVisibility(View.GONE);
                }
            }
            // A remarks string that is empty after trimming hides the remarks container; the
            // return leaves only this last branch, so no other binding is skipped.
            if (itm2.remarks.trim().equalsIgnoreCase("")) {
                h2.container.setVisibility(View.GONE);
                return;
            }
            h2.container.setVisibility(View.VISIBLE);
            h2.descriptionView.setText(itm2.remarks);
            h2.descriptionView.setTextColor(this.context.getResources().getColor(R.color.app_back_white));
        } else if ((viewHolder instanceof GridViewHolder)) {
            GridViewHolder h3 = (GridViewHolder) viewHolder;
            item = this.items.get(h3.getBindingAdapterPosition());
            CartGroup2.CartItem itm3 = item.item;
            // Uses the same image address and placeholder rules as the group row above.
            Glide.with(this.context).load(AppState.getInstance().settingsMap.get("cdn") + itm3.imagePath + itm3.designFiles).placeholder(R.drawable.product_placeholder).error(R.drawable.product_placeholder).into(h3.photoView);
            if (AppState.getInstance().settingsMap.get("cart_grouped_code_based_on").equalsIgnoreCase("mfg_code")) {
                fullCode = itm3.mfgCode;
                h3.codeView.setText(fullCode);
            } else {
                fullCode = itm3.searchItemCode;
                h3.codeView.setText(fullCode);
            }
            // A recycled holder still contains the previous item's cells, so the grid is emptied
            // and rebuilt before new cells are added.
            h3.grid.cells.clear();
            h3.grid.rebuild();
            int index = 0;
            for (final CartGroup2.CartParam pm : itm3.params) {
                h3.grid.setColCount(2);
                // Each parameter gets its own freshly inflated row view with label, value and icon
                // colored from the cart_cell_fg_color key.
                View inflate = View.inflate(this.context, R.layout.cart_cell_row_grid, null);
                LinearLayout layout = inflate.findViewById(R.id.rowView);
                TextView labelView = inflate.findViewById(R.id.tagText);
                TextView valueView = inflate.findViewById(R.id.textView);
                ImageView iconView = inflate.findViewById(R.id.lastRowView);
                layout.setVisibility(View.VISIBLE);
                labelView.setText(pm.label + ":");
                labelView.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
                valueView.setText(pm.selectedValue);
                valueView.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
                iconView.setColorFilter(AppUtils.getConfigColor("cart_cell_fg_color"));
                // As in the group row, the icon is shown only when the parameter offers more than
                // one catalogue option.
                if (pm.catalogue != null && pm.catalogue.size() > 1) {
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                }
                // Parameters of layout type "b" span both grid columns
                h3.grid.addCell(inflate, index, pm.displayWidth.equalsIgnoreCase("b") ? 2 : 1);
                // index counts cells in order, so parameters with widths a, b, a are added at 0, 1
                // and 2 with spans 1, 2 and 1.
                index++;
            }
            // Blank remarks after trimming hide the remarks container; otherwise the remarks text
            // is shown.
            if (itm3.remarks.trim().equalsIgnoreCase("")) {
                h3.container.setVisibility(View.GONE);
            } else {
                h3.container.setVisibility(View.VISIBLE);
                h3.descriptionView.setText(itm3.remarks);
                h3.descriptionView.setTextColor(this.context.getResources().getColor(R.color.app_back_white));
            }
            h3.descriptionView.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Cached for use in onBindViewHolder, which has no parent to read it from.
        this.context = parent.getContext();
        // Each view type maps to its own layout and holder; the final branch catches every code
        // not matched above.
        if (viewType == ITEM_TYPE_HEADER) {
            View view = InflateTextHelper.inflate(parent, R.layout.cart_summary_section_cell_view, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == ITEM_TYPE_EMPTY) {
            View view2 = InflateTextHelper.inflate(parent, R.layout.cart_empty_cell_view, parent, false);
            return new EmptyViewHolder(view2);
        } else if (viewType == ITEM_TYPE_CELL_GROUP) {
            View view3 = InflateTextHelper.inflate(parent, R.layout.cart_group_cell_view, parent, false);
            return new GroupViewHolder(view3);
        } else {
            View view4 = InflateTextHelper.inflate(parent, R.layout.cart_grid_cell_view, parent, false);
            return new GridViewHolder(view4);
        }
    }
}
