/*
 * Shows one past order's items grouped by a grouping the server offers, with weight, stone and
 * material totals, and lets the user regroup, cancel, reorder, finalize or open the order.
 * onCreate reads the order's ids from the intent, colors each view from configured colors and
 * starts fetchOrderList. Picking a group-by option calls fetchOrderList again with that option's
 * short code. The response callback rebuilds the shared lists, then calls the static helpers in a
 * fixed order: showListState, bindCartAdapter, updateTotals. A request error, a parse failure or
 * an order with no groups calls showEmptyState instead.
 */
package com.evravan.jewelflowpro.feature_order;

import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;
import app.catalogue.AppState;

import app.dialogs2.LoaderDialog;
import app.dialogs2.ToolbarHelper;

import app.order.listeners.CancelOrderV2Click;
import app.order.listeners.ProductRowListenerImpl;
import app.order.listeners.ScrollToFirstItemTask;
import app.order.listeners.CartAddListener;
import app.order.listeners.DismissPopupOnClick;
import app.order.listeners.DismissPromptOnClick;

import app.adapter.CartAdapter;
import app.helpers.AppUtils;
import app.prefs.SessionPrefs;
import app.lifecycle.CompanyConfig;
import api.ApiEndpoints;
import db.ApiClient;
import app.fragments.SelectionDialog;
import base.BaseActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_other.ViewImage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderDetailV2Activity extends BaseActivity {
    /**
     * Self reference used wherever an anonymous listener needs the activity, either as a Context
     * or as the argument passed to the static helpers below.
     */
    public OrderDetailV2Activity thisActivity;
    public RecyclerView orderList;
    public LinearLayout groupBySection;
    /**
     * One entry per element of the response's cart_data array, in response order. Each successful
     * response clears it before parsing. updateTotals walks it again to add up the diamond weight
     * of every item.
     */
    public final ArrayList<com.evravan.jewelflowpro.common.models.CartGroup2> cartGroups = new ArrayList<>();
    /**
     * Group-by choices parsed from the response's group_by array. The index the selection view
     * reports is used directly as a position in this list, so its order must match the labels
     * given to the view.
     */
    public final ArrayList<com.evravan.jewelflowpro.common.models.CartGroup> groupByOptions = new ArrayList<>();
    /**
     * Rows shown by CartAdapter. The adapter holds this same list object, and fetchOrderList fills
     * it with one collapsed group header per cart group. It is cleared only when a response yields
     * at least one group, so after an empty response it still holds the previous rows while the
     * list is hidden.
     */
    public final ArrayList<com.evravan.jewelflowpro.common.models.CartEntry> cartItems = new ArrayList<>();
    public ToolbarHelper progressDialog;
    /**
     * Set to true only after a response that yields at least one group; nothing in this class sets
     * it back to false. bindCartAdapter checks it before scheduling the first-item scroll.
     */
    public boolean hasCartData = false;
    public String title;
    /**
     * Sent as voucher_id both when fetching the grouped list and when reordering, and passed to
     * the finalize screen as orderId.
     */
    public String orderId;
    /**
     * Used only to suffix the toolbar title.
     */
    public String voucherNo;

    public LinearLayout headerSection, summarySection, materialSummarySection,retailerSection;
    public TextView itemCountValue, grossWtValue, netWtValue, totalValue,retailerValue;

    public TextView gmsValue, amountValue, percentValue;
    public SelectionDialog groupByView;
    public TextView emptyView;
    public TextView summaryValueTax, summaryValueDiscount, summaryValueCartTotal, summaryValueNet, summaryValueRemarks;
    /**
     * One value per product that carried a stone_wt key, or 0.0 when that value would not parse.
     * Products without the key add nothing. updateTotals sums the list.
     */
    public final ArrayList<Double> stoneWeights = new ArrayList<>();
    /**
     * Filled like stoneWeights, but from the stone_amt key. updateTotals shows the sum with no
     * decimals.
     */
    public final ArrayList<Double> stoneAmounts = new ArrayList<>();
    /**
     * Positive selected values of params whose short code is material_percent_param. updateTotals
     * shows their mean, not their sum.
     */
    public final ArrayList<Double> diamondWeights = new ArrayList<>();
    public TextView ctsValue;
    public String voucherType;
    /**
     * Compared with "yes" ignoring case to decide whether the bottom toolbar with the cancel
     * button is shown.
     */
    public String canCancelOrder;
    public LinearLayout bottomToolbar;
    public TextView summaryLabelOne;
    public TextView summaryLabelTwo;
    public TextView summaryLabelThree;

    /**
     * Used both as the link opened in an external viewer and as the image url for the QR screen.
     */
    public String orderUrl = "";
    /**
     * An empty value hides the retailer row in updateTotals. onCreate falls back to "" when the
     * extra is absent.
     */
    public String retailer = "";
    public ApiEndpoints apiClient;

    public static final int DEFAULT_FLAG = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes sure the shared ViewUtils instance exists before the static ViewUtils helpers are
        // called. The cancel dialog repeats the same check.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.activity_order_detail_v2);
        thisActivity = this;
        progressDialog = new ToolbarHelper();
        // The plain title is kept in the field, and the toolbar starts with it. Once the intent is
        // read, the voucher number is appended.
        String titleText = title = getString(R.string.order_details);
        progressDialog.setupToolbar(thisActivity, null, titleText);

        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("order_id");
            voucherNo = getIntent().getStringExtra("voucher_no");
            voucherType = getIntent().getStringExtra("voucher_type");
            canCancelOrder = getIntent().getStringExtra("can_cancel_order");
            getIntent().getStringExtra("is_default_status");
            getIntent().getStringExtra("random_string");
            orderUrl = getIntent().getStringExtra("order_url");
            // Reads through getExtras with a default of "", so an order without a retailer extra
            // leaves retailer empty and its row hidden.
            retailer = getIntent().getExtras().getString("retailer", "");
            if(getIntent().hasExtra("orderStatusId")){
                getIntent().getStringExtra("orderStatusId");
            }
            // For example, voucher number 1045 gives the title text followed by " - #1045". A null
            // voucher number would print as "null".
            progressDialog.setTitle(titleText + " - #" + voucherNo);
        }

        apiClient = new ApiEndpoints(thisActivity);

        emptyView = findViewById(R.id.empty_cart_message);

        RelativeLayout mainContent = findViewById(R.id.fragment_container);
        // Colors in this method come from configuration keys through AppUtils.getConfigColor. They
        // are applied once here and are not refreshed while the screen is open.
        mainContent.setBackgroundColor(AppUtils.getConfigColor("cart_bg_color"));
        TextView detailsLabel = findViewById(R.id.details_label);
        detailsLabel.setTextColor(AppUtils.getConfigColor("cart_group_by_label_color"));

        materialSummarySection = findViewById(R.id.material_summary_section);
        summarySection = findViewById(R.id.summary_section);
        headerSection = findViewById(R.id.header_type);

        LinearLayout layoutLabelOne = findViewById(R.id.layout_label_one);
        LinearLayout layoutLabelTwo = findViewById(R.id.layout_label_two);
        LinearLayout layoutLabelThree = findViewById(R.id.layout_label_three);
        retailerSection=findViewById(R.id.retailerSection);
        LinearLayout layoutLabelFour = findViewById(R.id.layout_label_four);

        summaryLabelOne=findViewById(R.id.summary_label_one);
        summaryLabelTwo=findViewById(R.id.summary_label_two);
        LinearLayout layoutLabelFive=findViewById(R.id.layout_label_five);
        summaryLabelThree=findViewById(R.id.summary_label_three);
        summaryValueRemarks =  findViewById(R.id.summary_value_remarks);
        summaryValueCartTotal =  findViewById(R.id.summary_value_cart_total);

        summarySection.setBackgroundColor(AppUtils.getConfigColor("cart_summary_section_bg_color"));
        headerSection.setBackgroundColor(AppUtils.getConfigColor("cart_summary_section_bg_color"));
        summaryLabelThree.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
        summaryValueRemarks.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
        summaryValueCartTotal.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));

        summaryLabelOne.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
        summaryLabelTwo.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
        summaryLabelTwo.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));

        // Only the value "No", in any case, hides the material summary. INVISIBLE keeps the
        // section's space in the layout, where GONE would collapse it.
        if(AppState.getInstance().settingsMap.get("show_material_summary_pastorder").equalsIgnoreCase("No"))
        {
            materialSummarySection.setVisibility(View.INVISIBLE);
        }

        grossWtValue =  findViewById(R.id.cart_total_gross_wt_value);
        netWtValue =  findViewById(R.id.cart_total_net_wt_value);
        itemCountValue =  findViewById(R.id.cart_total_items_value);
        totalValue =  findViewById(R.id.cart_total_value);
        retailerValue = findViewById(R.id.retailerValue);

        itemCountValue.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
        netWtValue.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
        grossWtValue.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
        totalValue.setTextColor(AppUtils.getConfigColor("cart_total_value_color"));
        retailerValue.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));

        gmsValue = findViewById(R.id.cart_total_gms_value);
        amountValue = findViewById(R.id.cart_total_amount_value);
        percentValue =  findViewById(R.id.cart_total_percent_value);
        ctsValue =  findViewById(R.id.cart_total_cts_value);
        TextView totalLabel = findViewById(R.id.cart_total_label);

        summaryValueDiscount =  findViewById(R.id.summary_discount_value);
        summaryValueTax =  findViewById(R.id.summary_tax_value);
        summaryValueNet =  findViewById(R.id.summary_value_net);

        summaryValueDiscount.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
        summaryValueTax.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
        summaryValueNet.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));

        gmsValue.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
        amountValue.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));
        percentValue.setTextColor(AppUtils.getConfigColor("cart_summary_section_detail_fg_color"));

        groupBySection = findViewById(R.id.group_by_section);
        groupBySection.setBackgroundColor(AppUtils.getConfigColor("cart_group_by_bg_color"));

        // The selection view starts with no items. bindGroupByOptions fills its labels after each
        // response and marks the default position.
        SelectionDialog selectionView = SelectionDialog.create(this);
        selectionView.itemHeight = 50;
        selectionView.itemIdBase = 36665;
        selectionView.groupIdBase = 36662;
        selectionView.setItems(new ArrayList<String>());
        selectionView.itemPadding = 12;
        selectionView.scrollable = true;
        selectionView.showDivider = false;
        // Reloads the order list grouped by the chosen option
        selectionView.listener = new SelectionDialog.SelectionListener() {
            @Override
            public void onSelected(int selectedValue, String selectedText) {
                // Guards against an index the current options don't cover. For example, with three
                // options an index of 3 is ignored and no request is sent.
                if (groupByOptions != null && groupByOptions.size() > selectedValue) {
                    // The loader is dismissed by fetchOrderList's callbacks: once on error, and
                    // once on the success path whatever its outcome.
                    LoaderDialog.getInstance().showLoader(thisActivity);
                    fetchOrderList(groupByOptions.get(selectedValue).shortCode, SessionPrefs.getUserId(thisActivity));
                }
            }
        };
        this.groupByView = selectionView;
        groupBySection.addView(selectionView.getView());

        orderList = findViewById(R.id.order_list);
        orderList.setHasFixedSize(true);
        LinearLayoutManager lym = new LinearLayoutManager(this);
        orderList.setLayoutManager(lym);
        LoaderDialog.getInstance().showLoader(thisActivity);
        // The first load uses the grouping named by the cart_group_based_on setting. Later loads
        // use the short code of the option the user picks.
        fetchOrderList(AppState.getInstance().settingsMap.get("cart_group_based_on"), SessionPrefs.getUserId(this));

        bottomToolbar=findViewById(R.id.btnsV2);
        // Only "yes", in any case, shows the toolbar. Any other value hides it with GONE, so it
        // takes no space.
        if(canCancelOrder.equalsIgnoreCase("yes"))
        {
            bottomToolbar.setVisibility(View.VISIBLE);
            bottomToolbar.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));

            Button cancelBtnV2 = findViewById(R.id.btn_cancel);
            cancelBtnV2.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
            // SRC_IN keeps the button background's shape and replaces its color with the
            // configured primary color.
            cancelBtnV2.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
            cancelBtnV2.setVisibility(View.VISIBLE);
            cancelBtnV2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh dialog view is inflated on each tap, so the remarks field starts
                    // empty every time the dialog opens.
                    View customView = getLayoutInflater().inflate(R.layout.prompt_dialog_v2, null, false);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(thisActivity)
                            .setView(customView);

                    alertDialogBuilder.create();
                    AlertDialog alertDialog = alertDialogBuilder.show();

                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    // On tablets the dialog is fixed at 500dp wide, converted to pixels. On phones
                    // it keeps the default width.
                    if(ViewUtils.isTabletDevice(thisActivity) == true) {
                        if (ViewUtils.instance == null) {
                            ViewUtils.instance = new ViewUtils();
                        }
                        alertDialog.getWindow().setLayout(ViewUtils.dpToPx(thisActivity, 500), WindowManager.LayoutParams.WRAP_CONTENT);
                    }

                    // ADJUST_PAN together with ALWAYS_VISIBLE and the focus request below opens
                    // the keyboard on the remarks field as soon as the dialog shows.
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    TextView heading = customView.findViewById(R.id.prompt_title);
                    ImageView closeIcon =  customView.findViewById(R.id.action_close);
                    Button okBtn =  customView.findViewById(R.id.btn_cancel);
                    Button cancelBtn =  customView.findViewById(R.id.cancel_btn);
                    EditText remarks = customView.findViewById(R.id.cancel_order_remarks);
                    remarks.setOnFocusChangeListener(new ShowKeyboardOnFocusV2Listener(thisActivity, remarks));
                    remarks.requestFocus();

                    heading.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
                    heading.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));

                    closeIcon.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                    closeIcon.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_IN);

                    // The close icon and the button with id btn_cancel only dismiss the dialog.
                    closeIcon.setOnClickListener(new DismissPopupOnClick(alertDialog));
                    okBtn.setOnClickListener(new DismissPromptOnClick(alertDialog));
                    // The button with id cancel_btn gets CancelOrderV2Click, which receives the
                    // activity and the remarks field, so it reads the remarks at the moment of the
                    // click.
                    cancelBtn.setOnClickListener(new CancelOrderV2Click(thisActivity,remarks));
                }
            });
        }
        else
        {
            bottomToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Used when a response has no groups, when any exception is thrown while parsing or totalling,
     * and when the request fails. It hides the group-by section as well, so a later successful
     * response must show that section again through bindGroupByOptions.
     */
    public static void showEmptyState(OrderDetailV2Activity activity) {
        activity.summarySection.setVisibility(View.GONE);
        activity.groupBySection.setVisibility(View.GONE);
        activity.orderList.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the group-by section alone, since bindGroupByOptions has already shown or hidden it
     * for the current response.
     */
    public static void showListState(OrderDetailV2Activity activity) {
        activity.summarySection.setVisibility(View.VISIBLE);
        activity.orderList.setVisibility(View.VISIBLE);
        activity.emptyView.setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter on each successful response. The adapter shares the activity's
     * cartItems list rather than a copy, so the rows are the group headers that fetchOrderList has
     * just added.
     */
    public static void bindCartAdapter(OrderDetailV2Activity activity) {
        ProductRowListenerImpl rowListener = new ProductRowListenerImpl(activity);
        CartAdapter adapter = new CartAdapter();
        adapter.items = activity.cartItems;
        adapter.listener = rowListener;
        activity.orderList.setAdapter(adapter);
        // With exactly one group, ScrollToFirstItemTask is posted on the main looper after 200 ms.
        // This gives the RecyclerView time to lay out the new adapter first.
        if (activity.cartGroups.size() == 1 && activity.hasCartData) {
            new Handler(Looper.getMainLooper()).postDelayed(new ScrollToFirstItemTask(activity), 200);
        }
    }

    /**
     * Shows the group-by section only when the response gave options. Otherwise it hides the
     * section, which covers a response with no group_by key.
     */
    public static void bindGroupByOptions(OrderDetailV2Activity activity) {
        if (activity.groupByOptions != null && activity.groupByOptions.size() > 0) {
            activity.groupBySection.setVisibility(View.VISIBLE);
            ArrayList<String> labels = new ArrayList<>();
            int defaultPos = 0;
            for (int logicalIndex = 0; logicalIndex < activity.groupByOptions.size(); logicalIndex++) {
                com.evravan.jewelflowpro.common.models.CartGroup label = activity.groupByOptions.get(logicalIndex);
                labels.add(label.caption);
                // The last option whose is_selected is "1" wins. For example, flags "0", "1", "1"
                // give position 2. When none is flagged, position 0 is used.
                if (label.isSelected.equalsIgnoreCase("1")) {
                    defaultPos = logicalIndex;
                }
            }

            activity.groupByView.updateItems(labels);
            activity.groupByView.setSelectedIndex(defaultPos);
        } else {
            activity.groupBySection.setVisibility(View.GONE);
        }
    }

    /**
     * The gross weight, net weight and quantity come in as totals already summed over the groups
     * by the caller. Stone, diamond and material values are read from the activity's lists, which
     * the same response has just filled.
     */
    public static void updateTotals(OrderDetailV2Activity activity, double grossWtTotal, double netWtTotal, int qtyTotal) {
        if(!activity.retailer.equalsIgnoreCase(""))
        {
            activity.retailerSection.setVisibility(View.VISIBLE);
            activity.retailerValue.setText(activity.retailer);
        }
        else
        {
            activity.retailerSection.setVisibility(View.GONE);
        }
        // The number of decimals for gross and net weight comes from the gwt_decimal_count and
        // nwt_decimal_count settings, passed as strings.
        String gwtFormatted = AppUtils.formatWithDigits(AppState.getInstance().settingsMap.get("gwt_decimal_count"), grossWtTotal);
        activity.grossWtValue.setText(gwtFormatted.concat(" gms"));

        String nwtFormatted = AppUtils.formatWithDigits(AppState.getInstance().settingsMap.get("nwt_decimal_count"), netWtTotal);
        activity.netWtValue.setText(nwtFormatted.concat(" gms"));
        double totalCts = 0;
        // Adds the dia_wt of every item in every group. Items whose dia_wt key was missing carry
        // "0.0". Each value goes through normalizeDecimal before parseDouble, and a value that
        // still won't parse throws into fetchOrderList's catch, which switches to the empty state.
        for(com.evravan.jewelflowpro.common.models.CartGroup2 cartGroup :  activity.cartGroups)
        {
            for(com.evravan.jewelflowpro.common.models.CartGroup2.CartItem groupItem : cartGroup.items)
            {
                totalCts += Double.parseDouble(app.util3.AppUtils.normalizeDecimal(groupItem.diaWt));
            }
        }
        String ctsFormatted = AppUtils.formatWithDigits(AppState.getInstance().settingsMap.get("material_decimal_count"), totalCts);
        activity.ctsValue.setText(ctsFormatted.concat(" cts"));
        activity.itemCountValue.setText("" + qtyTotal);

        double stoneWtTotal = 0;
        for (double d : activity.stoneWeights) {
            stoneWtTotal += d;
        }

        double stoneAmtTotal = 0;
        for (double d : activity.stoneAmounts) {
            stoneAmtTotal += d;
        }

        double diamondTotal = 0;
        for (double x : activity.diamondWeights) {
            diamondTotal += x;
        }
        // Mean of the positive material-percent values, with 0 when there are none. For example,
        // values 10 and 20 give 15.0, not 30.
        double dp025 = activity.diamondWeights.isEmpty() ? 0 : diamondTotal / (double) activity.diamondWeights.size();

        // Unlike the weights above, these three use fixed decimal counts of 3, 0 and 2 rather than
        // settings. The stone amount is shown after a currency sign.
        String stoneWtFormatted = AppUtils.formatWithDigits("3", stoneWtTotal);
        activity.gmsValue.setText(stoneWtFormatted.concat(" gms"));

        String stoneAmtFormatted = AppUtils.formatWithDigits("0", stoneAmtTotal);
        activity.amountValue.setText("\u20b9 ".concat(stoneAmtFormatted));

        String diamondWtFormatted = AppUtils.formatWithDigits("2", dp025);
        activity.percentValue.setText(diamondWtFormatted);
    }

    /**
     * Posts the order's voucher id, the user and the grouping type to
     * Orders/FetchOrderListGrouped. The callback rebuilds all of the list state from the response.
     * Callers show the loader first, and each callback path dismisses it.
     */
    public final void fetchOrderList(String groupByValue, String userId) {
        String url = apiClient.baseUrl + apiClient.apiPath + "Orders/FetchOrderListGrouped";
        HashMap<String, String> postData = new HashMap<>();
        postData.put("company_code", CompanyConfig.getCompanyCode());
        postData.put("user_id", userId);
        postData.put("type", groupByValue);
        postData.put("voucher_id", orderId);
        // The string onSuccess receives is parsed as the JSON body. The callbacks run in the
        // activity, so they touch views directly.
        ApiClient.sendRequest(thisActivity, url, postData, 200000, 1, true, "ORDER DETAIL", "Orders/FetchOrderListGrouped", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseCode) {
                try {
                    // The lists are reset before parsing so totals and rows never mix two
                    // responses. cartItems is left until at least one group has been parsed.
                    cartGroups.clear();
                    groupByOptions.clear();
                    stoneWeights.clear();
                    stoneAmounts.clear();
                    diamondWeights.clear();


                    JSONObject responseJson = new JSONObject(responseCode);
                    // group_by is optional. Without it, the options list stays empty and
                    // bindGroupByOptions hides the section.
                    if (responseJson.has("group_by")) {
                        JSONArray groupByArray = new JSONObject(responseCode).getJSONArray("group_by");
                        for (int groupByIndex = 0; groupByIndex < groupByArray.length(); groupByIndex++) {
                            JSONObject groupByObject = groupByArray.getJSONObject(groupByIndex);
                            com.evravan.jewelflowpro.common.models.CartGroup cartGroup = new com.evravan.jewelflowpro.common.models.CartGroup();
                            cartGroup.caption = groupByObject.getString("caption");
                            cartGroup.shortCode = groupByObject.getString("short_code");
                            cartGroup.isSelected = groupByObject.getString("is_selected");
                            groupByOptions.add(cartGroup);
                        }
                    }

                    // Options are bound before the cart data is parsed. If that parse then throws,
                    // showEmptyState hides the section again.
                    bindGroupByOptions(thisActivity);

                    // cart_data is required. Without it getJSONArray throws and the outer catch
                    // shows the empty state.
                    JSONArray cartData = new JSONObject(responseCode).getJSONArray("cart_data");
                    for (int cartIndex = 0; cartIndex < cartData.length(); cartIndex++) {
                        // Every getString in this parse throws JSONException when its key is
                        // absent, and non-string values are returned as their string form. One
                        // missing required key therefore ends the whole parse in the outer catch.
                        // Keys read behind a has() check are optional.
                        JSONObject cartObject = cartData.getJSONObject(cartIndex);
                        com.evravan.jewelflowpro.common.models.CartGroup2 cart = new com.evravan.jewelflowpro.common.models.CartGroup2();
                        cartObject.getString("labour_type");
                        cart.totalGrossWt = cartObject.getString("total_gross_wt");
                        cart.totalNetWt = cartObject.getString("total_net_wt");
                        cart.totalQuantity = cartObject.getString("total_quantity");
                        cart.labourTypeName = cartObject.getString("labour_type_name");
                        cart.cartCount = cartObject.getString("cart_count");
                        cart.wastage = cartObject.getString("wastage");
                        // Each group gets a generated id, and each of its items copies it below,
                        // so an item carries the same id as the group it was parsed under.
                        cart.groupId = OrderFormatter.generateRandomId();

                        //add product details
                        JSONArray productData = cartObject.getJSONArray("product_details");
                        for (int productIndex = 0; productIndex < productData.length(); productIndex++)
                        {
                            // Entries of product_details that are not JSON objects are skipped
                            // rather than failing the parse.
                            if (!(productData.get( productIndex) instanceof JSONObject) )
                                continue;

                            JSONObject productObject = productData.getJSONObject(productIndex);
                            com.evravan.jewelflowpro.common.models.CartGroup2.CartItem cartItem = new com.evravan.jewelflowpro.common.models.CartGroup2.CartItem();
                            cartItem.id = productObject.getString("id");
                            cartItem.whichMaster = productObject.getString("which_master");

                            // The master id comes from design_master_id or inventory_master_id,
                            // depending on which_master, compared ignoring case. Any other
                            // which_master leaves masterId unset.
                            if(productObject.getString("which_master").equalsIgnoreCase("design_master"))
                                cartItem.masterId = productObject.getString("design_master_id");
                            else if(productObject.getString("which_master").equalsIgnoreCase("inventory_master"))
                                cartItem.masterId = productObject.getString("inventory_master_id");

                            productObject.getString("parent_id");
                            productObject.getString("cat_name");
                            if(productObject.has("search_item_code"))
                                cartItem.searchItemCode = productObject.getString("search_item_code");

                            if(productObject.has("mfg_code"))
                                cartItem.mfgCode = productObject.getString("mfg_code");

                            if(productObject.has("product_name"))
                                cartItem.productName = productObject.getString("product_name");

                            cartItem.designFiles = productObject.getString("design_files");
                            cartItem.imagePath = productObject.getString("image_path");
                            productObject.getString("user_expired");

                            if(productObject.has("status_popup_text"))
                            {
                                productObject.getString("status_popup_text");
                            }

                            productObject.getString("quantity");
                            productObject.getString("gross_wt");
                            if(productObject.has("total_fine_wt"))
                                productObject.getString("total_fine_wt");

                            productObject.getString("nwt_wt");

                            // Products without dia_wt default to "0.0", so they add nothing to the
                            // diamond total in updateTotals.
                            String diaWeight="0.0";
                            if(productObject.has("dia_wt"))
                                diaWeight = productObject.getString("dia_wt");

                            cartItem.diaWt = diaWeight;
                            cartItem.remarks = productObject.getString("remarks");

                            if(productObject.has("total_less_amount"))
                                productObject.getString("total_less_amount");

                            // A missing or empty min_order_quantity becomes "0", so the field
                            // never holds an empty string.
                            String minQty = "0";
                            if(productObject.has("min_order_quantity")){
                                if(!productObject.getString("min_order_quantity").equalsIgnoreCase("")){
                                    minQty = productObject.getString("min_order_quantity");
                                }
                            }
                            cartItem.minOrderQuantity = minQty;
                            cartItem.groupId = cart.groupId;
                            // A stone_wt that won't parse is logged and recorded as 0.00. It is
                            // still added to stoneWeights, so only the presence of the key decides
                            // whether the product contributes.
                            if(productObject.has("stone_wt"))
                            {
                                try {
                                    cartItem.stoneWt = Double.parseDouble(productObject.getString("stone_wt"));
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                    cartItem.stoneWt=0.00;
                                }
                                stoneWeights.add(cartItem.stoneWt);
                            }

                            if(productObject.has("stone_amt"))
                            {
                                try {
                                    cartItem.stoneAmt = Double.parseDouble(productObject.getString("stone_amt"));
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                    cartItem.stoneAmt=0.00;
                                }
                                stoneAmounts.add(cartItem.stoneAmt);
                            }

                            // checkboxes stays empty unless the key is present. That sends the
                            // selection parsing to the else branch below.
                            if(productObject.has("checkboxes"))
                            {
                                JSONArray variantValues = productObject.getJSONArray("checkboxes");
                                cartItem.checkboxes = new ArrayList<>();

                                for (int i1 = 0; i1 < variantValues.length(); i1++)
                                {
                                    JSONObject variantObject=variantValues.getJSONObject(i1);
                                    com.evravan.jewelflowpro.common.models.CartProduct.CartVariant cv = new com.evravan.jewelflowpro.common.models.CartProduct.CartVariant();
                                    cv.id = variantObject.getString("id");
                                    cv.inCart = variantObject.getString("in_cart");
                                    cv.catName = variantObject.getString("cat_name");
                                    cv.catAlias = variantObject.getString("cat_alias");
                                    if(variantObject.has("search_item_code"))
                                        cv.searchItemCode = variantObject.getString("search_item_code");

                                    if(variantObject.has("product_name"))
                                        cv.productName = variantObject.getString("product_name");

                                    cv.mfgCode = variantObject.has("mfg_code") ? variantObject.getString("mfg_code") : "";

                                    cartItem.checkboxes.add(cv);
                                }
                            }

                            // default_selection_id is required, even when it is an empty object. A
                            // selection is always taken as the first element of the array stored
                            // under its key.
                            JSONObject userSelectedValues=productObject.getJSONObject("default_selection_id");
                            cartItem.defaultSelections = new ArrayList<>();
                            // With checkbox variants, only variants whose id appears as a key in
                            // default_selection_id get a selection, in checkbox order. Variants
                            // with no matching key are skipped.
                            if(cartItem.checkboxes != null && cartItem.checkboxes.size() > 0) {
                                for (int i2 = 0; i2 < cartItem.checkboxes.size(); i2++) {
                                    if(userSelectedValues.has(cartItem.checkboxes.get(i2).id)) {
                                        JSONObject variantSelected = userSelectedValues.getJSONArray(cartItem.checkboxes.get(i2).id).getJSONObject(0);

                                        com.evravan.jewelflowpro.common.models.CartProduct.CartVariant selectedVariant = new com.evravan.jewelflowpro.common.models.CartProduct.CartVariant();
                                        selectedVariant.id = variantSelected.getString("product_id");
                                        selectedVariant.json = variantSelected.toString();
                                        selectedVariant.inCart = variantSelected.getString("in_cart");
                                        selectedVariant.catName = variantSelected.getString("cat_name");
                                        selectedVariant.searchItemCode = variantSelected.getString("search_item_code");
                                        selectedVariant.random = variantSelected.getString("random");
                                        // Only selections with in_cart "1" carry the full set of
                                        // fields below. Other selections keep just the id, json,
                                        // in_cart, cat_name, search item code and random values.
                                        if (selectedVariant.inCart != null) {
                                            if (selectedVariant.inCart.equalsIgnoreCase("1")) {
                                                variantSelected.getString("id");
                                                selectedVariant.selectedGrossWt = variantSelected.getString("selected_gross_wt");
                                                selectedVariant.netWt = variantSelected.getString("net_wt");
                                                selectedVariant.size = variantSelected.getString("size");
                                                selectedVariant.karat = variantSelected.getString("karat");
                                                selectedVariant.piece = variantSelected.getString("piece");
                                                selectedVariant.tone = variantSelected.getString("tone");
                                                selectedVariant.certification = variantSelected.getString("certification");
                                                selectedVariant.hallmarking = variantSelected.getString("hallmarking");
                                                variantSelected.getString("price");
                                                selectedVariant.diamondCatalogueId = variantSelected.getString("diamond_catalogue_id");
                                                selectedVariant.quantity = variantSelected.getString("quantity");
                                                // remarks takes priority over item_remarks. When
                                                // neither key is present, remarks stays unset.
                                                if(variantSelected.has("remarks"))
                                                    selectedVariant.remarks = variantSelected.getString("remarks");
                                                else if(variantSelected.has("item_remarks"))
                                                    selectedVariant.remarks = variantSelected.getString("item_remarks");
                                                if(variantSelected.has("length_(inches)"))
                                                    selectedVariant.lengthInches = variantSelected.getString("length_(inches)");

                                                if(variantSelected.has("variant"))
                                                    selectedVariant.variant = variantSelected.getString("variant");

                                                // materialTypes belongs to the item and is shared by
                                                // all of its selections, so duplicates are skipped.
                                                // For example, ["a","b"] followed by ["b","c"]
                                                // leaves ["a","b","c"].
                                                if(variantSelected.has("material_types"))
                                                {
                                                    JSONArray carat = variantSelected.getJSONArray("material_types");
                                                    for(int arr=0;arr<carat.length();arr++)
                                                    {
                                                        if(!cartItem.materialTypes.contains(carat.getString(arr)))
                                                        {
                                                            cartItem.materialTypes.add(carat.getString(arr));
                                                        }
                                                    }
                                                }

                                                // Each material detail is added both to the
                                                // item-wide list and to the selection's own list.
                                                // The selection's list is only created when the
                                                // array is non-empty, so it stays null for an empty
                                                // array.
                                                if(variantSelected.has("material_details"))
                                                {
                                                    JSONArray materialDetails = variantSelected.getJSONArray("material_details");
                                                    if(materialDetails.length() > 0) {
                                                        selectedVariant.materialDetails = new ArrayList<>();

                                                        for (int a = 0; a < materialDetails.length(); a++) {
                                                            JSONObject materialDetail = materialDetails.getJSONObject(a);

                                                            com.evravan.jewelflowpro.common.models.CartProduct.MaterialDetail md = new com.evravan.jewelflowpro.common.models.CartProduct.MaterialDetail();
                                                            md.id = materialDetail.getString("id");
                                                            md.cartId = materialDetail.getString("cart_id");
                                                            md.materialTableId = materialDetail.getString("material_table_id");
                                                            md.materialId = materialDetail.getString("material_id");
                                                            md.weight = materialDetail.getString("weight");
                                                            md.cts = materialDetail.getString("cts");
                                                            md.pieces = materialDetail.getString("pieces");
                                                            md.shapeId = materialDetail.getString("shape_id");
                                                            md.cutId = materialDetail.getString("cut_id");
                                                            md.colorId = materialDetail.getString("color_id");
                                                            md.clarityId = materialDetail.getString("clarity_id");
                                                            md.sieveSizeId = materialDetail.getString("sieve_size_id");
                                                            md.materialType = materialDetail.getString("material_type");
                                                            md.total = materialDetail.getString("total");

                                                            cartItem.materialDetails.add(md);
                                                            selectedVariant.materialDetails.add(md);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        cartItem.defaultSelections.add(selectedVariant);
                                    }
                                }
                            }
                            else
                            {
                                // Without checkbox variants, the first default selection is used
                                String key="";
                                // The key taken is the first one the JSONObject iterator yields.
                                // An empty object leaves key empty, and then no selection is
                                // added.
                                if(userSelectedValues.keys().hasNext())
                                {
                                    key=userSelectedValues.keys().next();
                                }
                                if(!key.isEmpty())
                                {
                                    // This branch fills the selection exactly as the checkbox
                                    // branch does, including the shared, de-duplicated
                                    // materialTypes and the double adding of material details.
                                    JSONObject variantSelected = userSelectedValues.getJSONArray(key).getJSONObject(0);

                                    com.evravan.jewelflowpro.common.models.CartProduct.CartVariant selectedVariant = new com.evravan.jewelflowpro.common.models.CartProduct.CartVariant();
                                    selectedVariant.id = variantSelected.getString("product_id");
                                    selectedVariant.json = variantSelected.toString();
                                    selectedVariant.inCart = variantSelected.getString("in_cart");
                                    selectedVariant.catName = variantSelected.getString("cat_name");
                                    selectedVariant.searchItemCode = variantSelected.getString("search_item_code");
                                    selectedVariant.random = variantSelected.getString("random");
                                    if (selectedVariant.inCart != null) {
                                        if (selectedVariant.inCart.equalsIgnoreCase("1")) {
                                            variantSelected.getString("id");
                                            selectedVariant.selectedGrossWt = variantSelected.getString("selected_gross_wt");
                                            selectedVariant.netWt = variantSelected.getString("net_wt");
                                            selectedVariant.size = variantSelected.getString("size");
                                            selectedVariant.karat = variantSelected.getString("karat");
                                            selectedVariant.piece = variantSelected.getString("piece");
                                            selectedVariant.tone = variantSelected.getString("tone");
                                            selectedVariant.certification = variantSelected.getString("certification");
                                            selectedVariant.hallmarking = variantSelected.getString("hallmarking");
                                            variantSelected.getString("price");
                                            selectedVariant.diamondCatalogueId = variantSelected.getString("diamond_catalogue_id");
                                            selectedVariant.quantity = variantSelected.getString("quantity");
                                            if(variantSelected.has("remarks"))
                                                selectedVariant.remarks = variantSelected.getString("remarks");
                                            else if(variantSelected.has("item_remarks"))
                                                selectedVariant.remarks = variantSelected.getString("item_remarks");
                                            if(variantSelected.has("length_(inches)"))
                                                selectedVariant.lengthInches = variantSelected.getString("length_(inches)");

                                            if(variantSelected.has("variant"))
                                                selectedVariant.variant = variantSelected.getString("variant");

                                            if(variantSelected.has("material_types"))
                                            {
                                                JSONArray carat = variantSelected.getJSONArray("material_types");
                                                for(int arr=0;arr<carat.length();arr++)
                                                {
                                                    if(!cartItem.materialTypes.contains(carat.getString(arr))){
                                                        cartItem.materialTypes.add(carat.getString(arr));
                                                    }
                                                }
                                            }

                                            if(variantSelected.has("material_details"))
                                            {
                                                JSONArray materialDetails = variantSelected.getJSONArray("material_details");
                                                if(materialDetails.length() > 0) {
                                                    selectedVariant.materialDetails = new ArrayList<>();

                                                    for (int a = 0; a < materialDetails.length(); a++) {
                                                        JSONObject materialDetail = materialDetails.getJSONObject(a);

                                                        com.evravan.jewelflowpro.common.models.CartProduct.MaterialDetail md = new com.evravan.jewelflowpro.common.models.CartProduct.MaterialDetail();
                                                        md.id = materialDetail.getString("id");
                                                        md.cartId = materialDetail.getString("cart_id");
                                                        md.materialTableId = materialDetail.getString("material_table_id");
                                                        md.materialId = materialDetail.getString("material_id");
                                                        md.weight = materialDetail.getString("weight");
                                                        md.cts = materialDetail.getString("cts");
                                                        md.pieces = materialDetail.getString("pieces");
                                                        md.shapeId = materialDetail.getString("shape_id");
                                                        md.cutId = materialDetail.getString("cut_id");
                                                        md.colorId = materialDetail.getString("color_id");
                                                        md.clarityId = materialDetail.getString("clarity_id");
                                                        md.sieveSizeId = materialDetail.getString("sieve_size_id");
                                                        md.materialType = materialDetail.getString("material_type");
                                                        md.total = materialDetail.getString("total");

                                                        cartItem.materialDetails.add(md);
                                                        selectedVariant.materialDetails.add(md);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    cartItem.defaultSelections.add(selectedVariant);
                                }
                            }


                            // status_details may be an object with name and colors, or an array.
                            // The array form is only read when it holds at least three entries.
                            if(productObject.has("status_details"))
                            {
                                Object statusDetails = productObject.get("status_details");
                                if (statusDetails instanceof JSONObject) {
                                    JSONObject statusDetailsJson = productObject.optJSONObject("status_details");
                                    if (statusDetailsJson != null) {
                                        statusDetailsJson.getString("status_name");
                                        statusDetailsJson.getString("background_color");
                                        statusDetailsJson.getString("foreground_color");
                                    }
                                } else if (statusDetails instanceof JSONArray) {
                                    JSONArray statusDetailsJson = productObject.getJSONArray("status_details");
                                    if (!productObject.isNull("status_details") && productObject.getJSONArray("status_details").length() >= 3) {
                                        statusDetailsJson.getString(0);
                                        statusDetailsJson.getString(1);
                                        statusDetailsJson.getString(2);
                                    }
                                }
                            }

                            // params is required, and only its first element is read. An empty
                            // array gives the item no params.
                            JSONArray arr = productObject.getJSONArray("params");
                            if(arr.length() > 0) {
                                JSONObject params = arr.getJSONObject(0);

                                // Params are keyed "1", "2", ... in order
                                for (int p = 0; p < params.length(); p++) {
                                    // With n keys the loop asks for "1" through "n". A gap in that
                                    // numbering, such as keys "1" and "3", makes getJSONObject
                                    // throw and ends the parse in the outer catch.
                                    JSONObject param = params.getJSONObject(""+(p+1));

                                    com.evravan.jewelflowpro.common.models.CartGroup2.CartParam cp = new com.evravan.jewelflowpro.common.models.CartGroup2.CartParam();

                                    cp.label = param.getString("label");
                                    cp.selectedValue = param.getString("selected_value");
                                    cp.shortCode = param.getString("short_code");

                                    // display_width defaults to "b" when the param does not set
                                    // it.
                                    String wrapLayoutState = "b";
                                    if(param.has("display_width"))
                                        wrapLayoutState = param.getString("display_width");

                                    cp.displayWidth = wrapLayoutState;

                                    // The catalogue values sit next to the params, under the short
                                    // code plus "_catalogue". For example, short code abc reads
                                    // the array abc_catalogue.
                                    if(productObject.has(""+cp.shortCode+"_catalogue"))
                                    {
                                        JSONArray catalogue = productObject.getJSONArray(""+cp.shortCode+"_catalogue");
                                        for(int cata=0;cata<catalogue.length();cata++)
                                        {
                                            cp.catalogue.add(catalogue.getString(cata));
                                        }
                                    }

                                    cartItem.paramCodes.add(""+cp.shortCode+"");
                                    cartItem.params.add(cp);

                                    // Only a positive selected value of material_percent_param is
                                    // collected for the mean in updateTotals. A zero, a negative
                                    // or a non-numeric value is left out, and a non-numeric one is
                                    // also logged.
                                    boolean percentParam = cp.shortCode.equalsIgnoreCase("material_percent_param");
                                    if(percentParam)
                                    {
                                        try {
                                            if (Double.parseDouble(cp.selectedValue) > 0) {
                                                diamondWeights.add(Double.parseDouble(cp.selectedValue));
                                            }
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                            cart.items.add(cartItem);
                        } // add product details

                        cartGroups.add(cart);
                    }

                    // The loader is dismissed here before returning, so the dismiss after the try
                    // block is not reached for an empty order.
                    if (cartGroups.size() == 0) {
                        showEmptyState(thisActivity);
                        LoaderDialog.getInstance().dismiss(thisActivity);
                        return;
                    }

                    hasCartData = true;
                    cartItems.clear();
                    double grossWtTotal = 0.0, netWtTotal = 0.0;
                    int totalQty = 0;
                    // Only group headers are added here, collapsed and unselected. Each header
                    // holds its whole CartGroup2.
                    for (com.evravan.jewelflowpro.common.models.CartGroup2 group : cartGroups) {
                        com.evravan.jewelflowpro.common.models.CartEntry groupItem = new com.evravan.jewelflowpro.common.models.CartEntry();
                        groupItem.isGroup = true;
                        groupItem.isExpanded = false;
                        groupItem.isSelected = false;
                        // cart_count must be a whole number. This parse is outside the inner try,
                        // so a bad value throws into the outer catch and shows the empty state.
                        Integer.parseInt(group.cartCount);
                        groupItem.group = group;
                        cartItems.add(groupItem);
                        // A failure partway through a group keeps what was already added. For
                        // example, if gross parses but net does not, that group's gross counts
                        // while its net and quantity are skipped.
                        try {
                            grossWtTotal += Double.parseDouble(group.totalGrossWt);
                            netWtTotal += Double.parseDouble(group.totalNetWt);
                            totalQty += Integer.parseInt(group.totalQuantity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Visibility is set first, then the adapter, then the totals. If updateTotals
                    // throws, the catch hides everything that showListState has just shown.
                    showListState(thisActivity);
                    bindCartAdapter(thisActivity);
                    updateTotals(thisActivity, grossWtTotal, netWtTotal, totalQty);
                } catch (Exception e) {
                    e.printStackTrace();
                    showEmptyState(thisActivity);
                }
                LoaderDialog.getInstance().dismiss(thisActivity);
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request shows the empty state with no retry. Choosing a group-by option
                // is not possible then, because the group-by section is hidden.
                showEmptyState(thisActivity);
                LoaderDialog.getInstance().dismiss(thisActivity);
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Every menu item with an icon is tinted with the nav bar foreground color and made
        // visible. Items without an icon keep the visibility set by the menu layout.
        int fgColor = AppUtils.getConfigColor("nav_bar_foreground_color");

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.order_menu, menu);

        if(menu != null)
        {
            for(int i=0;i<menu.size();i++)
            {
                //Set icons
                if(menu.getItem(i).getIcon() != null)
                {
                    menu.getItem(i).getIcon().setTint(fgColor);
                    menu.getItem(i).setVisible(true);
                }
            }
        }


        // Finalize is offered for every voucher type except inventory_master, compared ignoring
        // case.
        if(!voucherType.equalsIgnoreCase("inventory_master")){
            menu.findItem(R.id.finalize_order).setVisible(true);
        }

        // The QR item appears only when the setting exists and equals "Yes", in any case.
        if (AppState.getInstance().settingsMap.get("show_qr_code_for_past_orders") != null) {
            if (AppState.getInstance().settingsMap.get("show_qr_code_for_past_orders").equalsIgnoreCase("Yes")) {
                menu.findItem(R.id.action_view_qr).setVisible(true);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens orderUrl in whatever app handles a view intent for that link.
        if(id == R.id.external_open_btn) {
            String url = orderUrl;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
        else if(id == R.id.finalize_order)
        {
            // The finalize screen gets "orders" as its from value and this order's id.
            Intent finalizeOrder = new Intent(this, FinalizeOrderActivity.class);
            finalizeOrder.putExtra("from", "orders");
            finalizeOrder.putExtra("orderId", orderId);
            startActivity(finalizeOrder);
        }
        else if(id == R.id.reorder_cart)
        {
            // Reorder posts the user, this order's voucher id and the company code to
            // Cart/reorder. CartAddListener handles the response, and the screen itself does not
            // refetch.
            String url = apiClient.baseUrl + apiClient.apiPath + "Cart/reorder";
            HashMap<String, String> postData = new HashMap<>();
            postData.put("user_id", SessionPrefs.getUserId(thisActivity));
            postData.put("voucher_id", orderId);
            postData.put("company_code", CompanyConfig.getCompanyCode());

            ApiClient.sendRequest(thisActivity, url, postData, true, "Matrix", "cart/reorder", new CartAddListener(thisActivity));
        }
        else if (id == R.id.action_view_qr)
        {
            // The QR screen is given orderUrl as its image url.
            Intent i =new Intent(thisActivity, ViewImage.class);
            i.putExtra("imgUrl", orderUrl);
            startActivity(i);
        }
        // Every branch falls through to the superclass, so items not handled here, and the return
        // value, are left to BaseActivity.
        return super.onOptionsItemSelected(item);
    }
}
