/*
 * Shows each cart or shortlist entry as a RecyclerView row and handles removing rows and asking
 * the server for the cart count. onCreateViewHolder inflates a row and builds a CartViewHolder,
 * whose constructor sizes and colours the action buttons once from AppState settings.
 * onBindViewHolder then fills that holder for one CartProduct: image and badge, sub-product
 * checkboxes, label/value rows, an optional material table and a status chip, and finally it
 * attaches click listeners that capture the row position. removeItem edits the same items list in
 * place and tells the listener when it becomes empty. fetchCartCount sends a request through
 * ApiClient using the imageLoader endpoints that onBindViewHolder creates, and hands the reply to
 * CartCountCallback.
 */
package app.cart2;

import api.ApiEndpoints;
import callbacks.EmptyCartListener;
import app.catalogue.AppState;
import app.catalogue.DrawableUtils;
import app.catalogue.ViewUtils;
import androidx.core.content.ContextCompat;
import db.ApiClient;
import app.helpers.AppUtils;
import com.bumptech.glide.request.RequestOptions;
import menu.CartBadgeController;
import app.prefs.SessionPrefs;
import app.lifecycle.CompanyConfig;
import kotlin.text.StringsKt;
import androidx.core.widget.TextViewCompat;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CartProduct;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A raw RecyclerView.Adapter, so onBindViewHolder must cast its holder to CartViewHolder;
 * onCreateViewHolder only ever creates that type.
 */
public final class CartViewAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list object, shared with every view holder; removeItem changes it in place, so
     * the caller sees the removals as well.
     */
    public final ArrayList<CartProduct> items;
    public final Activity activity;
    /**
     * Chooses the move button's text and targetTable in every bind: "temp_cart" rows move to the
     * shortlist, and any other value moves rows to the cart.
     */
    public final String cartType;
    public final CartBadgeController itemActionListener;
    public final EmptyCartListener emptyCartListener;
    /**
     * Empty until the first bind. It is then rewritten on each bind, but since cartType is final
     * it always gets the same value.
     */
    public String targetTable = "";
    public String actionLabel = "UPDATE CART";
    /**
     * Holds the item code of the most recently bound row, not of any row in particular, because
     * every bind overwrites it.
     */
    public String currentItemCode = "";
    /**
     * Assigned only in onBindViewHolder, so it stays null until at least one row has been bound.
     */
    public ApiEndpoints imageLoader;

    /**
     * Stores the references only; it makes no request and builds no views.
     */
    public CartViewAdapter(FragmentActivity fragmentActivity, ArrayList<CartProduct> list, String cartType, CartBadgeController cartBadgeController, EmptyCartListener emptyCartListener) {
        this.activity = fragmentActivity;
        this.items = list;
        this.cartType = cartType;
        this.itemActionListener = cartBadgeController;
        this.emptyCartListener = emptyCartListener;
    }

    /**
     * Posts the user, company and session values to the Cart/CartCount endpoint; CartCountCallback
     * gets this adapter to handle the reply. It reads imageLoader, so it has to run after
     * onBindViewHolder has set that field.
     */
    public final void fetchCartCount(String userCode) {
        // The URL is the base URL, then the API path, then the fixed route, joined with no
        // separator added here, so the stored parts must already carry their slashes.
        String sb = imageLoader.baseUrl +
                imageLoader.apiPath +
                "Cart/CartCount";

        HashMap<String, String> dataInterface = new HashMap<>();
        dataInterface.put("table", "temp_cart");
        dataInterface.put("user_id", userCode);
        dataInterface.put("company_code", CompanyConfig.getCompanyCode());
        // session_id comes from the AppState singleton's discountAmount field as it stands when
        // this is called.
        dataInterface.put("session_id", AppState.getInstance().discountAmount);

        Activity activity = this.activity;
        // The JewelPOS mode parameter goes into the request only when SessionPrefs reports the
        // mode as enabled; otherwise the key is left out entirely.
        if (SessionPrefs.isJewelPosEnabled(activity)) {
            dataInterface.put("sb_jewelpos_mode", SessionPrefs.getJewelPosMode(activity));
        }
        CartCountCallback callback = new CartCountCallback(this);
        // The "CartViewAdapter" and "Cart/CartCount" strings are labels passed to ApiClient beside
        // the real URL. The true argument is passed through as given.
        ApiClient.sendRequest(this.activity, sb, dataInterface, true, "CartViewAdapter", "Cart/CartCount", callback);

    }

    /**
     * Recycled holders still hold the previous item's views, so every section below either clears
     * its container or sets visibility in both branches. Without that, children and visibility
     * from an earlier row would leak into this one.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        CartViewHolder holder = (CartViewHolder) viewHolder;

        CartProduct currentProduct = items.get(i);

        LinearLayout tableContainer = holder.detailsContainer;
        // Clears the label/value rows added by the holder's last bind; without this, the rows
        // would pile up each time the holder is reused.
        tableContainer.removeAllViews();

        Activity context = activity;
        // Recreated on every bind from the activity. fetchCartCount reads its baseUrl and apiPath.
        imageLoader = new ApiEndpoints(context);

        int bodyBg = AppUtils.getConfigColor("body_background");
        holder.rootLayout.setBackgroundColor(bodyBg);

        // image + badge
        if (currentProduct != null) {
            String imageUrl = currentProduct.imagePath;
            // With a path, the expand icon is hidden and Glide loads the image. Without one, the
            // pending load is cleared and a fixed resource is shown together with the icon.
            if (imageUrl != null) {
                ImageView productImageView = holder.productImage;
                holder.expandIcon.setVisibility(View.GONE);

                // The full image URL is AppState's lastName value followed by the product's
                // imagePath, joined directly.
                String dynamicUrl = AppState.getInstance().lastName + currentProduct.imagePath;
                // The same resource id serves as both placeholder and error image, so a failed
                // load looks the same as the no-path case.
                Glide.with(context)
                        .load(dynamicUrl)
                        .apply(new RequestOptions().placeholder(2131230929)
                                .error(2131230929))
                        .into(productImageView);
            } else {
                // Clearing first cancels any Glide request still running for this recycled
                // ImageView. Otherwise a late load could overwrite the fixed resource with the
                // previous item's picture.
                Glide.with(context).clear(holder.productImage);
                holder.productImage.setImageResource(2131230929);
                holder.expandIcon.setVisibility(View.VISIBLE);
            }

            // badge
            boolean b = AppState.getInstance().rewardPoints.equalsIgnoreCase("1");
            ImageView iv = holder.badgeImage;
            // The badge appears only when AppState's rewardPoints equals "1" case-insensitively
            // and the first badge has both a non-empty background colour and a non-empty text
            // colour. Every other case hides it, so a recycled badge never stays visible.
            if (b) {
                ArrayList<CartProduct.BadgeStyle> badgeList = currentProduct.badges;
                if (badgeList != null && badgeList.size() > 0) {
                    CartProduct.BadgeStyle badgeData = badgeList.get(0);
                    String bgColorString = badgeData.backgroundColor;
                    if (bgColorString != null && !bgColorString.isEmpty()) {
                        String textColorString = badgeData.textColor;
                        if (textColorString != null && !textColorString.isEmpty()) {
                            // Creates the DrawableUtils singleton lazily, before
                            // DrawableUtils.get() is called on the next lines.
                            if (DrawableUtils.instance == null) {
                                DrawableUtils.instance = new DrawableUtils();
                            }
                            int bgColor = AppUtils.parseRgbColor(badgeData.backgroundColor);
                            int txtColor = AppUtils.parseRgbColor(badgeData.textColor);
                            // Only the first entry of the badges list is used; any later entries
                            // are ignored.
                            Drawable drawable = DrawableUtils.get().createBackgroundNoBorder(null, bgColor, txtColor);
                            iv.setImageDrawable(drawable);
                            iv.setVisibility(View.VISIBLE);
                        } else {
                            iv.setVisibility(View.GONE);
                        }
                    } else {
                        iv.setVisibility(View.GONE);
                    }
                } else {
                    iv.setVisibility(View.GONE);
                }
            } else {
                iv.setVisibility(View.GONE);
            }

            currentItemCode = currentProduct.itemCode;

            // 1. Options (checkbox)
            LinearLayout optionsLayout = holder.optionsLayout;
            // Cleared on every bind so that checkboxes from the previous item are not kept.
            optionsLayout.removeAllViews();

            ArrayList<CartProduct.CartVariant> variants = currentProduct.variants;
            // The section is shown when variants is non-empty, but the checkboxes themselves are
            // built from subProducts, one per sub-product.
            if (variants != null && variants.size() > 0) {

                // ColorStateList for checkbox tint
                ColorStateList colorStateList2 = new ColorStateList(
                        new int[][]{
                                new int[]{
                                        android.R.attr.state_enabled
                                }
                        },
                        new int[]{
                                AppUtils.getConfigColor("highlight_color")
                        }
                );
                optionsLayout.setVisibility(View.VISIBLE);

                for (int j = 0; j < currentProduct.subProducts.size(); j++) {
                    AppCompatCheckBox checkBox = new AppCompatCheckBox(context, null);
                    // j*1000+1 gives each checkbox a distinct id (1, 1001, 2001…). The tag keeps
                    // the plain index as text.
                    checkBox.setId(j * 1000 + 1);
                    checkBox.setTag(String.valueOf(j));
                    // These checkboxes only display state; they are not clickable.
                    checkBox.setClickable(false);
                    checkBox.setButtonTintList(colorStateList2);

                    // A box is checked unless selected is "0" in any case; any other value,
                    // including an empty one, counts as selected.
                    checkBox.setChecked(!currentProduct.subProducts.get(j).selected.equalsIgnoreCase("0"));

                    String checkBoxName;
                    // Unless show_short_code_in_category is "no", a parenthesised suffix is cut
                    // off together with the character just before the "(": "Rings (RG)" has "(" at
                    // index 6, so substring(0,5) gives "Rings".
                    if (!AppState.getInstance().settingsMap.get("show_short_code_in_category").equalsIgnoreCase("no")) {
                        if (currentProduct.subProducts.get(j).categoryName.contains("(")) {
                            checkBoxName = currentProduct.subProducts.get(j).categoryName.substring(
                                    0,
                                    currentProduct.subProducts.get(j).categoryName.indexOf('(') - 1
                            );
                        } else {
                            checkBoxName = currentProduct.subProducts.get(j).categoryName;
                        }
                    } else {
                        checkBoxName = currentProduct.subProducts.get(j).categoryName;
                    }

                    // sub_product_naming_format decides the label: "subcat_search_item_code"
                    // appends the search item code in parentheses, "productname_mfg_code" uses the
                    // product name plus a non-empty mfg code, "subcat" uses the bare category
                    // name, and any other value uses the category name plus a non-empty mfg code.
                    if (AppState.getInstance().settingsMap.get("sub_product_naming_format").equalsIgnoreCase("subcat_search_item_code")) {
                        checkBox.setText(checkBoxName + " (" + currentProduct.subProducts.get(j).searchItemCode + ")");
                    } else if (AppState.getInstance().settingsMap.get("sub_product_naming_format").equalsIgnoreCase("productname_mfg_code")) {
                        String productShortCode = currentProduct.subProducts.get(j).productName;
                        if (!currentProduct.subProducts.get(j).mfgCode.isEmpty()) {
                            productShortCode = productShortCode + " (" + currentProduct.subProducts.get(j).mfgCode + ")";
                        }
                        checkBox.setText(productShortCode);
                    } else if (AppState.getInstance().settingsMap.get("sub_product_naming_format").equalsIgnoreCase("subcat")) {
                        if (checkBoxName.isEmpty()) {
                            checkBoxName = "";
                        }
                        checkBox.setText(checkBoxName);
                    } else {
                        if (!currentProduct.subProducts.get(j).mfgCode.isEmpty()) {
                            checkBoxName = checkBoxName + " (" + currentProduct.subProducts.get(j).mfgCode + ")";
                        }
                        checkBox.setText(checkBoxName);
                    }

                    optionsLayout.addView(checkBox);
                }
            } else {
                optionsLayout.setVisibility(View.GONE);
            }

            // 2. Label / value rows
            for (int j = 0; j < currentProduct.values.size(); j++) {

                // One horizontal row per entry in values. labels is read at the same index, so it
                // must have at least as many entries as values.
                LinearLayout tableRow = new LinearLayout(context);
                tableRow.setOrientation(LinearLayout.HORIZONTAL);
                tableRow.setWeightSum(1.0f);
                tableRow.setPadding(5, 15, 5, 15);

                // label TextView
                TextView tv = new TextView(context);
                // Width 0 with weight 0.5 out of the row's weight sum of 1.0 gives the label and
                // the value half the row each. TableRow.LayoutParams extends the LinearLayout
                // params, so the LinearLayout accepts it.
                TableRow.LayoutParams tvRowlayout = new TableRow.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        0.5f
                );
                tv.setLayoutParams(tvRowlayout);
                tv.setPadding(3, 5, 3, 5);
                tv.setGravity(Gravity.START);
                tv.setText(currentProduct.labels.get(j));
                tv.setId(j);
                tv.setTextAppearance(context, R.style.ComponentStyle1);
                tv.setTextColor(ContextCompat.getColor(context, R.color.black));
                // The label and the value share the view id j, and their tags are built from the
                // productId, so views of the same product can be found by tag.
                tv.setTag("label" + currentProduct.productId);
                tableRow.addView(tv);

                // value TextView
                TextView tv2 = new TextView(context);
                TableRow.LayoutParams tvRowlayout2 = new TableRow.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        0.5f
                );
                tv2.setLayoutParams(tvRowlayout2);
                tv2.setPadding(3, 5, 3, 5);
                tv2.setGravity(Gravity.END);
                tv2.setTextColor(Color.BLACK);

                String tempStr;

                if (currentProduct.values != null &&
                        currentProduct.values.size() > 0 &&
                        j < currentProduct.values.size()) {

                    // Each index field is a string, where empty means the column is unused; a
                    // non-empty one is parsed as an int and compared with j. The checks run in a
                    // fixed order and the first match wins, so if two index fields point at the
                    // same position, the earlier format applies.
                    if (!(currentProduct.values.get(j).equals(null)) &&
                            !(currentProduct.values.get(j).equals("")) &&
                            !currentProduct.values.get(j).isEmpty()) {

                        // gross weight
                        if (!currentProduct.grossWeightIndex.isEmpty() &&
                                j == Integer.parseInt(currentProduct.grossWeightIndex)) {
                            // Weights are formatted with the decimal count held in the
                            // gwt_decimal_count or nwt_decimal_count setting, as
                            // AppUtils.formatTextWithDigits decides.
                            tempStr = AppState.getInstance().settingsMap.get("gwt_decimal_count");
                            tv2.setText(AppUtils.formatTextWithDigits(currentProduct.values.get(j), tempStr));
                        }
                        // net weight
                        else if (!currentProduct.netWeightIndex.isEmpty() &&
                                j == Integer.parseInt(currentProduct.netWeightIndex)) {
                            tempStr = AppState.getInstance().settingsMap.get("nwt_decimal_count");
                            tv2.setText(AppUtils.formatTextWithDigits(currentProduct.values.get(j), tempStr));
                        }
                        else if (!currentProduct.subTotalIndex.isEmpty() &&
                                j == Integer.parseInt(currentProduct.subTotalIndex)) {
                            tv2.setText(AppUtils.formatCurrencyText(currentProduct.values.get(j)));
                        }
                        else if (!currentProduct.rateIndex.isEmpty() &&
                                j == Integer.parseInt(currentProduct.rateIndex)) {
                            tv2.setText(currentProduct.values.get(j));
                        }
                        else if (!currentProduct.barcodeIndex.isEmpty() &&
                                j == Integer.parseInt(currentProduct.barcodeIndex)) {
                            tv2.setText(currentProduct.values.get(j));
                        }
                        else if (!currentProduct.mrpIndex.isEmpty() &&
                                j == Integer.parseInt(currentProduct.mrpIndex)) {
                            // MRP, base price and net amount are parsed as doubles and rounded to
                            // a whole number before currency formatting: "1234.5" becomes 1235 and
                            // "1234.4" becomes 1234.
                            tv2.setText(
                                    AppUtils.formatCurrencyAmount(
                                            Math.round(Double.parseDouble(currentProduct.values.get(j)))
                                    )
                            );
                        }
                        else if (!currentProduct.basePriceIndex.isEmpty() &&
                                j == Integer.parseInt(currentProduct.basePriceIndex)) {
                            tv2.setText(
                                    AppUtils.formatCurrencyAmount(
                                            Math.round(Double.parseDouble(currentProduct.values.get(j)))
                                    )
                            );
                        }
                        else if (!currentProduct.netAmountIndex.isEmpty() &&
                                j == Integer.parseInt(currentProduct.netAmountIndex)) {
                            tv2.setText(
                                    AppUtils.formatCurrencyAmount(
                                            Math.round(Double.parseDouble(currentProduct.values.get(j)))
                                    )
                            );
                        } else {
                            currentProduct.labels.get(j).equalsIgnoreCase("Weight Variant");
                            tv2.setText(currentProduct.values.get(j));
                        }
                    } else {
                        // An empty value is shown as "-" so that the row keeps its height and
                        // alignment.
                        tv2.setText("-");
                    }
                }

                tv2.setId(j);
                tv2.setTag("value" + currentProduct.productId);
                tableRow.addView(tv2);

                // A divider with a minimum height of 2 follows every row, the last one included.
                View dividerView = new View(context);
                dividerView.setMinimumHeight(2);
                dividerView.setBackgroundColor(
                        context.getResources().getColor(R.color.colorPrimaryDark)
                );

                tableContainer.addView(tableRow);
                tableContainer.addView(dividerView);
            }

            // shortlist button text / target table
            if (cartType.equals("temp_cart")) {
                holder.moveButton.setText("MOVE TO SHORTLIST");
                targetTable = "temp_wishlist";
                actionLabel = "UPDATE CART";
            } else {
                holder.moveButton.setText("MOVE TO CART");
                targetTable = "temp_cart";
                actionLabel = "UPDATE SHORTLIST";
            }
        }

        // 3. Material detail table
        if (currentProduct.materialDetails != null && currentProduct.materialDetails.size() > 0) {

            // The bottom bar and action text depend on materialDetails being non-empty, while the
            // table inside depends separately on materialTypes.
            holder.bottomBar.setVisibility(View.VISIBLE);
            holder.actionText.setVisibility(View.VISIBLE);

            LinearLayout tableContainerMaterial = holder.tableContainer;
            tableContainerMaterial.removeAllViews();

            if (currentProduct.materialTypes != null && currentProduct.materialTypes.size() > 0) {
                tableContainerMaterial.setVisibility(View.VISIBLE);

                TableLayout tableLayoutMaterial = new TableLayout(context);

                TableRow tableRowMaterial = new TableRow(context);
                // A single params object is shared by the header row and every data row below, so
                // changing it affects all rows.
                TableLayout.LayoutParams tvRowlayoutMaterial = new TableLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                tableRowMaterial.setPadding(5, 15, 5, 15);
                tableRowMaterial.setLayoutParams(tvRowlayoutMaterial);
                tableRowMaterial.setBackgroundResource(R.drawable.table_row_background);

                // header TYPE
                if (AppState.getInstance().settingsMap.get("material")
                        .trim().equalsIgnoreCase("1")) {

                    // Each header cell is added only when its setting ("material", "cts",
                    // "weight", "pieces", "total") equals "1". Every cell has weight 1, so the
                    // enabled columns split the width evenly.
                    TextView tv = new TextView(context);
                    tv.setText("TYPE");
                    tv.setGravity(Gravity.START);
                    tv.setPadding(5, 5, 5, 5);
                    TableRow.LayoutParams tvRowlayout = new TableRow.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1f
                    );
                    tv.setLayoutParams(tvRowlayout);
                    tv.setTextSize(14f);
                    tv.setTextColor(Color.BLACK);
                    TextViewCompat.setTextAppearance(tv, 2132018463);
                    tableRowMaterial.addView(tv);
                }

                // header CTS
                if (AppState.getInstance().settingsMap.get("cts")
                        .trim().equalsIgnoreCase("1")) {

                    TextView tv = new TextView(context);
                    tv.setText("CTS");
                    tv.setGravity(Gravity.END);
                    tv.setPadding(5, 5, 5, 5);
                    TableRow.LayoutParams tvRowlayout = new TableRow.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1f
                    );
                    tv.setLayoutParams(tvRowlayout);
                    tv.setTextSize(14f);
                    tv.setTextColor(Color.BLACK);
                    TextViewCompat.setTextAppearance(tv, 2132018463);
                    tableRowMaterial.addView(tv);
                }

                // header WT
                if (AppState.getInstance().settingsMap.get("weight")
                        .trim().equalsIgnoreCase("1")) {

                    TextView tv = new TextView(context);
                    tv.setText("WT");
                    tv.setGravity(Gravity.END);
                    tv.setPadding(5, 5, 5, 5);
                    TableRow.LayoutParams tvRowlayout = new TableRow.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1f
                    );
                    tv.setLayoutParams(tvRowlayout);
                    tv.setTextSize(14f);
                    tv.setTextColor(Color.BLACK);
                    TextViewCompat.setTextAppearance(tv, 2132018463);
                    tableRowMaterial.addView(tv);
                }

                // header PCS
                if (AppState.getInstance().settingsMap.get("pieces")
                        .trim().equalsIgnoreCase("1")) {

                    TextView tv = new TextView(context);
                    tv.setText("PCS");
                    tv.setGravity(Gravity.END);
                    tv.setPadding(5, 5, 5, 5);
                    TableRow.LayoutParams tvRowlayout = new TableRow.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1f
                    );
                    tv.setLayoutParams(tvRowlayout);
                    tv.setTextSize(14f);
                    tv.setTextColor(Color.BLACK);
                    TextViewCompat.setTextAppearance(tv, 2132018463);
                    tableRowMaterial.addView(tv);
                }

                // header TOTAL
                if (AppState.getInstance().settingsMap.get("total").equalsIgnoreCase("1")) {

                    TextView tv = new TextView(context);
                    tv.setText("TOTAL");
                    tv.setGravity(Gravity.END);
                    tv.setPadding(5, 5, 5, 5);
                    TableRow.LayoutParams tvRowlayout = new TableRow.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1f
                    );
                    tv.setLayoutParams(tvRowlayout);
                    tv.setTextSize(14f);
                    tv.setTextColor(Color.BLACK);
                    TextViewCompat.setTextAppearance(tv, 2132018463);
                    tableRowMaterial.addView(tv);
                }

                tableLayoutMaterial.removeAllViews();
                tableLayoutMaterial.addView(tableRowMaterial);

                // data rows
                for (int k = 0; k < currentProduct.materialTypes.size(); k++) {
                    // The data cells use exactly the same five setting checks, in the same order,
                    // as the header. Change both together or the columns will no longer line up
                    // under their headings.
                    TableRow row1 = new TableRow(context);
                    row1.setLayoutParams(tvRowlayoutMaterial);
                    row1.setBackgroundResource(R.drawable.table_row_background);
                    row1.setPadding(5, 15, 5, 15);

                    // TYPE
                    if (AppState.getInstance().settingsMap.get("material")
                            .trim().equalsIgnoreCase("1")) {

                        TextView tv = new TextView(context);

                        // materialCts, materialWeights, materialPieces and materialTotals are
                        // indexed by k, so each must be at least as long as materialTypes whenever
                        // its column is enabled.
                        if (currentProduct.materialTypes.get(k).isEmpty()) {
                            tv.setText("-");
                        } else {
                            tv.setText(currentProduct.materialTypes.get(k));
                        }

                        tv.setGravity(Gravity.START);
                        tv.setMaxLines(1);
                        tv.setPadding(5, 5, 5, 5);
                        TableRow.LayoutParams tvRowlayout = new TableRow.LayoutParams(
                                0,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                1f
                        );
                        tv.setLayoutParams(tvRowlayout);
                        tv.setTextColor(Color.BLACK);
                        row1.addView(tv);
                    }

                    // CTS
                    if (AppState.getInstance().settingsMap.get("cts")
                            .trim().equalsIgnoreCase("1")) {

                        TextView tv = new TextView(context);

                        // A carat value is shown only when show_cts_for_other_material is "yes" or
                        // the material type is "Diamond", both checked case-insensitively.
                        // Otherwise, as with an empty value, it shows "-".
                        if (currentProduct.materialCts.get(k).isEmpty()) {
                            tv.setText("-");
                        } else if (AppState.getInstance().settingsMap.get("show_cts_for_other_material").equalsIgnoreCase("yes")
                                || currentProduct.materialTypes.get(k).equalsIgnoreCase("Diamond")) {

                            tv.setText(AppUtils.formatTextWithDigits(currentProduct.materialCts.get(k), AppState.getInstance().settingsMap.get("diamond_cts_decimal_count")));
                        } else {
                            tv.setText("-");
                        }

                        tv.setGravity(Gravity.END);
                        tv.setMaxLines(1);
                        tv.setPadding(5, 5, 5, 5);
                        TableRow.LayoutParams tvRowlayout = new TableRow.LayoutParams(
                                0,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                1f
                        );
                        tv.setLayoutParams(tvRowlayout);
                        tv.setTextColor(Color.BLACK);
                        row1.addView(tv);
                    }

                    // WT
                    if (AppState.getInstance().settingsMap.get("weight")
                            .trim().equalsIgnoreCase("1")) {

                        TextView tv = new TextView(context);

                        if (currentProduct.materialWeights.get(k).isEmpty()) {
                            tv.setText("-");
                        } else {
                            // Material weights use the material_decimal_count setting, while
                            // carats above use diamond_cts_decimal_count.
                            tv.setText(AppUtils.formatTextWithDigits(currentProduct.materialWeights.get(k), AppState.getInstance().settingsMap.get("material_decimal_count")));
                        }

                        tv.setGravity(Gravity.END);
                        tv.setMaxLines(1);
                        tv.setPadding(5, 5, 5, 5);
                        TableRow.LayoutParams tvRowlayout = new TableRow.LayoutParams(
                                0,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                1f
                        );
                        tv.setLayoutParams(tvRowlayout);
                        tv.setTextColor(Color.BLACK);
                        row1.addView(tv);
                    }

                    // PCS
                    if (AppState.getInstance().settingsMap.get("pieces")
                            .trim().equalsIgnoreCase("1")) {

                        TextView tv = new TextView(context);

                        if (currentProduct.materialPieces.get(k).isEmpty()) {
                            tv.setText("-");
                        } else {
                            tv.setText(currentProduct.materialPieces.get(k));
                        }

                        tv.setGravity(Gravity.END);
                        tv.setMaxLines(1);
                        tv.setPadding(5, 5, 5, 5);
                        TableRow.LayoutParams tvRowlayout = new TableRow.LayoutParams(
                                0,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                1f
                        );
                        tv.setLayoutParams(tvRowlayout);
                        tv.setTextColor(Color.BLACK);
                        row1.addView(tv);
                    }

                    // TOTAL
                    if (AppState.getInstance().settingsMap.get("total").equalsIgnoreCase("1")) {

                        TextView tv = new TextView(context);

                        if (currentProduct.materialTotals.get(k).isEmpty()) {
                            tv.setText("-");
                        } else {
                            // Totals are rounded to a whole number before currency formatting, the
                            // same as the amount rows above.
                            tv.setText(
                                    AppUtils.formatCurrencyAmount(
                                            Math.round(Double.parseDouble(currentProduct.materialTotals.get(k)))
                                    )
                            );
                        }

                        tv.setGravity(Gravity.END);
                        tv.setMaxLines(1);
                        tv.setPadding(5, 5, 5, 5);
                        TableRow.LayoutParams tvRowlayout = new TableRow.LayoutParams(
                                0,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                1f
                        );
                        tv.setLayoutParams(tvRowlayout);
                        tv.setTextColor(Color.BLACK);
                        row1.addView(tv);
                    }

                    tableLayoutMaterial.addView(row1);
                }

                // The new table is added to a container cleared earlier in this bind, so only one
                // table is ever present.
                tableContainerMaterial.addView(tableLayoutMaterial);

            } else {
                tableContainerMaterial.setVisibility(View.GONE);
            }

        } else {
            // All three parts are hidden together when there are no material details, which resets
            // any that a previous item had shown.
            holder.bottomBar.setVisibility(View.GONE);
            holder.actionText.setVisibility(View.GONE);
            holder.tableContainer.setVisibility(View.GONE);
        }

        // 4. Status text
        String statusStr = currentProduct.statusLabel;
        // The status chip appears only for a non-null, non-empty label; null and empty both hide
        // it.
        if (statusStr != null) {
            if (!statusStr.isEmpty()) {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(currentProduct.statusLabel);

                int textColor = AppUtils.parseRgbColor(currentProduct.statusTextColor);
                int bgColor = AppUtils.parseRgbColor(currentProduct.statusBackgroundColor);

                holder.statusText.setTextColor(textColor);
                // SRC_IN keeps the shape of status_background and fills it with the parsed
                // background colour.
                holder.statusText.setBackgroundResource(R.drawable.status_background);
                holder.statusText.getBackground()
                        .setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);

                holder.statusText.setPadding(15, 10, 15, 10);
                holder.statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            } else {
                holder.statusText.setVisibility(View.GONE);
            }
        } else {
            holder.statusText.setVisibility(View.GONE);
        }

        // 5. click listeners (item click, cart/wishlist actions)
        final View.OnClickListener onClickListener = new CartItemClickListener(
                this,
                currentProduct,
                i
        );
        // Only the product image gets the item click listener, which receives the product and its
        // position.
        holder.productImage.setOnClickListener(onClickListener);

        View view29 = holder.cartButton;
        // Each button is tagged with the bind-time position and its listener gets the same index.
        // Both become stale after a removal unless the later rows are rebound, which removeItem
        // asks for.
        view29.setTag(
                Integer.valueOf(i)
        );
        view29.setOnClickListener(new DeleteItemClickListener(this, i));

        View view30 = holder.moveButton;
        view30.setTag(
                Integer.valueOf(i)
        );
        view30.setOnClickListener(new TransferItemClickListener(this, i));
    }

    @Override
    public final int getItemCount() {
        // Counts every entry in items, including any null entries.
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view itself; the holder also
        // gets the activity and the shared items list.
        return new CartViewAdapter.CartViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(2131558557, viewGroup, false),
                (FragmentActivity) this.activity,
                this.items
        );
    }

    /**
     * Static helper that removes position i from the adapter's list and updates the RecyclerView.
     * A null or empty list makes it do nothing.
     */
    public static void removeItem(CartViewAdapter cartViewAdapter, int i) {
        if (cartViewAdapter.items != null && cartViewAdapter.items.size() > 0) {
            // After removing i, notifyItemRemoved animates the removal and notifyItemRangeChanged
            // rebinds from i onward. That rebind gives later rows listeners and tags with their
            // new positions.
            cartViewAdapter.items.remove(i);
            cartViewAdapter.notifyItemRemoved(i);
            cartViewAdapter.notifyItemRangeChanged(i, cartViewAdapter.items.size());
            // Stores the remaining item count in AppState's startTime field.
            AppState.getInstance().startTime = (long) cartViewAdapter.items.size();
            if (cartViewAdapter.items.size() == 0) {
                // Called only once the last item has been removed.
                cartViewAdapter.emptyCartListener.onCartEmpty();
            }
        }
    }

    /**
     * An inner (non-static) class, so its constructor can read the adapter's activity field. All
     * button sizing and colouring happens once per holder here, not on each bind.
     */
    public final class CartViewHolder extends RecyclerView.ViewHolder {
        public final ImageView productImage;
        public final ImageView badgeImage;
        public final LinearLayout optionsLayout;
        public final LinearLayout detailsContainer;
        public final LinearLayout tableContainer;
        public final TextView statusText;
        public final ImageView expandIcon;
        public final Button cartButton;
        public final Button moveButton;
        public final RelativeLayout rootLayout;
        public final RelativeLayout bottomBar;
        public final TextView actionText;

        public CartViewHolder(View view, FragmentActivity fragmentActivity,
                              ArrayList<CartProduct> list) {
            super(view);

            // Both colours are read from AppUtils config when the holder is created, so config
            // changes after that reach only holders created later.
            int btnTextColor = AppUtils.getConfigColor("btn_secondary_foreground_color");
            int highlightColor = AppUtils.getConfigColor("highlight_color");

            LinearLayout mainLayout = (LinearLayout) view.findViewById(2131363090);
            this.rootLayout = (RelativeLayout) view.findViewById(R.id.content_view);

            this.optionsLayout = (LinearLayout) view.findViewById(R.id.options_container);
            this.detailsContainer = (LinearLayout) view.findViewById(R.id.dynamic_container);
            this.tableContainer = (LinearLayout) view.findViewById(R.id.table_container);

            LinearLayout ll = (LinearLayout) view.findViewById(R.id.expand_container);
            this.expandIcon = (ImageView) view.findViewById(R.id.expand_icon);

            this.productImage = (ImageView) view.findViewById(R.id.product_image);
            this.statusText = (TextView) view.findViewById(R.id.index_text);
            this.cartButton = (Button) view.findViewById(R.id.delete_button);
            this.moveButton = (Button) view.findViewById(R.id.update_button);
            Button button = (Button) view.findViewById(R.id.result_button);
            RelativeLayout rl13 = (RelativeLayout) view.findViewById(R.id.reward_layout);
            this.badgeImage = (ImageView) view.findViewById(R.id.badge_image);

            this.bottomBar = (RelativeLayout) view.findViewById(R.id.layout_bottom);
            this.actionText = (TextView) view.findViewById(R.id.action_textview);

            // A black layer sits under a white layer whose bottom inset is set below. The black
            // shows only as a bottom strip as tall as that inset, which gives actionText a bottom
            // rule.
            Drawable[] layers = new Drawable[2];
            layers[0] = new ColorDrawable(Color.BLACK);
            layers[1] = new ColorDrawable(Color.WHITE);

            LayerDrawable layerDrawable = new LayerDrawable(layers);
            layerDrawable.setLayerInset(0, 0,0, 0, 0);

            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            // Reads the enclosing adapter's activity, not the fragmentActivity parameter; the
            // ViewUtils singleton is created just before.
            int bottomInset = ViewUtils.getOnePointFiveDpPx(activity);
            layerDrawable.setLayerInset(1, 0,0, 0, bottomInset);

            actionText.setBackground(layerDrawable);
            actionText.setTextColor(highlightColor);

            // cart_shortlist_ratio "1" splits the move and delete buttons 1:1; any other value
            // uses the 2:3 layout in the else branch below.
            if(AppState.getInstance().settingsMap.get("cart_shortlist_ratio").equalsIgnoreCase("1")){
                LinearLayout.LayoutParams layoutParams;
                // The move button is shown unless enable_shortlist is "no" or both
                // enable_shortlist and show_named_wishlist_app are "Yes": "Yes"/"No" shows it, and
                // "Yes"/"Yes" hides it.
                if (!AppState.getInstance().settingsMap.get("enable_shortlist").equalsIgnoreCase("no") && (!StringsKt.equals(AppState.getInstance().settingsMap.get("enable_shortlist"), "Yes", true) || !StringsKt.equals(AppState.getInstance().settingsMap.get("show_named_wishlist_app"), "Yes", true))) {
                    // Width 0 with weight 1 lets weight alone set the width. -2 is WRAP_CONTENT
                    // for the height, and margins are converted from dp to pixels.
                    LinearLayout.LayoutParams moveParams = new LinearLayout.LayoutParams(0, -2);
                    moveParams.weight = 1.0f;
                    ViewUtils.getInstance();
                    moveParams.topMargin = ViewUtils.dpToPx(fragmentActivity, 2);
                    ViewUtils.getInstance();
                    moveParams.bottomMargin = ViewUtils.dpToPx(fragmentActivity, 2);
                    ViewUtils.getInstance();
                    moveParams.leftMargin = ViewUtils.dpToPx(fragmentActivity, 8);
                    ViewUtils.getInstance();
                    moveParams.rightMargin = ViewUtils.dpToPx(fragmentActivity, 4);
                    moveButton.setLayoutParams(moveParams);
                    moveButton.setVisibility(View.VISIBLE);
                    // The delete button's params get their right margin after the branch, so both
                    // branches end with 8 dp on that side.
                    layoutParams = new LinearLayout.LayoutParams(0, -2);
                    layoutParams.weight = 1.0f;
                    ViewUtils.getInstance();
                    layoutParams.topMargin = ViewUtils.dpToPx(fragmentActivity, 2);
                    ViewUtils.getInstance();
                    layoutParams.bottomMargin = ViewUtils.dpToPx(fragmentActivity, 2);
                    ViewUtils.getInstance();
                    layoutParams.leftMargin = ViewUtils.dpToPx(fragmentActivity, 4);
                } else {
                    // When no shortlist is shown, the move button and result_button are both
                    // hidden, and the delete button takes the full width with 8 dp margins on each
                    // side.
                    moveButton.setLayoutParams(new LinearLayout.LayoutParams(0, -2));
                    moveButton.setVisibility(View.GONE);
                    button.setLayoutParams(new LinearLayout.LayoutParams(0, -2));
                    button.setVisibility(View.GONE);
                    layoutParams = new LinearLayout.LayoutParams(0, -2);
                    layoutParams.weight = 1.0f;
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    layoutParams.topMargin = ViewUtils.dpToPx(fragmentActivity, 2);
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    layoutParams.bottomMargin = ViewUtils.dpToPx(fragmentActivity, 2);
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    layoutParams.leftMargin = ViewUtils.dpToPx(fragmentActivity, 8);
                }
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                // Applied once for both branches above, so the delete button always ends with an 8
                // dp right margin in this layout.
                layoutParams.rightMargin = ViewUtils.dpToPx(fragmentActivity, 8);
                cartButton.setLayoutParams(layoutParams);

            }
            else {
                // This uses the same shortlist test as the 1:1 layout. When it passes, the move
                // button gets weight 2 and the delete button weight 3, so the move button takes
                // two fifths of the width.
                if (!AppState.getInstance().settingsMap.get("enable_shortlist").equalsIgnoreCase("no") && (!StringsKt.equals(AppState.getInstance().settingsMap.get("enable_shortlist"), "Yes", true) || !StringsKt.equals(AppState.getInstance().settingsMap.get("show_named_wishlist_app"), "Yes", true))) {
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, -2);
                    layoutParams3.weight = 2.0f;
                    ViewUtils.getInstance();
                    layoutParams3.topMargin = ViewUtils.dpToPx(fragmentActivity, 2);
                    ViewUtils.getInstance();
                    layoutParams3.bottomMargin = ViewUtils.dpToPx(fragmentActivity, 2);
                    ViewUtils.getInstance();
                    layoutParams3.leftMargin = ViewUtils.dpToPx(fragmentActivity, 8);
                    ViewUtils.getInstance();
                    layoutParams3.rightMargin = ViewUtils.dpToPx(fragmentActivity, 4);
                    moveButton.setLayoutParams(layoutParams3);
                    moveButton.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, -2);
                    layoutParams4.weight = 3.0f;
                    ViewUtils.getInstance();
                    layoutParams4.topMargin = ViewUtils.dpToPx(fragmentActivity, 2);
                    ViewUtils.getInstance();
                    layoutParams4.bottomMargin = ViewUtils.dpToPx(fragmentActivity, 2);
                    ViewUtils.getInstance();
                    layoutParams4.leftMargin = ViewUtils.dpToPx(fragmentActivity, 4);
                    ViewUtils.getInstance();
                    layoutParams4.rightMargin = ViewUtils.dpToPx(fragmentActivity, 8);
                    cartButton.setLayoutParams(layoutParams4);
                } else {
                    // Without a shortlist, the delete button fills the row alone and the move
                    // button is hidden.
                    LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(0, -2);
                    layoutParams5.weight = 1.0f;
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    layoutParams5.topMargin = ViewUtils.dpToPx(fragmentActivity, 2);
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    layoutParams5.bottomMargin = ViewUtils.dpToPx(fragmentActivity, 2);
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    layoutParams5.leftMargin = ViewUtils.dpToPx(fragmentActivity, 8);
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    layoutParams5.rightMargin = ViewUtils.dpToPx(fragmentActivity, 8);
                    cartButton.setLayoutParams(layoutParams5);
                    moveButton.setLayoutParams(new LinearLayout.LayoutParams(0, -2));
                    moveButton.setVisibility(View.GONE);
                }
            }

            int backgroundColor = AppUtils.getConfigColor("btn_secondary_color");
            int strokeColor = AppUtils.getConfigColor("btn_secondary_color");

            // A rounded rectangle with an 8-pixel radius whose fill and 3-pixel stroke are both
            // btn_secondary_color, so the border does not show as a separate colour.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(8f);
            drawable.setColor(backgroundColor);

            int strokeWidthInPx = 3;
            drawable.setStroke(strokeWidthInPx, strokeColor);

            moveButton.setBackground(drawable);
            moveButton.setTextColor(btnTextColor);

            cartButton.setBackgroundResource(R.drawable.status_background);
            // The delete button reuses the status_background shape, tinted with error_red through
            // SRC_IN the same way as the status chip.
            cartButton.getBackground().setColorFilter(fragmentActivity.getResources().getColor(R.color.error_red), PorterDuff.Mode.SRC_IN);

        }
    }
}
