/*
 * Shows the cart-total summary in an AlertDialog built from the cart_total_dialog layout. The
 * constructor styles the header, caches the views that later steps fill, sends the Cart/CartTotal
 * request with a CartTotalCallback and then shows the dialog with its progress overlay. Once the
 * reply is parsed, the callback appends a FilterOptions to cartResults and calls render, which
 * fills detailRows with label/value rows, may add a salesperson row, and builds a material table
 * whose columns depend on settings flags. The Dialog superclass only supplies the context and
 * layout inflater; the AlertDialog is what is displayed and dismissed.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.util.MapTextHelper;
import app.util.StringConcat;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FilterOptions;

import java.util.ArrayList;
import java.util.HashMap;

import api.ApiEndpoints;
import app.catalogue.AppState;
import app.helpers.AppUtils;
import app.tasks.TextFormatter;
import app.lifecycle.CompanyConfig;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import db.ApiClient;

public final class CartTotalDialog extends Dialog {
    public final Context context;
    /**
     * Cached so the static render can fill them through the dialog reference: detailRows holds the
     * label/value rows, materialTable the per-material table, and totalSection wraps the material
     * part, which render makes visible only when entries exist.
     */
    public final LinearLayout detailRows;
    public final LinearLayout materialTable;
    public final TextView materialHeader;
    public final LinearLayout progressLayout;
    public final LinearLayout totalSection;
    /**
     * The dialog actually on screen; the close button dismisses this one, not the Dialog
     * superclass.
     */
    public final AlertDialog alertDialog;
    public final TextView errorView;
    /**
     * Set by render to the first element of cartResults; render reads all its data from it.
     */
    public FilterOptions selectedCart;
    /**
     * Grows by one FilterOptions on each successful reply; render only ever reads element 0.
     */
    public final ArrayList<FilterOptions> cartResults = new ArrayList<FilterOptions>();

    public CartTotalDialog(Context context) {
        super(context);
        this.context = context;
        // Supplies baseUrl and apiPath, which prefix the request URL built below.
        ApiEndpoints net = new ApiEndpoints(context);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // Inflated with a null parent because the builder's setView attaches it to the
        // AlertDialog.
        View layoutView = getLayoutInflater().inflate(R.layout.cart_total_dialog, null);
        dialogBuilder.setView(layoutView);

        TextView titleTextView = (TextView) layoutView.findViewById(R.id.data);
        titleTextView.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        titleTextView.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        titleTextView.setText(context.getString(R.string.wishlistsingletitle));

        TextView sortOrderTextView = (TextView) layoutView.findViewById(R.id.sort_order);
        sortOrderTextView.setText(AppState.getInstance().sortOrder);

        TextView transactionIdTextView = (TextView) layoutView.findViewById(R.id.wishlist_id);
        transactionIdTextView.setText(AppState.getInstance().transactionId);

        detailRows = (LinearLayout) layoutView.findViewById(R.id.mainlayout);

        progressLayout = (LinearLayout) layoutView.findViewById(R.id.progress_overlay);

        totalSection = (LinearLayout) layoutView.findViewById(R.id.total_section);

        LinearLayout errorLayout = (LinearLayout) layoutView.findViewById(R.id.error_layout);
        // The result is cast to TextView and kept as errorView, which CartTotalCallback makes
        // visible when the request or the parsing fails.
        errorView = (TextView) TextFormatter.applyBackgroundAndFind("nav_bar_bg_color", errorLayout, layoutView, R.id.errorView);

        ProgressBar progressBar = (ProgressBar) layoutView.findViewById(R.id.progressBar1);
        materialHeader = (TextView) layoutView.findViewById(R.id.material_title);
        Drawable spinnerDrawable = progressBar.getIndeterminateDrawable();
        // SRC_IN tints the spinner's existing shape with the nav-bar foreground color.
        spinnerDrawable.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_IN);
        materialTable = (LinearLayout) layoutView.findViewById(R.id.material_list_table);

        ImageView closeButton = (ImageView) layoutView.findViewById(R.id.close);
        closeButton.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_IN);
        // The listener reads alertDialog only when clicked; the field is assigned later in this
        // constructor, before the dialog is shown and can be clicked.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartTotalDialog.this.alertDialog.dismiss();
            }
        });

        // The user_id parameter takes AppState's orderNote value; company_code comes from
        // CompanyConfig.
        String userId = AppState.getInstance().orderNote;
        // The URL is baseUrl, apiPath and Cart/CartTotal joined in that order, with no separator
        // added here.
        String cartTotalUrl = StringConcat.appendToString(
                new StringBuilder().append(net.baseUrl), net.apiPath, "Cart/CartTotal");
        HashMap<String, String> requestParams = MapTextHelper.mapOf("user_id", userId);
        requestParams.put("company_code", CompanyConfig.getCompanyCode());

        // The request goes out before alertDialog is created; the callback only touches
        // cartResults and the views cached above, which are all assigned by this point.
        ApiClient.sendRequest(getContext(), cartTotalUrl, requestParams, "TotalDialog",
                "CartTotal/wishlistTotal", new CartTotalCallback(this));

        this.alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Static so the callback can redraw through the dialog reference. It does nothing while
     * cartResults is empty; otherwise it rebuilds detailRows from the first result and adds a
     * material table built from that result's entries.
     */
    public static void render(CartTotalDialog dialog) {
        if (dialog.cartResults != null && !dialog.cartResults.isEmpty()) {
            dialog.selectedCart = dialog.cartResults.get(0);
            // Clearing first means a repeated render replaces the label rows instead of stacking
            // them.
            dialog.detailRows.removeAllViews();

            int rowIndex;
            LinearLayout rowLayout;
            TextView valueView;
            // One row per label: cities supplies the label and categories the value at the same
            // index, so categories must hold at least as many items as cities.
            for (rowIndex = 0; rowIndex < dialog.selectedCart.cities.size(); ++rowIndex) {
                rowLayout = new LinearLayout(dialog.getContext());
                // Orientation 0 is horizontal; with weightSum 1 and two children of width 0 and
                // weight 0.5, label and value each take half the row.
                rowLayout.setOrientation(0);
                rowLayout.setWeightSum(1.0F);
                rowLayout.setPadding(15, 15, 15, 15);

                TextView labelView = new TextView(dialog.getContext());
                // Width 0 lets the weight alone decide the share of the row; -2 is WRAP_CONTENT
                // for the height.
                labelView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 0.5F));
                labelView.setPadding(5, 5, 5, 5);
                labelView.setGravity(Gravity.START);
                labelView.setText(dialog.selectedCart.cities.get(rowIndex));
                labelView.setId(rowIndex);
                labelView.setTextColor(ContextCompat.getColor(dialog.getContext(), R.color.wishlist_title));
                TextViewCompat.setTextAppearance(labelView, R.style.TextViewStyle);
                rowLayout.addView(labelView);

                valueView = new TextView(dialog.getContext());
                valueView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 0.5F));
                valueView.setPadding(5, 5, 5, 5);
                valueView.setGravity(Gravity.END);
                valueView.setTextColor(Color.BLACK);
                // Only a row labelled Price, in any case, goes through formatCurrencyText; every
                // other value is shown as received.
                if (dialog.selectedCart.cities.get(rowIndex).equalsIgnoreCase("Price")) {
                    valueView.setText(AppUtils.formatCurrencyText(
                            dialog.selectedCart.categories.get(rowIndex)));
                } else {
                    valueView.setText(dialog.selectedCart.categories.get(rowIndex));
                }
                valueView.setId(rowIndex);
                rowLayout.addView(valueView);
                dialog.detailRows.addView(rowLayout);

                View divider = new View(dialog.getContext());
                divider.setBackgroundColor(dialog.context.getResources().getColor(R.color.line_Divider));
                // -1 is MATCH_PARENT, so the 2-pixel divider spans the full row width.
                divider.setLayoutParams(new LinearLayout.LayoutParams(-1, 2));
                dialog.detailRows.addView(divider);
            }

            // giftMessage must be non-null here since toLowerCase is called on it; when it equals
            // salesperson in any case, one more row shows the salesperson title and AppState's
            // taxId, with no divider after it.
            String giftMessage = AppState.getInstance().giftMessage;
            if (giftMessage.toLowerCase().equals("salesperson")) {
                rowLayout = new LinearLayout(dialog.getContext());
                rowLayout.setOrientation(0);
                rowLayout.setWeightSum(1.0F);
                rowLayout.setPadding(15, 15, 15, 15);

                valueView = new TextView(dialog.getContext());
                valueView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 0.5F));
                valueView.setPadding(5, 5, 5, 5);
                valueView.setGravity(Gravity.START);
                valueView.setText(dialog.context.getString(R.string.salesperson_title));
                // Both views of this row take the id cities.size(), the first index past the label
                // rows.
                valueView.setId(dialog.selectedCart.cities.size());
                valueView.setTextColor(ContextCompat.getColor(dialog.getContext(), R.color.wishlist_title));
                rowLayout.addView(valueView);

                valueView = new TextView(dialog.getContext());
                valueView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 0.5F));
                valueView.setPadding(5, 5, 5, 5);
                valueView.setGravity(Gravity.END);
                valueView.setText(AppState.getInstance().taxId);
                valueView.setId(dialog.selectedCart.cities.size());
                rowLayout.addView(valueView);

                dialog.detailRows.addView(rowLayout);
            }

            // The material table is built only when the reply had material_total entries carrying
            // a total; otherwise totalSection is left as it is.
            if (dialog.selectedCart.entries != null && dialog.selectedCart.entries.size() > 0) {
                dialog.totalSection.setVisibility(View.VISIBLE);
                int textColor = AppUtils.getConfigColor("highlight_color");
                dialog.materialHeader.setTextColor(textColor);

                TableLayout headerTable = new TableLayout(dialog.getContext());
                TableRow headerRow = new TableRow(dialog.getContext());
                headerRow.setPadding(15, 15, 15, 15);

                // The weight sum adds 3.0 for the always-shown TYPE column plus the weight of each
                // flag set to 1. For example, with only cts and total set to 1 it is 3.0 + 1.4 +
                // 2.1 = 6.5, matching the TYPE, CTS and TOTAL cells exactly. Each of the settings
                // cts, pieces, weight, other_charges and total must be present, since trim is
                // called on it.
                float weightCount = 0.0F;

                if (AppState.getInstance().settingsMap.get("cts").trim().equalsIgnoreCase("1")) {
                    weightCount += 1.4F;
                }

                weightCount += 3.0F;

                if (AppState.getInstance().settingsMap.get("pieces").trim().equalsIgnoreCase("1")) {
                    weightCount += 1.2F;
                }

                if (AppState.getInstance().settingsMap.get("weight").trim().equalsIgnoreCase("1")) {
                    weightCount += 1.4F;
                }

                if (AppState.getInstance().settingsMap.get("other_charges").trim().equalsIgnoreCase("1")) {
                    weightCount += 1.2F;
                }

                if (AppState.getInstance().settingsMap.get("total").trim().equalsIgnoreCase("1")) {
                    weightCount += 2.1F;
                }

                headerRow.setWeightSum(weightCount);

                // Header cells go in the order TYPE, CTS, WT, PCS, TOTAL, and the data cells below
                // keep the same order and weights so the columns line up.
                TextView headerTextView = new TextView(dialog.getContext());
                headerTextView.setText("TYPE");
                headerTextView.setGravity(Gravity.START);
                // Style 0 is Typeface.NORMAL.
                headerTextView.setTypeface(null, 0);
                headerTextView.setPadding(5, 5, 5, 5);
                headerTextView.setLayoutParams(new TableRow.LayoutParams(0, -2, 3.0F));
                headerTextView.setTextColor(Color.BLACK);
                TextViewCompat.setTextAppearance(headerTextView, R.style.HeaderTextView);
                headerRow.addView(headerTextView);

                if (AppState.getInstance().settingsMap.get("cts").trim().equalsIgnoreCase("1")) {
                    headerTextView = new TextView(dialog.getContext());
                    headerTextView.setText("CTS");
                    headerTextView.setGravity(Gravity.END);
                    headerTextView.setTypeface(null, 0);
                    headerTextView.setPadding(5, 5, 5, 5);
                    headerTextView.setLayoutParams(new TableRow.LayoutParams(0, -2, 1.4F));
                    headerTextView.setTextColor(Color.BLACK);
                    TextViewCompat.setTextAppearance(headerTextView, R.style.HeaderTextView);
                    headerRow.addView(headerTextView);
                }

                if (AppState.getInstance().settingsMap.get("weight").trim().equalsIgnoreCase("1")) {
                    headerTextView = new TextView(dialog.getContext());
                    headerTextView.setText("WT");
                    headerTextView.setGravity(Gravity.END);
                    headerTextView.setTypeface(null, 0);
                    headerTextView.setPadding(5, 5, 5, 5);
                    headerTextView.setLayoutParams(new TableRow.LayoutParams(0, -2, 1.4F));
                    headerTextView.setTextColor(Color.BLACK);
                    TextViewCompat.setTextAppearance(headerTextView, R.style.HeaderTextView);
                    headerRow.addView(headerTextView);
                }

                if (AppState.getInstance().settingsMap.get("pieces").trim().equalsIgnoreCase("1")) {
                    headerTextView = new TextView(dialog.getContext());
                    headerTextView.setText("PCS");
                    headerTextView.setGravity(Gravity.END);
                    headerTextView.setTypeface(null, 0);
                    headerTextView.setPadding(5, 5, 5, 5);
                    headerTextView.setLayoutParams(new TableRow.LayoutParams(0, -2, 1.2F));
                    headerTextView.setTextColor(Color.BLACK);
                    TextViewCompat.setTextAppearance(headerTextView, R.style.HeaderTextView);
                    headerRow.addView(headerTextView);
                }

                if (AppState.getInstance().settingsMap.get("total").trim().equalsIgnoreCase("1")) {
                    headerTextView = new TextView(dialog.getContext());
                    headerTextView.setText("TOTAL");
                    headerTextView.setGravity(Gravity.END);
                    headerTextView.setTypeface(null, 0);
                    headerTextView.setPadding(5, 5, 5, 5);
                    headerTextView.setLayoutParams(new TableRow.LayoutParams(0, -2, 2.1F));
                    headerTextView.setTextColor(Color.BLACK);
                    TextViewCompat.setTextAppearance(headerTextView, R.style.HeaderTextView);
                    headerRow.addView(headerTextView);
                }

                // The table is new, so nothing is removed; the header row becomes its first child.
                headerTable.removeAllViews();
                headerTable.addView(headerRow);

                for (int entryIndex = 0; entryIndex < dialog.selectedCart.entries.size(); ++entryIndex) {
                    TableRow dataRow = new TableRow(dialog.getContext());
                    dataRow.setPadding(15, 15, 15, 15);

                    // Each data row repeats the header's weight sum so its cell widths match the
                    // header row.
                    float dataWeightCount = 0.0F;

                    if (AppState.getInstance().settingsMap.get("cts").trim().equalsIgnoreCase("1")) {
                        dataWeightCount += 1.4F;
                    }

                    dataWeightCount += 3.0F;

                    if (AppState.getInstance().settingsMap.get("pieces").trim().equalsIgnoreCase("1")) {
                        dataWeightCount += 1.2F;
                    }

                    if (AppState.getInstance().settingsMap.get("weight").trim().equalsIgnoreCase("1")) {
                        dataWeightCount += 1.4F;
                    }

                    if (AppState.getInstance().settingsMap.get("other_charges").trim().equalsIgnoreCase("1")) {
                        dataWeightCount += 1.2F;
                    }

                    if (AppState.getInstance().settingsMap.get("total").trim().equalsIgnoreCase("1")) {
                        dataWeightCount += 2.1F;
                    }

                    dataRow.setWeightSum(dataWeightCount);

                    // The first cell shows the material name, which CartTotalCallback stored in
                    // the entry's price field.
                    TextView dataTextView = new TextView(dialog.getContext());
                    dataTextView.setText(dialog.selectedCart.entries.get(entryIndex).price);
                    dataTextView.setGravity(Gravity.START);
                    dataTextView.setPadding(5, 5, 5, 5);
                    dataTextView.setLayoutParams(new TableRow.LayoutParams(0, -2, 3.0F));
                    dataTextView.setTextColor(Color.BLACK);
                    dataRow.addView(dataTextView);

                    if (AppState.getInstance().settingsMap.get("cts").trim().equalsIgnoreCase("1")) {
                        dataTextView = new TextView(dialog.getContext());
                        // Rows whose name is Stone, in any case, show a dash instead of a carat
                        // value; the others pass id, where cts was stored, to formatTextWithDigits
                        // along with the diamond_cts_decimal_count setting.
                        if (dialog.selectedCart.entries.get(entryIndex).price.equalsIgnoreCase("Stone")) {
                            dataTextView.setText("-");
                        } else {
                            dataTextView.setText(AppUtils.formatTextWithDigits(
                                    dialog.selectedCart.entries.get(entryIndex).id,
                                    AppState.getInstance().settingsMap.get("diamond_cts_decimal_count")
                            ));
                        }
                        dataTextView.setGravity(Gravity.END);
                        dataTextView.setPadding(5, 5, 5, 5);
                        dataTextView.setLayoutParams(new TableRow.LayoutParams(0, -2, 1.4F));
                        dataTextView.setTextColor(Color.BLACK);
                        dataRow.addView(dataTextView);
                    }

                    if (AppState.getInstance().settingsMap.get("weight").trim().equalsIgnoreCase("1")) {
                        dataTextView = new TextView(dialog.getContext());
                        // title holds the weight and, in the PCS cell below, description holds the
                        // pieces value, as stored by CartTotalCallback.
                        dataTextView.setText(dialog.selectedCart.entries.get(entryIndex).title);
                        dataTextView.setGravity(Gravity.END);
                        dataTextView.setPadding(5, 5, 5, 5);
                        dataTextView.setLayoutParams(new TableRow.LayoutParams(0, -2, 1.4F));
                        dataTextView.setTextColor(Color.BLACK);
                        dataRow.addView(dataTextView);
                    }

                    if (AppState.getInstance().settingsMap.get("pieces").trim().equalsIgnoreCase("1")) {
                        dataTextView = new TextView(dialog.getContext());
                        dataTextView.setText(dialog.selectedCart.entries.get(entryIndex).description);
                        dataTextView.setGravity(Gravity.END);
                        dataTextView.setPadding(5, 5, 5, 5);
                        dataTextView.setLayoutParams(new TableRow.LayoutParams(0, -2, 1.2F));
                        dataTextView.setTextColor(Color.BLACK);
                        dataRow.addView(dataTextView);
                    }

                    if (AppState.getInstance().settingsMap.get("total").trim().equalsIgnoreCase("1")) {
                        dataTextView = new TextView(dialog.getContext());
                        // imageUrl holds the total string; it is parsed as a double and rounded to
                        // a whole number before formatting, so 1234.5 becomes 1235. A total that
                        // is not numeric throws NumberFormatException here.
                        dataTextView.setText(AppUtils.formatCurrencyAmount(
                                Math.round(Double.parseDouble(dialog.selectedCart.entries.get(entryIndex).imageUrl))
                        ));
                        dataTextView.setGravity(Gravity.END);
                        dataTextView.setPadding(5, 5, 5, 5);
                        dataTextView.setLayoutParams(new TableRow.LayoutParams(0, -2, 2.1F));
                        dataTextView.setTextColor(Color.BLACK);
                        dataRow.addView(dataTextView);
                    }

                    // A divider goes in before each data row, so the header is followed by a line
                    // and no line follows the last row.
                    View rowDivider = new View(dialog.getContext());
                    rowDivider.setBackgroundColor(dialog.context.getResources().getColor(R.color.line_Divider));
                    rowDivider.setLayoutParams(new LinearLayout.LayoutParams(-1, 2));
                    headerTable.addView(rowDivider);
                    headerTable.addView(dataRow);
                }

                dialog.materialTable.addView(headerTable);
            }
        }
    }
}
