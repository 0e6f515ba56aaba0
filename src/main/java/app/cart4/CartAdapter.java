/*
 * Turns a flat list of cart entries into three kinds of rows: group summaries, spacer rows and
 * product item rows. getItemViewType picks a numeric type from each entry's isGroup and isBlank
 * flags, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills
 * that holder from the entry at the holder's binding position. Colours, labels and visibility come
 * from AppUtils.getConfigColor and the settings map in AppState, read both when a holder is
 * created and when it is bound. Apart from the summary's expanded flag, taps do not change data
 * here; they go to the CartActionListener with the position and entry. The public fields are
 * shared with the inner holders, so items, listType and activity must be set before rows are
 * created or tapped.
 */
package app.cart4;

import app.helpers.AppUtils;

import app.catalogue.AppState;
import app.catalogue.DrawableUtils;
import app.catalogue.ViewUtils;
import app.data.RangeInputFilter;
import app.dialogs2.InputSheet;
import app.util.InflateTextHelper;
import app.util.StringConcat;
import kotlin.text.StringsKt;
import app.tasks.TextFormatter;
import app.account.callbacks.TaskDispatcher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callbacks.CartActionListener;

import com.bumptech.glide.Glide;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CartProduct;
import com.evravan.jewelflowpro.common.models.CartEntry;
import com.evravan.jewelflowpro.common.models.CartGroup2;
import com.evravan.jewelflowpro.utils.jfview.JFGridView;

import java.util.ArrayList;

/**
 * RecyclerView adapter for cart and wishlist rows: group summary headers,
 * blank rows and item rows with a parameter grid, quantity stepper and shortlist button.
 */
public final class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order. Holders index it with getBindingAdapterPosition, so its contents must
     * match what the RecyclerView was last told about.
     */
    public ArrayList<CartEntry> items;
    /**
     * Receives every row action. It may be null; each handler checks it and then skips the
     * callback.
     */
    public CartActionListener listener;
    /**
     * Overwritten from the parent in onCreateViewHolder. ItemViewHolder's constructor, Glide
     * loading and grid-cell inflation all read it.
     */
    public Context context;
    /**
     * Compared case-insensitively with "temp_wishlist" in the ItemViewHolder constructor. It must
     * therefore be non-null before the first item row is created.
     */
    public String listType;
    /**
     * Passed to InputSheet.create when the quantity field is tapped.
     */
    public Activity activity;


    /**
     * Maps the type from getItemViewType to a layout and holder: 10 gives a summary header, 15 and
     * 25 give an empty spacer holder, and any other value, such as 20, gives a product item row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // Stored before any holder is built, because ItemViewHolder's constructor uses this
        // context for dp conversion and drawable creation.
        context = parent.getContext();
        if (viewType == 10) {
            view = InflateTextHelper.inflate(parent, R.layout.adapter_cart_group, parent, false);
            return new SummaryViewHolder(view);
        }
        if (viewType == 15) {
            view = InflateTextHelper.inflate(parent, 2131558533, parent, false);
            return new BlankViewHolder(view);
        }
        if (viewType == 25) {
            view = InflateTextHelper.inflate(parent, 2131558534, parent, false);
            return new BlankViewHolder(view);
        }
        view = InflateTextHelper.inflate(parent, R.layout.adapter_cart_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Header row for a group entry. Its colours are applied once at creation; tapping it toggles
     * the entry's isExpanded flag and reports the new state.
     */
    public final class SummaryViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView unitPriceView;
        public final TextView quantityView;
        public final TextView weightView;
        public final TextView codeView;
        public final ImageView arrowView;
        public final TextView remarksView;

        public SummaryViewHolder (View view) {
            super(view);
            // rowlayout is the tappable strip. detailslayout is hidden once at the end of the
            // constructor and is not touched again by binding.
            LinearLayout rowlayout = view.findViewById(R.id.summary_layout);
            LinearLayout detailslayout = view.findViewById(R.id.details_layout);
            titleView = view.findViewById(R.id.groupNameTextView);
            unitPriceView = view.findViewById(R.id.unitPriceView);
            quantityView = view.findViewById(R.id.quantityView);
            weightView = view.findViewById(R.id.weightView);
            codeView = view.findViewById(R.id.codeView);
            arrowView = view.findViewById(R.id.arrowImageView);
            remarksView = view.findViewById(R.id.view_remarks);
            rowlayout.setBackgroundColor(AppUtils.getConfigColor("cart_summary_section_bg_color"));
            titleView.setTextColor(AppUtils.getConfigColor("btn_primary_color"));
            unitPriceView.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
            remarksView.setTextColor(AppUtils.getConfigColor("cart_hairline_color"));
            quantityView.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
            codeView.setTextColor(AppUtils.getConfigColor("cart_hairline_color"));
            weightView.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
            arrowView.setColorFilter((AppUtils.getConfigColor("cart_summary_section_detail_fg_color")));
            // Accordion behaviour. Suppose groups sit at positions 0 and 3, group 0 is expanded,
            // and the user taps 3. The loop sets position 0 to collapsed and skips 3, then 3 flips
            // from false to true, and the listener gets (true, entry 3). Only the flags change
            // here; the arrow rotation is redrawn only when onBindViewHolder runs again.
            rowlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // collapse every other summary
                    for (int i = 0; i < getAdapter().items.size(); i++) {
                        // The tapped row is excluded so the loop cannot reset it. Entries that are
                        // not groups are left alone even if they carry an isExpanded value.
                        if (i != getBindingAdapterPosition()) {
                            if (getAdapter().items.get(i).isGroup) {
                                getAdapter().items.get(i).isExpanded = false;
                            }
                        }
                    }
                    // This flips the flag rather than setting it true, so tapping an open group
                    // closes it and leaves every group collapsed.
                    getAdapter().items.get(getBindingAdapterPosition()).isExpanded = !getAdapter()
                            .items.get(getBindingAdapterPosition()).isExpanded;
                    if (getAdapter().listener != null) {
                        getAdapter().listener.onSummaryToggled(
                                getAdapter().items.get(getBindingAdapterPosition()).isExpanded,
                                getAdapter().items.get(getBindingAdapterPosition()));
                    }
                }
            });
            detailslayout.setVisibility(View.GONE);
        }

        /**
         * Gives the anonymous click listener a named route to the outer adapter's items and
         * listener.
         */
        public CartAdapter getAdapter() {
            return CartAdapter.this;
        }
    }

    /**
     * One product row. The holder itself listens on most of its controls, and onClick dispatches
     * on the tapped view's id; the quantity field uses a separate listener instead.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final JFGridView gridView;
        public final ImageView checkView;
        public final LinearLayout rowLayout;
        public final ImageView removeButton;
        public final ImageView imageView;
        public final ImageView badgeView;
        public final TextView nameView;
        public final TextView codeTextView;
        public final TextView priceView;
        public final LinearLayout remarksLayout;
        public final TextView actionButton;
        public final TextView quantityField;
        public final ImageView minusButton;
        public final ImageView plusButton;
        public final TextView shortlistButton;

        public ItemViewHolder(View view) {
            super(view);
            gridView = view.findViewById(R.id.gridview);

            // The helper gets the cell background colour key, the row root and the id, and returns
            // the view for that id. The result is cast to ImageView, so that id must resolve to an
            // ImageView in the layout.
            checkView = (ImageView) TextFormatter.applyBackgroundAndFind("cart_cell_bg_color", (LinearLayout) view.findViewById(R.id.row_item_root), view, R.id.checkImageView);
            checkView.setColorFilter(AppUtils.getConfigColor("cart_cell_fg_color"));
            checkView.setOnClickListener(this);

            rowLayout = view.findViewById(R.id.bottommostrowlinearlayout);
            removeButton = view.findViewById(R.id.deleteImageView);
            removeButton.setOnClickListener(this);

            ImageView copyButton = view.findViewById(R.id.copyImageView);
            TextView duplicateSlip = view.findViewById(R.id.duplicate);
            duplicateSlip.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            // The copy icon and its text label share one rule. Both are shown and clickable only
            // when "duplicate_product_cartwishlist" equals "Yes" ignoring case; otherwise both are
            // GONE with no listener attached. The key must exist in the map, since
            // equalsIgnoreCase is called on the lookup result.
            if(AppState.getInstance().settingsMap.get("duplicate_product_cartwishlist").equalsIgnoreCase("Yes")) {
                copyButton.setVisibility(View.VISIBLE);
                copyButton.setOnClickListener(this);
                duplicateSlip.setVisibility(View.VISIBLE);
                duplicateSlip.setOnClickListener(this);
            }
            else {
                copyButton.setVisibility(View.GONE);
                duplicateSlip.setVisibility(View.GONE);

            }
            imageView = view.findViewById(R.id.productImageView);
            badgeView = view.findViewById(R.id.badgeimageview);
            imageView.setOnClickListener(this);

            nameView = view.findViewById(R.id.productNameTextView);
            codeTextView = view.findViewById(R.id.productCodeTextView);
            priceView = view.findViewById(R.id.priceTextView);
            ImageView shortlistImageView = view.findViewById(R.id.shortlistImageView);
            remarksLayout = view.findViewById(R.id.remarksLayout);
            actionButton = view.findViewById(R.id.actionTextView);
            // The shared helper instances are created lazily when null. The same check is repeated
            // before each later use in this file.
            if (DrawableUtils.instance == null) {
                DrawableUtils.instance = new DrawableUtils();
            }
            // Bordered background built from the cell background colour and the hairline colour,
            // with 1 passed as the last argument.
            actionButton.setBackground(DrawableUtils.get().createBorderedDrawable(context, AppUtils.getConfigColor("cart_cell_bg_color"), AppUtils.getConfigColor("cart_hairline_color"), 1));
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            int margin_4 = ViewUtils.dpToPx(context, 4);
            // Padding is set only on the start and bottom edges, both 4 dp converted to pixels for
            // this context.
            actionButton.setPadding(margin_4, 0, 0, ViewUtils.dpToPx(context, 4));
            TextView qtyLabel = (TextView) view.findViewById(R.id.qtyTextView);
            quantityField = (TextView) view.findViewById(R.id.quantityTextField);
            minusButton = (ImageView) view.findViewById(R.id.minusImageView);
            plusButton = (ImageView) view.findViewById(R.id.plusImageView);
            shortlistButton = view.findViewById(R.id.shortListTextView);
            // For the temporary wishlist, the button shows a string resource at 12sp. Every other
            // list shows "+ " followed by the shortlist_label setting at 9sp; for example, a label
            // of "Shortlist" gives "+ Shortlist".
            if (listType.equalsIgnoreCase("temp_wishlist")) {
                shortlistButton.setText(2131951731);
                shortlistButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            } else {
                shortlistButton.setText("+ " + AppState.getInstance().settingsMap.get("shortlist_label"));
                shortlistButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
            }
            nameView.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            codeTextView.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            qtyLabel.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            priceView.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            shortlistButton.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            shortlistImageView.setColorFilter(AppUtils.getConfigColor("cart_cell_fg_color"));
            // The quantity field uses the matrix_fsv text field colours rather than the cart cell
            // colours used by the labels above.
            quantityField.setTextColor(AppUtils.getConfigColor("matrix_fsv_textfield_fg_color"));

            if (DrawableUtils.instance == null) {
                DrawableUtils.instance = new DrawableUtils();
            }
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            // Field background built from a border colour, a fill colour and two dp values
            // converted to pixels.
            quantityField.setBackground(DrawableUtils.get().createBackground(
                    context,
                    AppUtils.getConfigColor("matrix_fsv_textfield_border_color"),
                    AppUtils.getConfigColor("matrix_fsv_textfield_bg_color"),
                    ViewUtils.dpToPx(context, 2),
                    ViewUtils.dpToPx(context, 1)
            ));

            plusButton.setColorFilter(AppUtils.getConfigColor("stepper_fg_color"));
            minusButton.setColorFilter(AppUtils.getConfigColor("stepper_fg_color"));
            // SRC_IN tints each button's background shape with the border colour while keeping
            // that shape's transparency. The icons themselves were tinted with stepper_fg_color
            // just above.
            plusButton.getBackground().setColorFilter(AppUtils.getConfigColor("stepper_border_color"), PorterDuff.Mode.SRC_IN);
            minusButton.getBackground().setColorFilter(AppUtils.getConfigColor("stepper_border_color"), PorterDuff.Mode.SRC_IN);
            shortlistButton.getBackground().setColorFilter(AppUtils.getConfigColor("cart_cell_fg_color"), PorterDuff.Mode.SRC_IN);

            remarksLayout.setOnClickListener(this);
            minusButton.setOnClickListener(this);
            plusButton.setOnClickListener(this);
            shortlistButton.setOnClickListener(this);
            // Tapping the quantity field opens an input sheet instead of going through onClick, so
            // the value is typed rather than stepped.
            quantityField.setOnClickListener(new ShortlistClickListener(this));

        }

        /**
         * Opens an InputSheet on the adapter's activity, prefilled with the field's current text.
         * It keeps the holder so the submit callback can reach the same row later.
         */
        public final class ShortlistClickListener implements View.OnClickListener {
            public final ItemViewHolder holder;

            public ShortlistClickListener(ItemViewHolder holder) {
                super();
                this.holder = holder;
            }

            @Override
            public void onClick(View view) {
                final ItemViewHolder pfHolder_ = holder;
                InputSheet builder = InputSheet.create(activity);
                builder.text = pfHolder_.quantityField.getText().toString();
                builder.inputType = 1;
                // The callback is given this listener and reaches the holder through its holder
                // field.
                builder.listener = new QuantityInputCallback(this);
                builder.show();
            }

            /**
             * Receives the text submitted from the sheet and reports the parsed quantity for the
             * row.
             */
            public final class QuantityInputCallback implements InputSheet.OnSubmitListener {
                public final ShortlistClickListener lstnr_;

                public QuantityInputCallback(ShortlistClickListener lstnr) {
                    this.lstnr_ = lstnr;
                }

                @Override
                public void submit(String inputDecoration) {
                    // The field is written first and then read back for parsing; the text is
                    // normalised, and text that is not an integer is not reported to the
                    // listener.
                    lstnr_.holder.quantityField.setText(inputDecoration);
                    ItemViewHolder pfholder = lstnr_.holder;
                    if (listener != null) {
                        // Position and entry are read when the sheet is submitted, not when it was
                        // opened, so they belong to whatever entry the holder is bound to at that
                        // moment.
                        CartEntry entry = items.get(pfholder.getBindingAdapterPosition());
                        int qty;
                        try {
                            // The text goes through normalizeDecimal before parsing. On failure
                            // the method returns early, but the field keeps showing the submitted
                            // text.
                            qty = Integer.parseInt(app.util3.AppUtils.normalizeDecimal(lstnr_.holder.quantityField.getText().toString()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            return;
                        }
                        // Only the listener is told. The entry's stored quantity is not changed by
                        // the adapter.
                        listener.onQuantityChanged(pfholder.getBindingAdapterPosition(), qty, entry);

                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The entry is looked up once from the binding position and then shared by every
            // branch below.
            final CartAdapter ca = CartAdapter.this;
            CartEntry entry = ca.items.get(getBindingAdapterPosition());
            if (v.getId() == R.id.minusImageView) {
                int newQty;
                try {
                    // Field text that does not parse is treated as 1.
                    newQty = Integer.parseInt(quantityField.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    newQty = 1;
                }
                int currentQty = newQty;
                int moq;
                try {
                    // The floor comes from the item's minOrderQuantity. A value that does not
                    // parse as an integer counts as 0.
                    moq = Integer.parseInt(ca.items.get(getBindingAdapterPosition()).item.minOrderQuantity);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    moq = 0;
                }
                // The floor is 1 when allow_lessthan_moq is "Yes"; otherwise it is the minimum
                // order quantity.
                int inc = (AppState.getInstance().settingsMap.get("allow_lessthan_moq").equalsIgnoreCase("Yes")) ? 1 : moq;

                // The quantity goes down only while above the floor. With quantity 5 and minimum
                // 5, and the setting not "Yes", the floor is 5 and nothing changes or is reported.
                // With the setting "Yes", the floor is 1, so 5 becomes 4 and is reported.
                if (newQty > inc) newQty--;
                // Comparing against the starting value keeps a press at the floor from writing the
                // field or calling the listener.
                if(newQty!=currentQty) {
                    quantityField.setText("" + newQty);
                    if (ca.listener != null) {
                        ca.listener.onQuantityChanged(getBindingAdapterPosition(), newQty, entry);
                    }
                }
            }
            else if (v.getId() == R.id.plusImageView) {
                // The default of 1 is kept if parsing fails, and it is then incremented, so
                // unreadable text becomes 2.
                int newQty = 1;
                try {
                    newQty = Integer.parseInt(quantityField.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                newQty++;

                // The cap applies only when maxOrderQuantity is positive; 0 or less means no upper
                // limit. The value must parse as an integer here. For example, with a maximum of
                // 10 and the field at "10", 11 is capped back to 10.
                int moqThresold = Integer.parseInt(entry.item.maxOrderQuantity);
                if (moqThresold > 0 && newQty > moqThresold) {
                    newQty = moqThresold;
                }

                // This compares the field text with the new number. In the capped example, "10"
                // equals "10", so nothing is written or reported.
                if(!quantityField.getText().toString().equalsIgnoreCase(""+newQty)) {
                    quantityField.setText("" + newQty);
                    if (ca.listener != null) {
                        ca.listener.onQuantityChanged(getBindingAdapterPosition(), newQty, entry);
                    }
                }
            }
            else if (v.getId() == R.id.shortListTextView) {
                if (ca.listener != null) {
                    ca.listener.onShortlistClicked(getBindingAdapterPosition(), entry);
                }
            }
            else if (v.getId() == R.id.checkImageView) {
                if (ca.listener != null) {
                    ca.listener.onCheckClicked(getBindingAdapterPosition(), entry);
                }
            }
            else if (v.getId() == R.id.remarksLayout) {
                if(ca.listener!=null) {
                    ca.listener.onRemarksClicked(getBindingAdapterPosition(), entry);
                }
            }
            else if (v.getId() == R.id.productImageView) { //Image clicked
                if (ca.listener != null) {
                    ca.listener.onImageClicked(getBindingAdapterPosition(), entry);
                }
            }
            else if (v.getId() == R.id.copyImageView || v.getId() == R.id.duplicate) {
                if (ca.listener != null) {
                    ca.listener.onDuplicateClicked(entry);
                }
            }
        }
    }

    /**
     * Spacer row with no views to fill. onBindViewHolder has no branch for it, so binding leaves
     * it as inflated.
     */
    public static final class BlankViewHolder extends RecyclerView.ViewHolder {
        public BlankViewHolder(View view) {
            super(view);
        }
    }

    public final class PlaceholderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public static final int placeholderType = 0;

        protected PlaceholderViewHolder() {
            super(null);
        }

        @Override
        public void onClick(View v) {
            throw new NullPointerException();
        }
    }

    @Override
    public int getItemCount() {
        // items must be non-null by the time the RecyclerView first asks for the count.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        {
            // isGroup is tested before isBlank, so an entry with both flags becomes a summary.
            // Every other entry is 20, which onCreateViewHolder treats as an item row.
            if (items.get(position).isGroup) return 10;
            else if (items.get(position).isBlank) return 15;
            else return 20;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by the holder's class. Each branch reads its entry through the
        // holder's binding position rather than the position argument.
        if (holder instanceof SummaryViewHolder) {
            SummaryViewHolder vh = (SummaryViewHolder)holder;
            CartAdapter ca = vh.getAdapter();
            final CartEntry entry = ca.items.get(vh.getBindingAdapterPosition());
            final CartGroup2 group = entry.group;
            // The group's labourTypeName becomes the header title.
            String titleStr = group.labourTypeName;

            vh.titleView.setText(titleStr);
            TextView priceLabel = vh.unitPriceView;

            priceLabel.setVisibility(View.VISIBLE);
            vh.remarksView.setVisibility(View.VISIBLE);
            // Total gross weight, formatted with the gwt_decimal_count setting, with " gms"
            // appended.
            priceLabel.setText(AppUtils.formatTextWithDigits(group.totalGrossWt, AppState.getInstance().settingsMap.get("gwt_decimal_count")).concat(" gms"));
            String text = StringConcat.appendToString(new StringBuilder(), group.totalQuantity, " pcs");
            vh.quantityView.setText(text);
            // An empty wastage string hides both codeView and weightView; otherwise both are
            // shown. wastage must be non-null for isEmpty.
            if(group.wastage.isEmpty()){
                vh.codeView.setVisibility(View.GONE);
                vh.weightView.setVisibility(View.GONE);
            }else{
                vh.codeView.setVisibility(View.VISIBLE);
                vh.weightView.setVisibility(View.VISIBLE);
            }

          // The weight text is built from wastage plus "% W" even when the view was just hidden.
          TaskDispatcher.setBuiltText((new StringBuilder()), (group.wastage), "% W", vh.weightView);
            // Both branches set the rotation because holders are reused, and the arrow must not
            // keep a previous group's angle.
            if (entry.isExpanded) {
                vh.arrowView.setRotation(180);
            }
            else {
                vh.arrowView.setRotation(0);
            }

        }
        else if (holder instanceof PlaceholderViewHolder) {
            throw new NullPointerException();
        }
        else if (holder instanceof ItemViewHolder) {
            ItemViewHolder pfHolder = (ItemViewHolder) holder;
            CartAdapter ca = CartAdapter.this;
            CartGroup2.CartItem cartItem = ca.items.get(pfHolder.getBindingAdapterPosition()).item;
            // Every bind starts with the remove button hidden and the check icon shown; the
            // hidden-stepper branch repeats this later.
            pfHolder.removeButton.setVisibility(View.GONE);
            pfHolder.checkView.setVisibility(View.VISIBLE);
            // Image
            String imageUrl = AppState.getInstance().settingsMap.get("cdn") + cartItem.imagePath + cartItem.designFiles;
            // The URL is the plain concatenation of the cdn setting, imagePath and designFiles, so
            // any separators must already be in those values. The same drawable serves as
            // placeholder and error image.
            Glide.with(ca.context).load(imageUrl).error(R.drawable.ic_bangle).placeholder(R.drawable.ic_bangle).into(pfHolder.imageView);

            /** handle view cart rewards **/
            if(AppState.getInstance().rewardPoints.equalsIgnoreCase("1")){
                // The badge appears only when rewardPoints is "1", the item has at least one
                // labour badge, and that first badge has non-empty background and border colours.
                // In that case a gradient runs from the background colour to the border colour.
                // Every other path sets it GONE so a reused row never keeps an old badge.
                if(cartItem.labourBadges != null && cartItem.labourBadges.size() > 0){
                    CartProduct.BadgeStyle badgeStyle = cartItem.labourBadges.get(0);
                    if(badgeStyle.badgeBgColor != null && !badgeStyle.badgeBgColor.isEmpty() && badgeStyle.badgeBorderColor != null && !badgeStyle.badgeBorderColor.isEmpty()) {
                        if (DrawableUtils.instance == null) {
                            DrawableUtils.instance = new DrawableUtils();
                        }
                        int startColor = AppUtils.parseRgbColor(badgeStyle.badgeBgColor);
                        int endColor = AppUtils.parseRgbColor(badgeStyle.badgeBorderColor);
                        pfHolder.badgeView.setImageDrawable(DrawableUtils.get().createGradientDrawable(startColor, endColor));
                        pfHolder.badgeView.setVisibility(View.VISIBLE);
                    }else{
                        pfHolder.badgeView.setVisibility(View.GONE);
                    }
                }
                else{
                    pfHolder.badgeView.setVisibility(View.GONE);
                }
            }
            else{
                pfHolder.badgeView.setVisibility(View.GONE);
            }

            // Name
            if(cartItem.productName != null && !cartItem.productName.isEmpty()){
                // A non-empty product name is shown first. The setting check below can still hide
                // it, so "No" wins over any name.
                pfHolder.nameView.setVisibility(View.VISIBLE);
                pfHolder.nameView.setText(cartItem.productName);
            }else{
                pfHolder.nameView.setVisibility(View.GONE);
            }
            if(AppState.getInstance().settingsMap.get("show_product_name_in_cart_wishlist").equalsIgnoreCase("No")){
                pfHolder.nameView.setVisibility(View.GONE);
            }

            // Code
            if(AppState.getInstance().settingsMap.get("cart_grouped_code_based_on").equalsIgnoreCase("mfg_code")){
                // The "cart_grouped_code_based_on" setting picks the source: "mfg_code" shows
                // mfgCode, and any other value shows searchItemCode. An empty or null code hides
                // the view.
                if(cartItem.mfgCode != null && !cartItem.mfgCode.isEmpty()){
                    pfHolder.codeTextView.setVisibility(View.VISIBLE);
                    pfHolder.codeTextView.setText(cartItem.mfgCode);
                }else{
                    pfHolder.codeTextView.setVisibility(View.GONE);
                }
            }else{
                if(cartItem.searchItemCode != null && !cartItem.searchItemCode.isEmpty()){
                    pfHolder.codeTextView.setVisibility(View.VISIBLE);
                    pfHolder.codeTextView.setText(cartItem.searchItemCode);
                }else{
                    pfHolder.codeTextView.setVisibility(View.GONE);
                }
            }

            // Grid
            pfHolder.gridView.cells.clear();
            // Cells are cleared and the grid rebuilt before adding, so a reused row never shows
            // the previous item's parameters. Cell views are inflated fresh on each bind.
            pfHolder.gridView.rebuild();
            int index = 0;
            for (CartGroup2.CartParam cartParam : cartItem.params) {
                // The column count is set to 2 on each pass; with no params the loop body never
                // runs and the count is not set here.
                pfHolder.gridView.setColCount(2);
                View view = View.inflate(ca.context, R.layout.layout_cart_grid_cell, null);
                LinearLayout layout = view.findViewById(R.id.paramlayout);
                TextView titleView = view.findViewById(R.id.textview_title);
                TextView detailView = view.findViewById(R.id.textview_text);
                    ImageView dropDown = view.findViewById(R.id.dropdown);
                    layout.setVisibility(View.VISIBLE);
                    titleView.setText(cartParam.label+ ": ");
                    titleView.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
                    detailView.setText(cartParam.selectedValue);
                    detailView.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
                    dropDown.setColorFilter(AppUtils.getConfigColor("cart_cell_fg_color"));
                    // An empty or null value hides the title and value, but the cell is still
                    // added to the grid, so its index stays aligned with cartItem.params.
                    if (cartParam.selectedValue == null || (cartParam.selectedValue).length() == 0) {
                        titleView.setVisibility(View.GONE);
                        detailView.setVisibility(View.GONE);
                    }
                    else {
                        titleView.setVisibility(View.VISIBLE);
                        detailView.setVisibility(View.VISIBLE);
                    }
                    if(cartParam.shortCode.equalsIgnoreCase("status_param")){
                        // For the status parameter, "Ready Stock", "On-Order" and "On Order"
                        // (ignoring case) keep the normal colour; any other value is shown in red.
                        if(cartParam.selectedValue.equalsIgnoreCase("Ready Stock") || cartParam.selectedValue.equalsIgnoreCase("On-Order") || cartParam.selectedValue.equalsIgnoreCase("On Order"))
                            detailView.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
                        else
                            detailView.setTextColor(Color.RED);
                    }
                    // The dropdown icon appears only when the parameter has more than one
                    // catalogue option.
                    if (cartParam.catalogue != null && cartParam.catalogue.size() > 1) {
                        dropDown.setVisibility(View.VISIBLE);
                    } else {
                        dropDown.setVisibility(View.GONE);
                    }
                // A displayWidth of "b" spans both columns and any other value spans one. For
                // example, widths b, x, x give one full-width cell followed by two half-width
                // cells.
                int spanCount = cartParam.displayWidth.equalsIgnoreCase("b") ? 2 : 1;
                pfHolder.gridView.addCell(view, index, spanCount);
                // The index passed is the parameter's position in cartItem.params, matching the
                // index used for addCell.
                view.setOnClickListener(new ProductItemClickListener(pfHolder, index));
                index++;
            }

            // Remarks
            if(cartItem.remarks.trim().equalsIgnoreCase("")){
                // Blank or whitespace-only remarks show the add_remarks prompt at 0.3 alpha; real
                // remarks show at full alpha. remarks must be non-null for trim.
                pfHolder.actionButton.setText(ca.context.getString(R.string.add_remarks));
                pfHolder.actionButton.setAlpha(0.3f);
            }else{
                pfHolder.actionButton.setText(cartItem.remarks);
                pfHolder.actionButton.setAlpha(1.0f);
            }
            pfHolder.actionButton.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            // The third filter argument is true exactly when the maximum is positive. Both the
            // minimum and maximum must parse as integers. The filter is installed before the
            // quantity text is set.
            boolean moqBasedOnDecimals = Integer.parseInt(cartItem.maxOrderQuantity) > 0 ? true : false;
            InputFilter[] filtersArray = new InputFilter[] { new RangeInputFilter(Integer.parseInt(cartItem.minOrderQuantity) , Integer.parseInt(cartItem.maxOrderQuantity), moqBasedOnDecimals)};
            pfHolder.quantityField.setFilters(filtersArray);
            pfHolder.quantityField.setText(cartItem.quantity);
            // "Pcs:" is set only when allow_lessthan_moq is "Yes"; otherwise this bind leaves the
            // label's text unchanged.
            if (AppState.getInstance().settingsMap.get("allow_lessthan_moq").equalsIgnoreCase("Yes"))
                pfHolder.priceView.setText("Pcs:");

            // The stepper is hidden, either as INVISIBLE (keeping its space) or GONE, depending on
            // the shortlist settings. enable_shortlist "Yes" with show_named_wishlist_app "No"
            // gives INVISIBLE. Both "Yes", or enable_shortlist "No", give GONE. This test matches
            // the shortlist test at the end of bind, so the space is kept exactly when the
            // shortlist button stays visible.
            if(AppState.getInstance().settingsMap.get("show_quantity_stepper_in_cart_wishlist").equalsIgnoreCase("No"))
            {
                //show_quantity_stepper_in_cart_wishlist-"No" hiding the stepper
                if (!AppState.getInstance().settingsMap.get("enable_shortlist").equalsIgnoreCase("No")
                        && (!StringsKt.equals(AppState.getInstance().settingsMap.get("enable_shortlist"),"Yes",true) || !StringsKt.equals(AppState.getInstance().settingsMap.get("show_named_wishlist_app"),"Yes",true)))
                {
                    //In GUI for alignment(invisible)
                    pfHolder.priceView.setVisibility(View.INVISIBLE);
                    pfHolder.quantityField.setVisibility(View.INVISIBLE);
                    pfHolder.minusButton.setVisibility(View.INVISIBLE);
                    pfHolder.plusButton.setVisibility(View.INVISIBLE);
                }
                else
                {
                    pfHolder.priceView.setVisibility(View.GONE);
                    pfHolder.quantityField.setVisibility(View.GONE);
                    pfHolder.minusButton.setVisibility(View.GONE);
                    pfHolder.plusButton.setVisibility(View.GONE);
                }
                pfHolder.checkView.setVisibility(View.VISIBLE);
                pfHolder.removeButton.setVisibility(View.GONE);
            }
            else
            { pfHolder.rowLayout.setVisibility(View.VISIBLE);

                // Inventory items have their own stepper and remarks settings, applied on top of
                // the cart and wishlist ones.
                if(cartItem.whichMaster.equalsIgnoreCase("inventory_master")){

                    //show_qty_stepper_in_inventory-"no" hiding only stepper
                    if(AppState.getInstance().settingsMap.get("show_qty_stepper_in_inventory").equalsIgnoreCase("no"))
                    {
                        // With the inventory stepper off, the field is dimmed to 0.6 and disabled,
                        // the minus and plus buttons are removed, and the field and shortlist
                        // button get equal weight 1 with a 6 dp start margin.
                        pfHolder.rowLayout.setVisibility(View.VISIBLE);
                        pfHolder.priceView.setAlpha(0.6f);
                        pfHolder.quantityField.setAlpha(0.6f);
                        pfHolder.quantityField.setEnabled(false);
                        pfHolder.minusButton.setVisibility(View.GONE);
                        pfHolder.plusButton.setVisibility(View.GONE);
                        LinearLayout.LayoutParams quantityFieldParams = (LinearLayout.LayoutParams) pfHolder.quantityField.getLayoutParams();
                        quantityFieldParams.weight = 1;
                        pfHolder.quantityField.setLayoutParams(quantityFieldParams);

                        LinearLayout.LayoutParams shortlistButtonParams = (LinearLayout.LayoutParams) pfHolder.shortlistButton.getLayoutParams();
                        shortlistButtonParams.weight = 1;
                        if (ViewUtils.instance == null) {
                            ViewUtils.instance = new ViewUtils();
                        }
                        shortlistButtonParams.setMarginStart(ViewUtils.dpToPx(ca.context, 6));
                        pfHolder.shortlistButton.setLayoutParams(shortlistButtonParams);
                    }
                    else
                    {
                        // This branch restores every property the disabled branch changed, since a
                        // holder may be reused between the two kinds of item.
                        pfHolder.priceView.setAlpha(1f);
                        pfHolder.quantityField.setAlpha(1f);
                        pfHolder.quantityField.setEnabled(true);
                        pfHolder.minusButton.setVisibility(View.VISIBLE);
                        pfHolder.plusButton.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams quantityFieldParams = (LinearLayout.LayoutParams) pfHolder.quantityField.getLayoutParams();
                        quantityFieldParams.weight = 0;
                        pfHolder.quantityField.setLayoutParams(quantityFieldParams);

                        LinearLayout.LayoutParams shortlistButtonParams = (LinearLayout.LayoutParams) pfHolder.shortlistButton.getLayoutParams();
                        shortlistButtonParams.weight = 0.48f;
                        if (ViewUtils.instance == null) {
                            ViewUtils.instance = new ViewUtils();
                        }
                        shortlistButtonParams.setMarginStart(ViewUtils.dpToPx(ca.context, 4));
                        pfHolder.shortlistButton.setLayoutParams(shortlistButtonParams);
                    }

                    if(AppState.getInstance().settingsMap.get("show_remarks_in_inventory").equalsIgnoreCase("no"))
                    {
                        // Remarks are hidden if either show_remarks_in_inventory or
                        // show_remarks_in_cart_wishlist is "no"; the inventory setting is checked
                        // first.
                        pfHolder.remarksLayout.setVisibility(View.GONE);
                    }
                    else if(AppState.getInstance().settingsMap.get("show_remarks_in_cart_wishlist").equalsIgnoreCase("no")){

                        pfHolder.remarksLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        pfHolder.remarksLayout.setVisibility(View.VISIBLE);
                    }

                }
                else{
                    // Non-inventory items reset alpha, enabled state, visibility and weights,
                    // undoing both the disabled inventory branch and any INVISIBLE or GONE left by
                    // the hidden-stepper branch.
                    pfHolder.priceView.setAlpha(1f);
                    pfHolder.quantityField.setAlpha(1f);
                    pfHolder.quantityField.setEnabled(true);
                    pfHolder.priceView.setVisibility(View.VISIBLE);
                    pfHolder.quantityField.setVisibility(View.VISIBLE);
                    pfHolder.minusButton.setVisibility(View.VISIBLE);
                    pfHolder.plusButton.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams quantityFieldParams = (LinearLayout.LayoutParams) pfHolder.quantityField.getLayoutParams();
                    quantityFieldParams.weight = 0;
                    pfHolder.quantityField.setLayoutParams(quantityFieldParams);

                    LinearLayout.LayoutParams shortlistButtonParams = (LinearLayout.LayoutParams) pfHolder.shortlistButton.getLayoutParams();
                    shortlistButtonParams.weight = 0.48f;
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    shortlistButtonParams.setMarginStart(ViewUtils.dpToPx(ca.context, 4));
                    pfHolder.shortlistButton.setLayoutParams(shortlistButtonParams);

                    if(AppState.getInstance().settingsMap.get("show_remarks_in_cart_wishlist").equalsIgnoreCase("no")){

                        // Only the cart and wishlist remarks setting applies to non-inventory
                        // items.
                        pfHolder.remarksLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        pfHolder.remarksLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
            //Enable Shortlist
            if(!AppState.getInstance().settingsMap.get("enable_shortlist").equalsIgnoreCase("no")
                    && !(StringsKt.equals(AppState.getInstance().settingsMap.get("enable_shortlist"),"Yes",true)  && StringsKt.equals(AppState.getInstance().settingsMap.get("show_named_wishlist_app"),"Yes",true)))
            {
                // This runs after every branch above, so it has the final say on the field's
                // weight. An inventory item with its stepper off gets weight 1, which is reset to
                // 0 here while the shortlist button is shown.
                LinearLayout.LayoutParams quantityFieldParams = (LinearLayout.LayoutParams) pfHolder.quantityField.getLayoutParams();
                quantityFieldParams.weight = 0;
                pfHolder.quantityField.setLayoutParams(quantityFieldParams);

                pfHolder.shortlistButton.setVisibility(View.VISIBLE); //Visible in GUI
            }
            else
            {
                // With the shortlist hidden, the field takes weight 0.4 to fill the row, replacing
                // any weight set earlier in this bind.
                pfHolder.shortlistButton.setVisibility(View.GONE); //Shortlist Hidden From GUI
                LinearLayout.LayoutParams quantityFieldParams = (LinearLayout.LayoutParams) pfHolder.quantityField.getLayoutParams();
                quantityFieldParams.weight = 0.4f;
                pfHolder.quantityField.setLayoutParams(quantityFieldParams);
            }
        }
    }

}
