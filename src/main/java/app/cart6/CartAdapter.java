/*
 * Binds a list of cart items into a RecyclerView as product rows, plus one trailing filler row
 * unless footerHidden is set. Each product row shows an image, a promo badge, a title, a code, an
 * attribute grid, a remark and a quantity stepper, and string flags in AppState's settingsMap
 * decide which of these are visible. ProductHolder routes every row tap through one onClick that
 * switches on the view id and forwards the action to the listener cast to ShortlistCartListener.
 * That listener's fragment supplies the table, type and API config for transfer and duplicate
 * requests, the remove and remark dialogs, and the full-screen editor. The fields items, activity,
 * listType and listener must be set before the first holder is created, because the holder
 * constructor reads activity and listType.
 */
package app.cart6;

import app.helpers.AppUtils;

import app.catalogue.AppState;
import app.catalogue.DrawableUtils;
import app.catalogue.ViewUtils;

import app.cart5.DialogCloseListener;
import app.cart5.RemarkFocusListener;
import app.cart.shortlist.DuplicateCallback;
import app.cart.shortlist.RemoveConfirmListener;
import app.cart.shortlist.SaveRemarkListener;
import app.cart.shortlist.ShortlistCartListener;
import app.cart.shortlist.ShortlistDetailFragment;
import app.cart.shortlist.TransferCallback;

import app.cart.listeners.CartActionListener;

import app.cart.models.CartItem;

import app.util.InflateTextHelper;
import app.util.MapTextHelper;
import app.util.StringConcat;
import com.bumptech.glide.RequestManager;
import app.data.RangeInputFilter;

import app.dialogs2.InputSheet;
import app.dialogs2.JfAlertDialog;


import app.lifecycle.CompanyConfig;

import kotlin.text.StringsKt;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;


import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CartProduct;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.utils.jfview.JFGridView;

import db.ApiClient;

import future.FragmentUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class CartAdapter extends RecyclerView.Adapter {

    /**
     * Adapter positions 0 to size-1 map straight onto this list, and it is read on every count,
     * type, bind and click call, so it must be non-null before the list is laid out.
     */
    public ArrayList<CartItem> items;
    public Activity activity;
    /**
     * Read only when a ProductHolder is constructed, to label the shortlist button. Changing it
     * later does not relabel holders that already exist.
     */
    public String listType;
    /**
     * A null value turns every row tap into a no-op except the quantity steppers, which still
     * update the text. Any non-null value is cast to ShortlistCartListener by the click handlers.
     */
    public CartActionListener listener;
    /**
     * When false, the row count includes one extra filler row after the last item.
     */
    public boolean footerHidden;

    @Override
    public int getItemCount() {
        // With 3 items and the footer shown there are 4 rows, and position 3 is the filler. With 0
        // items and the footer shown there is 1 filler row. With the footer hidden and no items
        // there are no rows at all.
        return footerHidden ? items.size() : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list and a position past the last item both get view type 15, so one filler
        // layout serves both cases. onBindViewHolder tells them apart only by the background it
        // picks.
        if (items.size() == 0) {
            // Empty row when there are no items
            return 15;
        } else if (items.size() <= position) {
            // Trailing row after the last item
            return 15;
        }
        // Product row
        return 20;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 15 gets the filler layout and every other type gets the product layout, so
        // getItemViewType must keep returning only these two codes.
        if (viewType == 15) {
            return new EmptyHolder(InflateTextHelper.inflate(parent, R.layout.zero_pid_row, parent, false));
        }
        return new ProductHolder(InflateTextHelper.inflate(parent, R.layout.item_cart_product, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EmptyHolder) {
            LinearLayout contentLayout = ((EmptyHolder) holder).contentLayout;
            // With no items the filler uses the same background a product row gets when it is the
            // only item. Otherwise it takes the same background as the last product row, closing
            // off the list below it.
            if (items.size() == 0) {
                contentLayout.setBackgroundResource(R.drawable.sl_wl_mm_empty_row_bg);
            } else {
                contentLayout.setBackgroundResource(R.drawable.empty_hairline_row_bg);
            }
            // The tint is applied after the background is chosen so that it affects the drawable
            // just set. SRC_IN keeps the drawable's shape and fills it with the configured cell
            // colour.
            contentLayout.getBackground().setColorFilter(AppUtils.getConfigColor("cart_cell_bg_color"), PorterDuff.Mode.SRC_IN);
        } else if (holder instanceof ProductHolder) {
            ProductHolder productHolder = (ProductHolder) holder;
            LinearLayout infoLayout = productHolder.infoLayout;
            // The background depends on where the row sits. With 3 items, position 0 gets the top
            // background, position 1 the plain hairline, and position 2 the same background as the
            // trailing filler. A single item uses the one-row background instead.
            if (items.size() == 1) {
                infoLayout.setBackgroundResource(R.drawable.sl_wl_mm_empty_row_bg);
            } else if (position == 0) {
                infoLayout.setBackgroundResource(R.drawable.top_pid_row_bg);
            } else if (position == items.size() - 1) {
                infoLayout.setBackgroundResource(R.drawable.empty_hairline_row_bg);
            } else {
                infoLayout.setBackgroundResource(R.drawable.hairline_row_bg);
            }
            infoLayout.getBackground().setColorFilter(AppUtils.getConfigColor("cart_cell_bg_color"), PorterDuff.Mode.SRC_IN);
            CartItem cartItem = items.get(position);
            ImageView expandIcon = productHolder.expandIcon;
            // These two icons are first reset for the recycled view. The stepper branch below sets
            // them again when the stepper is hidden.
            expandIcon.setVisibility(View.GONE);
            productHolder.moveIcon.setVisibility(View.VISIBLE);
            // The URL is a plain concatenation of the cdn setting, the folder and the file, with
            // no separators added. The cdn value and imageFolder must therefore carry their own
            // slashes.
            String sb = AppState.getInstance().settingsMap.get("cdn") +
                    cartItem.imageFolder +
                    cartItem.imageFile;
            // Glide ties the request to the activity's lifecycle, and loading into the same
            // ImageView replaces any earlier request from a recycled row. The holder drawable
            // shows while loading and on failure.
            RequestManager requestBuilder = Glide.with(activity);
            ImageView productImage = productHolder.productImage;
            requestBuilder
                    .load(sb)
                    .placeholder(R.drawable.holder)
                    .error(R.drawable.holder)
                    .into(productImage);

            ImageView promoImage = productHolder.promoImage;
            // The badge appears only when rewardPoints equals "1" in any case and the first badge
            // has non-empty start and end colours. Every other path hides the view, which also
            // clears a badge left over from a recycled row.
            if (AppState.getInstance().rewardPoints.equalsIgnoreCase("1")) {
                // Show promo badge
                ArrayList<CartProduct.BadgeStyle> styles = cartItem.badges;
                if (styles != null && styles.size() > 0) {
                    CartProduct.BadgeStyle itemStyle = cartItem.badges.get(0);
                    if (itemStyle.startColor != null
                            && !itemStyle.startColor.isEmpty()
                            && itemStyle.endColor != null
                            && !itemStyle.endColor.isEmpty()) {
                        // The DrawableUtils singleton is created on first use before get() is
                        // called. The same guard appears wherever its helpers are used.
                        if (DrawableUtils.instance == null) {
                            DrawableUtils.instance = new DrawableUtils();
                        }
                        // Only the first badge in the list is used. Its two colour strings are
                        // parsed by AppUtils.parseRgbColor into the ends of the gradient.
                        Drawable drawable = DrawableUtils.get().createGradientDrawable(
                                AppUtils.parseRgbColor(itemStyle.startColor),
                                AppUtils.parseRgbColor(itemStyle.endColor)
                        );
                        promoImage.setImageDrawable(drawable);
                        promoImage.setVisibility(View.VISIBLE);
                    } else {
                        promoImage.setVisibility(View.GONE);
                    }
                } else {
                    promoImage.setVisibility(View.GONE);
                }
            } else {
                promoImage.setVisibility(View.GONE);
            }

            String title = cartItem.title;
            TextView titleText = productHolder.titleText;
            // A null or empty title hides the view rather than leaving an empty line in the row.
            if (title != null && !title.isEmpty()) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(cartItem.title);
            } else {
                titleText.setVisibility(View.GONE);
            }

            // The cart_grouped_code_based_on setting decides whether mfgCode or code is shown, and
            // the remove dialog in onClick follows the same choice. Each settingsMap value in this
            // method is used without a null check, so every key read here must be present.
            if (AppState.getInstance().settingsMap.get("cart_grouped_code_based_on").equalsIgnoreCase("mfg_code")) {
                TextView codeText = productHolder.codeText;
                if (cartItem.mfgCode != null && !cartItem.mfgCode.isEmpty()) {
                    codeText.setVisibility(View.VISIBLE);
                    codeText.setText(cartItem.mfgCode);
                } else {
                    codeText.setVisibility(View.GONE);
                }
            } else {
                TextView codeText2 = productHolder.codeText;
                if (cartItem.code != null && !cartItem.code.isEmpty()) {
                    codeText2.setVisibility(View.VISIBLE);
                    codeText2.setText(cartItem.code);
                } else {
                    codeText2.setVisibility(View.GONE);
                }
            }

            // Reset the attribute grid
            JFGridView gridLayout = productHolder.gridView;
            // The grid is cleared and rebuilt before adding cells, so a recycled holder does not
            // keep the previous item's attributes.
            gridLayout.cells.clear();
            gridLayout.rebuild();
            CartAdapter adapter = this;
            int i = 0;
            // The counter i is both the cell's position in the grid and the index handed to
            // AttributeClickListener. setColCount(2) runs on each pass, so an item with no
            // attributes leaves the column count unchanged.
            for (CartItem.Attribute attribute : cartItem.attributes) {
                gridLayout.setColCount(2);
                // create new cell and add to layout
                View childView = View.inflate(adapter.activity, R.layout.item_gv_param, null);
                View attrLayout2 = childView.findViewById(R.id.attrLayout);
                TextView attrName = childView.findViewById(R.id.attrName);
                TextView  attrValue = childView.findViewById(R.id.attrValue);
                ImageView expandCollapseIcon = childView.findViewById(R.id.expandCollapseIcon);

                attrLayout2.setVisibility(View.VISIBLE);
                attrName.setText(attribute.name + ":");
                attrName.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
                attrValue.setText(attribute.value);
                attrValue.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
                expandCollapseIcon.setColorFilter(AppUtils.getConfigColor("cart_cell_fg_color"));
                // Status attributes keep the normal colour only for "Ready Stock", "On-Order" or
                // "On Order", in any case. Any other status value, for example "Sold", is shown in
                // red.
                if (attribute.type.equalsIgnoreCase("status_param")) {
                    if (attribute.value.equalsIgnoreCase("Ready Stock")
                            || attribute.value.equalsIgnoreCase("On-Order")
                            || attribute.value.equalsIgnoreCase("On Order")) {
                        attrValue.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
                    } else {
                        attrValue.setTextColor(Color.RED);
                    }
                }
                // The expand/collapse icon appears only when the attribute has two or more images.
                // A null list, or a list with zero or one image, hides it.
                if (attribute.images != null && attribute.images.size() > 1) {
                    expandCollapseIcon.setVisibility(View.VISIBLE);
                } else {
                    expandCollapseIcon.setVisibility(View.GONE);
                }
                // A span code of "b", in any case, makes the cell cover both columns. Any other
                // code takes one column.
                gridLayout.addCell(childView, i, attribute.spanCode.equalsIgnoreCase("b") ? 2 : 1);
                childView.setOnClickListener(new AttributeClickListener(productHolder, i));
                i++;
            }

            TextView remarkText = productHolder.remarkText;
            // A remark that is empty or only whitespace shows the placeholder string at 30%
            // opacity. The remark must be non-null, because trim() is called on it directly.
            if (cartItem.remark.trim().equalsIgnoreCase("")) {
                remarkText.setText(adapter.activity.getString(R.string.no_remarks));
                remarkText.setAlpha(0.3f);
            } else {
                remarkText.setText(cartItem.remark);
                remarkText.setAlpha(1);
            }
            remarkText.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));

            // The quantity bounds are parsed here without a catch, so non-numeric min or max
            // strings throw during bind. A max of 0 or less passes false as the filter's third
            // argument. For example, min "1" and max "0" build the filter with (1, 0, false), and
            // the increment button then applies no upper cap.
            boolean shouldSet = Integer.parseInt(cartItem.maxQuantity) > 0;
            InputFilter[] inputFilters = new InputFilter[] {
                    new RangeInputFilter(Integer.parseInt(cartItem.minQuantity), Integer.parseInt(cartItem.maxQuantity), shouldSet)
            };
            TextView quantityText = productHolder.quantityText;
            quantityText.setFilters(inputFilters);
            quantityText.setText(cartItem.quantity);

            // Only the "Yes" case changes the label. Otherwise the layout's own text stays.
            if (AppState.getInstance().settingsMap.get("allow_lessthan_moq").equalsIgnoreCase("Yes")) {
                productHolder.unitLabel.setText("Pcs:");
            }

            ImageView moveIcon;
            TextView unitLabel;
            // With the stepper hidden, its views become INVISIBLE when the shortlist button will
            // be shown, keeping their space next to it, and GONE otherwise. This uses the same
            // test as the shortlist block at the end. For example, enable_shortlist "Yes" with
            // show_named_wishlist_app "No" gives INVISIBLE, while both "Yes", or enable_shortlist
            // "No", gives GONE.
            if (AppState.getInstance().settingsMap.get("show_quantity_stepper_in_cart_wishlist").equalsIgnoreCase("No")) {
                if (!AppState.getInstance().settingsMap.get("enable_shortlist").equalsIgnoreCase("No")
                        && (!StringsKt.equals(AppState.getInstance().settingsMap.get("enable_shortlist"), "Yes", true)
                        || !StringsKt.equals(AppState.getInstance().settingsMap.get("show_named_wishlist_app"), "Yes", true))) {
                    unitLabel = productHolder.unitLabel;
                    unitLabel.setVisibility(View.INVISIBLE);
                    quantityText.setVisibility(View.INVISIBLE);
                    productHolder.decrementButton.setVisibility(View.INVISIBLE);
                    productHolder.incrementButton.setVisibility(View.INVISIBLE);
                } else {
                    unitLabel = productHolder.unitLabel;
                    unitLabel.setVisibility(View.GONE);
                    quantityText.setVisibility(View.GONE);
                    productHolder.decrementButton.setVisibility(View.GONE);
                    productHolder.incrementButton.setVisibility(View.GONE);
                }
                moveIcon = productHolder.moveIcon;
                moveIcon.setVisibility(View.VISIBLE);
                ImageView expandIcon2 = productHolder.expandIcon;
                expandIcon2.setVisibility(View.GONE);
            } else {
                LinearLayout rowLayout2 = productHolder.rowLayout;
                rowLayout2.setVisibility(View.VISIBLE);
                // Inventory items can switch the stepper off on their own. In that case the
                // quantity is dimmed to 60% and disabled, the buttons are removed, and the
                // quantity field and shortlist button share the row at weight 1 each with a 6dp
                // gap.
                if (cartItem.stockType.equalsIgnoreCase("inventory_master")) {
                    if (AppState.getInstance().settingsMap.get("show_qty_stepper_in_inventory").equalsIgnoreCase("no")) {
                        rowLayout2.setVisibility(View.VISIBLE);
                        unitLabel = productHolder.unitLabel;
                        unitLabel.setAlpha(0.6f);
                        quantityText.setAlpha(0.6f);
                        quantityText.setEnabled(false);
                        productHolder.decrementButton.setVisibility(View.GONE);
                        productHolder.incrementButton.setVisibility(View.GONE);
                        LinearLayout.LayoutParams qtyParams = (LinearLayout.LayoutParams) quantityText.getLayoutParams();
                        qtyParams.weight = 1.0f;
                        quantityText.setLayoutParams(qtyParams);

                        LinearLayout.LayoutParams shortlistParams = (LinearLayout.LayoutParams) productHolder.shortlistButton.getLayoutParams();
                        shortlistParams.weight = 1.0f;

                        if (ViewUtils.instance == null) {
                            ViewUtils.instance = new ViewUtils();
                        }
                        shortlistParams.setMarginStart(ViewUtils.dpToPx(adapter.activity, 6));
                        LinearLayout.LayoutParams shortlistParams2 = shortlistParams;
                        productHolder.shortlistButton.setLayoutParams(shortlistParams2);
                    } else {
                        // With the inventory stepper on, the row returns to full opacity with both
                        // buttons shown. The quantity field gets weight 0 and the shortlist button
                        // 0.48 with a 4dp gap, the same as for non-inventory items.
                        unitLabel = productHolder.unitLabel;
                        unitLabel.setAlpha(1);
                        quantityText.setAlpha(1);
                        quantityText.setEnabled(true);
                        productHolder.decrementButton.setVisibility(View.VISIBLE);
                        productHolder.incrementButton.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams qtyParams2 = (LinearLayout.LayoutParams) quantityText.getLayoutParams();
                        qtyParams2.weight = 0;
                        quantityText.setLayoutParams(qtyParams2);

                        LinearLayout.LayoutParams shortlistParams3 = (LinearLayout.LayoutParams) productHolder.shortlistButton.getLayoutParams();
                        shortlistParams3.weight = 0.48f;

                        if (ViewUtils.instance == null) {
                            ViewUtils.instance = new ViewUtils();
                        }
                        shortlistParams3.setMarginStart(ViewUtils.dpToPx(adapter.activity, 4));
                        LinearLayout.LayoutParams shortlistParams4 = shortlistParams3;
                        productHolder.shortlistButton.setLayoutParams(shortlistParams4);
                    }
                    // For inventory items the remark is hidden if either show_remarks_in_inventory
                    // or show_remarks_in_cart_wishlist is "no". It is shown only when neither is.
                    if (AppState.getInstance().settingsMap.get("show_remarks_in_inventory").equalsIgnoreCase("no")) {
                        productHolder.remarkLayout.setVisibility(View.GONE);
                    } else if (AppState.getInstance().settingsMap.get("show_remarks_in_cart_wishlist").equalsIgnoreCase("no")) {
                        productHolder.remarkLayout.setVisibility(View.GONE);
                    } else {
                        productHolder.remarkLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Non-inventory items reset every property an inventory row may have changed,
                    // including alpha, enabled state, visibility and weights. A recycled row
                    // therefore does not keep a dimmed stepper.
                    unitLabel = productHolder.unitLabel;
                    unitLabel.setAlpha(1);
                    quantityText.setAlpha(1);
                    quantityText.setEnabled(true);
                    unitLabel.setVisibility(View.VISIBLE);
                    quantityText.setVisibility(View.VISIBLE);
                    productHolder.decrementButton.setVisibility(View.VISIBLE);
                    productHolder.incrementButton.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams qtyParams3 = (LinearLayout.LayoutParams) quantityText.getLayoutParams();
                    qtyParams3.weight = 0;
                    quantityText.setLayoutParams(qtyParams3);

                    LinearLayout.LayoutParams shortlistParams5 = (LinearLayout.LayoutParams) productHolder.shortlistButton.getLayoutParams();
                    shortlistParams5.weight = 0.48f;

                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    shortlistParams5.setMarginStart(ViewUtils.dpToPx(adapter.activity, 4));
                    LinearLayout.LayoutParams shortlistParams6 = shortlistParams5;
                    productHolder.shortlistButton.setLayoutParams(shortlistParams6);

                    if (AppState.getInstance().settingsMap.get("show_remarks_in_cart_wishlist").equalsIgnoreCase("no")) {
                        productHolder.remarkLayout.setVisibility(View.GONE);
                    } else {
                        productHolder.remarkLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The shortlist button shows when enable_shortlist is not "no" and not both
            // enable_shortlist and show_named_wishlist_app are "Yes". This block runs last, so its
            // quantity weight of 0 or 0.4 replaces the weight set in the branches above.
            if (!AppState.getInstance().settingsMap.get("enable_shortlist").equalsIgnoreCase("no")
                    && (!StringsKt.equals(AppState.getInstance().settingsMap.get("enable_shortlist"), "Yes", true)
                    || !StringsKt.equals(AppState.getInstance().settingsMap.get("show_named_wishlist_app"), "Yes", true))) {
                LinearLayout.LayoutParams qtyParams5 = (LinearLayout.LayoutParams) quantityText.getLayoutParams();
                qtyParams5.weight = 0.0f;
                quantityText.setLayoutParams(qtyParams5);

                productHolder.shortlistButton.setVisibility(View.VISIBLE);
            } else {
                productHolder.shortlistButton.setVisibility(View.GONE);

                LinearLayout.LayoutParams qtyParams4 = (LinearLayout.LayoutParams) quantityText.getLayoutParams();
                qtyParams4.weight = 0.4f;
                quantityText.setLayoutParams(qtyParams4);
            }
        }
    }

    /**
     * Holds the filler row, whose only bound view is the layout's rootLayout.
     */
    public final class EmptyHolder extends RecyclerView.ViewHolder {
        public final LinearLayout contentLayout;

        public EmptyHolder(View itemView) {
            super(itemView);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.rootLayout);
        }
    }

    /**
     * Looks up the row's views once and sets the colours, labels and click targets that do not
     * depend on the item. The per-item state is applied in onBindViewHolder. As an inner class it
     * reads the adapter's activity and listType during construction, so both must already be set.
     */
    public final class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView codeText;
        public final TextView shortlistButton;
        public final TextView quantityText;
        public final ImageView incrementButton;
        public final ImageView decrementButton;
        public final LinearLayout remarkLayout;
        public final TextView remarkText;
        public final ImageView expandIcon;
        public final ImageView moveIcon;
        public final LinearLayout rowLayout;
        public final LinearLayout infoLayout;
        public final JFGridView gridView;
        public final ImageView promoImage;
        public final ImageView productImage;
        public final TextView unitLabel;
        public final TextView titleText;

        public ProductHolder(View itemView) {
            super(itemView);
            gridView = itemView.findViewById(R.id.gridLayout);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.infoLayout);
            moveIcon = (ImageView) itemView.findViewById(R.id.moveIcon);
            moveIcon.setColorFilter(AppUtils.getConfigColor("cart_cell_fg_color"));
            moveIcon.setOnClickListener(this);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.expandLayout);
            expandIcon = (ImageView) itemView.findViewById(R.id.expandIcon);
            expandIcon.setOnClickListener(this);
            ImageView duplicateIcon = (ImageView) itemView.findViewById(R.id.duplicateIcon);
            TextView duplicateLabel = (TextView) itemView.findViewById(R.id.duplicateLabel);
            duplicateLabel.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            // The duplicate controls are shown and clickable only when
            // duplicate_product_cartwishlist is "Yes". This is decided once per holder, so a
            // change to the setting affects only holders created afterwards.
            if (AppState.getInstance().settingsMap.get("duplicate_product_cartwishlist").equalsIgnoreCase("Yes")) {
                duplicateIcon.setVisibility(View.VISIBLE);
                duplicateIcon.setOnClickListener(this);
                duplicateLabel.setVisibility(View.VISIBLE);
                duplicateLabel.setOnClickListener(this);
            } else {
                duplicateIcon.setVisibility(View.GONE);
                duplicateLabel.setVisibility(View.GONE);
            }
            productImage = (ImageView) itemView.findViewById(R.id.productImage);
            promoImage = (ImageView) itemView.findViewById(R.id.promoImage);
            productImage.setOnClickListener(this);
            titleText = (TextView) itemView.findViewById(R.id.titleLabel);
            codeText = (TextView) itemView.findViewById(R.id.codeLabel);
            unitLabel = itemView.findViewById(R.id.unitLabel);
            ImageView editIcon = (ImageView) itemView.findViewById(R.id.editIcon);
            remarkLayout = itemView.findViewById(R.id.remarkLayout);
            remarkText = itemView.findViewById(R.id.remarkLabel);
            if (DrawableUtils.instance == null) {
                DrawableUtils.instance = new DrawableUtils();
            }
            // The remark label gets a bordered background from the cell and hairline colours with
            // a border of 1, plus 4dp padding on the start and bottom.
            remarkText.setBackground(DrawableUtils.get().createBorderedDrawable(activity, AppUtils.getConfigColor("cart_cell_bg_color"), AppUtils.getConfigColor("cart_hairline_color"), 1));
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            remarkText.setPadding(ViewUtils.dpToPx(activity, 4), 0, 0, ViewUtils.dpToPx(activity, 4));
            TextView quantityLabel = (TextView) itemView.findViewById(R.id.quantityLabel);
            quantityText = (TextView) itemView.findViewById(R.id.quantityText);
            decrementButton = itemView.findViewById(R.id.decrementButton);
            incrementButton = itemView.findViewById(R.id.incrementButton);
            shortlistButton = itemView.findViewById(R.id.shortlistButton);
            // A listType of "temp_wishlist" in any case makes the button a move-to-cart action at
            // 12sp. Any other listType shows "+ " followed by the shortlist_label setting at 9sp.
            if (listType.equalsIgnoreCase("temp_wishlist")) {
                shortlistButton.setText(R.string.move_to_cart);
                shortlistButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                shortlistButton.setText("+ " + AppState.getInstance().settingsMap.get("shortlist_label"));
                shortlistButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            }
            titleText.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            codeText.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            quantityLabel.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            unitLabel.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            shortlistButton.setTextColor(AppUtils.getConfigColor("cart_cell_fg_color"));
            editIcon.setColorFilter(AppUtils.getConfigColor("cart_cell_fg_color"));
            quantityText.setTextColor(AppUtils.getConfigColor("matrix_fsv_textfield_fg_color"));
            if (DrawableUtils.instance == null) {
                DrawableUtils.instance = new DrawableUtils();
            }
            int borderColor = AppUtils.getConfigColor("matrix_fsv_textfield_border_color");
            int bgColor = AppUtils.getConfigColor("matrix_fsv_textfield_bg_color");
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            // The quantity field's background uses the textfield border and fill colours with a
            // 2dp corner radius and a 1dp stroke, both converted to pixels for the current
            // activity.
            int radius = ViewUtils.dpToPx(activity, 2);
            int strokeWidth = ViewUtils.dpToPx(activity, 1);
            Drawable drawable = DrawableUtils.get().createBackground(activity, borderColor, bgColor, radius, strokeWidth);
            quantityText.setBackground(drawable);
            incrementButton.setColorFilter(AppUtils.getConfigColor("stepper_fg_color"));
            decrementButton.setColorFilter(AppUtils.getConfigColor("stepper_fg_color"));
            // The stepper and shortlist backgrounds are tinted in place with SRC_IN, keeping their
            // shapes and replacing their colour.
            incrementButton.getBackground().setColorFilter(AppUtils.getConfigColor("stepper_border_color"), PorterDuff.Mode.SRC_IN);
            decrementButton.getBackground().setColorFilter(AppUtils.getConfigColor("stepper_border_color"), PorterDuff.Mode.SRC_IN);
            shortlistButton.getBackground().setColorFilter(AppUtils.getConfigColor("cart_cell_fg_color"), PorterDuff.Mode.SRC_IN);
            remarkLayout.setOnClickListener(this);
            decrementButton.setOnClickListener(this);
            incrementButton.setOnClickListener(this);
            shortlistButton.setOnClickListener(this);
            // The quantity field does not go through the holder's onClick. It opens its own input
            // sheet through QuantityClickListener.
            quantityText.setOnClickListener(new QuantityClickListener(this));
        }

        // Opens an input sheet to type the quantity directly
        public final class QuantityClickListener implements View.OnClickListener {
            /**
             * Keeps the holder so that the sheet's result can be written back to that row's
             * quantity field.
             */
            public final ProductHolder holder;

            public QuantityClickListener(ProductHolder holder) {
                this.holder = holder;
            }

            @Override
            public final void onClick(View view) {
                ProductHolder holder = this.holder;
                // The sheet opens prefilled with the field's current text, and its submitted value
                // goes to QuantityInputCallback.
                InputSheet inputSheet = InputSheet.create(activity);
                inputSheet.text = holder.quantityText.getText().toString();
                inputSheet.inputType = 1;
                inputSheet.listener = new QuantityInputCallback(this);
                inputSheet.show();
            }

            /**
             * The typed value is written into the field first. It is then parsed and reported to
             * the listener for the item at the row's current binding position.
             */
            public final class QuantityInputCallback implements InputSheet.OnSubmitListener {
                public final QuantityClickListener clickListener;

                public QuantityInputCallback(QuantityClickListener clickListener) {
                    this.clickListener = clickListener;
                }

                @Override
                public final void submit(String value) {
                    ProductHolder holder = this.clickListener.holder;
                    holder.quantityText.setText(value);
                    ProductHolder holder2 = this.clickListener.holder;
                    CartAdapter adapter = CartAdapter.this;
                    if (adapter.listener != null) {
                        CartItem cartItem = adapter.items.get(holder2.getBindingAdapterPosition());
                        CartActionListener listener = adapter.listener;
                        holder2.getBindingAdapterPosition();
                        int quantity;
                        try {
                            // The text passes through app.util3.AppUtils.normalizeDecimal before
                            // parseInt. If parsing fails, the method returns after printing the
                            // trace, so the typed text stays in the field but no change is
                            // reported.
                            quantity = Integer.parseInt(app.util3.AppUtils.normalizeDecimal(holder2.quantityText.getText().toString()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            return;
                        }
                        ((ShortlistCartListener) listener).onQuantityChanged(cartItem, quantity);
                    }
                }
            }
        }

        @Override
        public final void onClick(View view) {
            CartAdapter adapter = CartAdapter.this;
            // The item is looked up by the row's binding position at the moment of the tap, and
            // every branch below acts on this item.
            CartItem cartItem = adapter.items.get(this.getBindingAdapterPosition());
            int viewId = view.getId();
            TextView qtyText = this.quantityText;
            int i4 = 1;
            // The decrement compares against the value before the tap, so an unchanged quantity is
            // not reported. For example, text "5" with min "3" gives 4, which is shown and
            // reported. Text "3" with min "3" stays 3 and nothing happens. Text "abc" with min 0
            // falls back to 1, drops to 0, differs from MIN_VALUE, and so "0" is shown and
            // reported.
            if (viewId == R.id.decrementButton) {
                int qty3;
                try {
                    qty3 = Integer.parseInt(qtyText.getText().toString());
                } catch (NumberFormatException e) {
                    // No valid previous value, so any computed quantity counts as a change.
                    qty3 = Integer.MIN_VALUE;
                }
                int qty = 0;
                try {
                    qty = Integer.parseInt(qtyText.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    qty = 1;
                }
                // An unparsable minQuantity leaves the floor at 0 after printing the trace.
                int minQty = 0;
                try {
                    minQty = Integer.parseInt(adapter.items.get(this.getBindingAdapterPosition()).minQuantity);
                } catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                }
                int minQ;
                // When allow_lessthan_moq is "Yes", the floor is always 1, whatever the item's
                // minQuantity.
                if (AppState.getInstance().settingsMap.get("allow_lessthan_moq").equalsIgnoreCase("Yes")) {
                    minQ = i4;
                } else {
                    minQ = minQty;
                }
                if (qty > minQ) {
                    qty--;
                }
                if (qty != qty3) {
                    qtyText.setText(String.valueOf(qty));
                    CartActionListener listener = adapter.listener;
                    if (listener != null) {
                        this.getBindingAdapterPosition();
                        ((ShortlistCartListener) listener).onQuantityChanged(cartItem, qty);
                    }
                }
            } else if (viewId == R.id.incrementButton) {
                int qty = 0;
                try {
                    qty = Integer.parseInt(qtyText.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    qty = 1;
                }
                // An unreadable field counts as 1, so the first tap gives 2. The result is capped
                // at maxQuantity only when that value is above 0. For example, "9" with max "10"
                // becomes 10 and is reported, while "10" becomes 11, is capped back to 10, matches
                // the text, and is not reported.
                qty++;
                // maxQuantity is parsed without a catch here, unlike the values in the decrement
                // branch.
                int qty3 = Integer.parseInt(cartItem.maxQuantity);
                if (qty3 > 0 && qty > qty3) {
                    qty = qty3;
                }
                // The change check compares strings, so "07" turning into 8 still counts as a
                // change.
                if (!qtyText.getText().toString().equalsIgnoreCase(String.valueOf(qty))) {
                    qtyText.setText(String.valueOf(qty));
                    CartActionListener listener = adapter.listener;
                    if (listener != null) {
                        this.getBindingAdapterPosition();
                        ((ShortlistCartListener) listener).onQuantityChanged(cartItem, qty);
                    }
                }
            } else if (viewId == R.id.shortlistButton) {
                // Sends Cart/TransferProduct under the fragment's baseUrl and apiPath to move the
                // item between tables. TransferCallback receives the listener, the item and its
                // position to handle the reply.
                CartActionListener shortlistListener = adapter.listener;
                if (shortlistListener != null) {
                    int i = this.getBindingAdapterPosition();
                    ShortlistCartListener listener = (ShortlistCartListener) shortlistListener;
                    String id = cartItem.id;
                    TransferCallback callback = new TransferCallback(listener, cartItem, i);
                    StringBuilder sb = new StringBuilder();
                    ShortlistDetailFragment fragment = listener.fragment;
                    String baseUrl = fragment.config.baseUrl;
                    String version = fragment.config.apiPath;
                    String endpoint = StringConcat.appendToString(sb.append(baseUrl), version, "Cart/TransferProduct");
                    HashMap params = MapTextHelper.mapOf("id", id);
                    params.put("user_id", AppState.getInstance().userId);
                    params.put("table_from", fragment.table);
                    // The destination is picked from the fragment's table, not from listType.
                    // "temp_wishlist" sends the item to "temp_cart", and every other table sends
                    // it to "temp_wishlist".
                    if (fragment.table.equalsIgnoreCase("temp_wishlist")) {
                        params.put("table_to", "temp_cart");
                    } else {
                        params.put("table_to", "temp_wishlist");
                    }
                    // The params map is handed to FragmentUtils.putCompanyCode under
                    // "company_code", and session_id is taken from the discountAmount field of the
                    // object that call returns.
                    params.put("session_id", FragmentUtils.putCompanyCode("company_code", params).discountAmount);
                    params.put("type", fragment.type);
                    ApiClient.sendRequest(fragment.getActivity(), endpoint, params, true, "Cart", "TransferProduct", callback);
                }
            } else if (viewId == R.id.moveIcon) {
                CartActionListener shortlistListener2 = adapter.listener;
                if (shortlistListener2 != null) {
                    int i = this.getBindingAdapterPosition();
                    ShortlistCartListener listener = (ShortlistCartListener) shortlistListener2;
                    ShortlistDetailFragment fragment = listener.fragment;
                    String message;
                    // The message names the product by mfgCode or code, following the same setting
                    // the row uses, then adds the cart string or the shortlist_label.
                    if (AppState.getInstance().settingsMap.get("cart_grouped_code_based_on").equalsIgnoreCase("mfg_code")) {
                        message = fragment.getString(R.string.product) + " " + cartItem.mfgCode + " " + fragment.getString(R.string.from_your);
                    } else {
                        message = fragment.getString(R.string.product) + " " + cartItem.code + " " + fragment.getString(R.string.from_your);
                    }
                    String message2;
                    if (fragment.table.equalsIgnoreCase("temp_cart")) {
                        message2 = MapTextHelper.builderOf(message, " ").append(fragment.getString(R.string.cart)).toString();
                    } else {
                        message2 = StringConcat.appendToString(MapTextHelper.builderOf(message, " "),
                                AppState.getInstance().settingsMap.get("shortlist_label"), "?");
                    }
                    JfAlertDialog alertDialog = JfAlertDialog.create(fragment.getActivity());
                    alertDialog.setTitle(fragment.getString(R.string.warning), true);
                    alertDialog.setMessage(message2, true);
                    alertDialog.setPositiveText(fragment.getString(R.string.remove));
                    alertDialog.setNegativeText(fragment.getString(R.string.cancel), true);
                    // The dialog hides its close control and uses the primary button colours for
                    // both buttons. Removal happens only through RemoveConfirmListener, which gets
                    // the fragment, the item and the position.
                    alertDialog.showClose = Boolean.FALSE;
                    alertDialog.setButtonColors(
                            AppUtils.getConfigColor("btn_primary_color"),
                            AppUtils.getConfigColor("btn_primary_foreground_color"),
                            AppUtils.getConfigColor("btn_primary_color"),
                            AppUtils.getConfigColor("btn_primary_foreground_color")
                    );
                    alertDialog.iconType = 4;
                    alertDialog.buttonListener = new RemoveConfirmListener(fragment, cartItem, i);
                    alertDialog.show();
                }
            } else if (viewId == R.id.remarkLayout) {
                CartActionListener shortlistListener3 = adapter.listener;
                if (shortlistListener3 != null) {
                    this.getBindingAdapterPosition();
                    ShortlistCartListener listener = (ShortlistCartListener) shortlistListener3;
                    // Opens a remark editor prefilled with the item's current remark. Close and
                    // Cancel both dismiss it through DialogCloseListener, and Save hands the
                    // fragment, item, field and dialog to SaveRemarkListener.
                    if (cartItem != null) {
                    ShortlistDetailFragment fragment = listener.fragment;
                    int layout = R.layout.update_remarks_dialog;
                    LayoutInflater layoutInflater = fragment.getLayoutInflater();
                    View dialogView = layoutInflater.inflate(layout, null, false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                    builder.setView(dialogView);
                    builder.create();
                    AlertDialog alertDialog2 = builder.show();
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    // On tablets the dialog is made 500dp wide once it is showing, and -2 keeps
                    // its height wrapping the content.
                    if (ViewUtils.isTabletDevice(fragment.getActivity())) {
                        int width = ViewUtils.dpToPx(fragment.getActivity(), 500);
                        alertDialog2.getWindow().setLayout(width, -2);
                    }
                    // The keyboard is requested open and the window pans, so the focused remark
                    // field stays visible above the keyboard.
                    alertDialog2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    TextView titleText = (TextView) dialogView.findViewById(R.id.dialogTitle);
                    ImageView closeIcon = (ImageView) dialogView.findViewById(R.id.closeIcon);
                    Button cancelButton = (Button) dialogView.findViewById(R.id.cancelButton);
                    Button saveButton = (Button) dialogView.findViewById(R.id.saveButton);
                    EditText remarkEditText = (EditText) dialogView.findViewById(R.id.remarkEditText);
                    remarkEditText.setText(cartItem.remark);
                    remarkEditText.setOnFocusChangeListener(new RemarkFocusListener(fragment, remarkEditText));
                    remarkEditText.requestFocus();
                    titleText.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
                    titleText.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                    closeIcon.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                    closeIcon.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_IN);
                    closeIcon.setOnClickListener(new DialogCloseListener(alertDialog2));
                    cancelButton.setOnClickListener(new DialogCloseListener(alertDialog2));
                    saveButton.setOnClickListener(new SaveRemarkListener(fragment, cartItem, remarkEditText, alertDialog2));
                    }
                }
            } else if (viewId == R.id.productImage) {
                CartActionListener shortlistListener4 = adapter.listener;
                if (shortlistListener4 != null) {
                    int i = this.getBindingAdapterPosition();
                    ShortlistCartListener listener = (ShortlistCartListener) shortlistListener4;
                    // Every "_param" substring is removed from each param name before it is passed
                    // on. For example, "size_param" becomes "size". A null params list sends an
                    // empty list.
                    ArrayList<String> strippedParams = new ArrayList<String>();
                    ArrayList<String> params = cartItem.params;
                    if (params != null) {
                        for (String param : params) {
                            strippedParams.add(param.replace("_param", ""));
                        }
                    }
                    ShortlistDetailFragment fragment = listener.fragment;
                    String title;
                    // A "temp_cart" table opens the editor titled for the cart, and any other
                    // table titles it for the shortlist. The row position goes along with it.
                    if (fragment.table.equalsIgnoreCase("temp_cart")) {
                        title = "UPDATE CART";
                    } else {
                        title = "UPDATE SHORTLIST";
                    }
                    FullScreenActivity.launchUpdateCart(fragment.getActivity(), cartItem.productSku, cartItem.stockType, cartItem.color,
                            cartItem.size, strippedParams, cartItem.id, i, title);
                }
            } else if (viewId == R.id.duplicateIcon || viewId == R.id.duplicateLabel) {
                // Sends Cart/DuplicateProduct with the item id, user, the fragment's single table
                // and type, and the company code from CompanyConfig. session_id comes from
                // AppState's discountAmount, and DuplicateCallback gets the listener and item but
                // no position.
                CartActionListener shortlistListener5 = adapter.listener;
                if (shortlistListener5 != null) {
                    this.getBindingAdapterPosition();
                    ShortlistCartListener listener = (ShortlistCartListener) shortlistListener5;
                    String id = cartItem.id;
                    DuplicateCallback callback = new DuplicateCallback(listener, cartItem);
                    StringBuilder sb = new StringBuilder();
                    ShortlistDetailFragment fragment = listener.fragment;
                    String baseUrl = fragment.config.baseUrl;
                    String version = fragment.config.apiPath;
                    String endpoint = StringConcat.appendToString(sb.append(baseUrl), version, "Cart/DuplicateProduct");
                    HashMap params = MapTextHelper.mapOf("id", id);
                    params.put("user_id", AppState.getInstance().userId);
                    params.put("table", fragment.table);
                    params.put("company_code", CompanyConfig.getCompanyCode());
                    params.put("session_id", AppState.getInstance().discountAmount);
                    params.put("type", fragment.type);
                    ApiClient.sendRequest(fragment.getActivity(), endpoint, params, true, "Cart", "DuplicateProduct", callback);
                }
            }
        }
    }
}
