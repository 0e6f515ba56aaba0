/*
 * Shows the user's orders as a paged grid loaded from the server in two steps. fetchOrderCount
 * asks for the order count for the current date tab, and only a count other than "0" leads to
 * fetchOrders, which fetches one page of pageSize rows and appends it to allOrders. The first
 * load, both tab buttons and the filter dialog reset paging and call fetchOrderCount. The scroll
 * listener then requests the next page while loadedCount is below totalOrderCount and no page is
 * in flight. The fields dateTabIndex, pageIndex and isLoading are shared by these paths, and a
 * search box narrows the loaded rows by order id without a server call.
 */
package com.evravan.jewelflowpro.feature_order;

import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.catalogue.AlertDialogHelper;

import app.dialogs2.ToolbarHelper;

import app.helpers.AppUtils;

import app.data.GridSpacingDecoration;

import app.adapter.OrderListAdapter;

import app.lifecycle.CompanyConfig;

import network.NetworkChecker;
import api.ApiEndpoints;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Order2;

import db.ApiClient;

import app.fragments.SelectionDialog;

import logging.Logger2;

import androidx.core.content.ContextCompat;

import base.BaseActivity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllOrders extends BaseActivity {
    public RecyclerView recyclerView;
    public OrderListAdapter adapter;
    /**
     * Every order loaded so far for the current tab, in server order. It is final, so clearing and
     * appending always act on the same list object that fetchOrders hands to the adapter.
     */
    public final ArrayList<Order2> allOrders = new ArrayList<>();
    /**
     * Rows of allOrders whose id contains the search text; rebuilt from scratch on each non-empty
     * keystroke.
     */
    public ArrayList<Order2> filteredOrders = new ArrayList<>();
    public GridLayoutManager layoutManager;
    /**
     * Zero-based page number sent as "page". The scroll listener increments it before requesting,
     * tabs and the filter reset it to 0, and a failed later page steps it back.
     */
    public int pageIndex = 0;
    public final int pageSize = 20;
    /**
     * True from the moment the scroll listener asks for a page until that page's reply or error is
     * handled, so further scrolling does not request the same page again.
     */
    public boolean isLoading = false;
    /**
     * Server-side count from get_order_count; compared with loadedCount to decide whether more
     * pages exist.
     */
    public int totalOrderCount;
    public Button firstTabButton, secondTabButton;
    public int defaultTextColor;
    /**
     * "0" for the first tab and "1" for the second, sent as date_tab_index in both requests.
     */
    public String dateTabIndex = "0";
    /**
     * Number of rows in allOrders after the last handled page.
     */
    public int loadedCount=0;
    public ApiEndpoints apiEndpoints;
    public LinearLayout emptyView;
    public ImageView clearSearchIcon;
    public RelativeLayout resultsContainer;
    public LinearLayout filterContainer;
    public EditText searchEditText;

    /**
     * Builds the views and wires the search, tab, scroll and filter listeners. The first load
     * starts only when the network check reports a connection; otherwise an error dialog is shown
     * and nothing is fetched until a tab or filter is used.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewUtils.instance is created lazily here and again before each isLargeScreen call, so
        // it is set at every point it is read.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.fragment_all_orders);
        defaultTextColor = Color.WHITE;

// Checking Intent and its extra
        if (getIntent() != null && getIntent().hasExtra("mode")) {
            String mode = getIntent().getStringExtra("mode");
        }

        ToolbarHelper toolbarHelper = new ToolbarHelper();
        toolbarHelper.setupToolbar(AllOrders.this, null, "All Orders");

// Tint the shared circular background drawable
        Drawable drawable = ContextCompat.getDrawable(AllOrders.this, R.drawable.circular_shape);
        // circular_shape must be a layer list with a gradient layer whose id is id_item_bg, or the
        // cast or the setColor call below fails.
        LayerDrawable layerDrawable = (LayerDrawable) drawable;
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.id_item_bg);
        gradientDrawable.setColor(Color.BLACK);
        gradientDrawable.setColor(AppUtils.getConfigColor("nav_bar_bg_color"));

        LinearLayout mainLinearLayout = findViewById(R.id.parent);
        mainLinearLayout.setBackgroundColor(AppUtils.getConfigColor("all_order_bg_color"));

// Initializing the tabs
        firstTabButton = findViewById(R.id.firstTabButton);
        // The selected tab gets a layered background with a foreground-coloured strip (see
        // createTabBackground), and the unselected tab gets a plain background colour.
        firstTabButton.setBackground(createTabBackground(
                AppUtils.getConfigColor("nav_bar_foreground_color"),
                AppUtils.getConfigColor("nav_bar_bg_color")));
        firstTabButton.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));

        secondTabButton = findViewById(R.id.secondTabButton);
        secondTabButton.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        secondTabButton.setTextColor(defaultTextColor);

        resultsContainer= findViewById(R.id.resultsContainer);
        searchEditText = findViewById(R.id.searchEditText);
        clearSearchIcon = findViewById(R.id.clearSearchIcon);

        // shows the all orders when on startup
        if (allOrders != null && allOrders.size() > 0) {

            resultsContainer.setVisibility(View.VISIBLE);
        } else {
            resultsContainer.setVisibility(View.GONE);
        }

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // No implementation needed
            }

            @Override
            public void onTextChanged(CharSequence searchText, int start, int before, int count) {
                // Non-empty text keeps the rows whose id contains the trimmed, lower-cased text;
                // for example, "12" keeps ids "112" and "1203" but not "21". Empty text puts an
                // adapter over the full allOrders back in place.
                int textlength = searchText.length();
                if (textlength > 0) {
                    clearSearchIcon.setVisibility(View.VISIBLE);
                    String query = searchText.toString().trim().toLowerCase();
                    filteredOrders = new ArrayList<>();
                    clearSearchIcon.setVisibility(View.VISIBLE);
                    filteredOrders = new ArrayList<>();
                    for (int index = 0; index < allOrders.size(); index++) {
                        String orderId = allOrders.get(index).id;
                        if (orderId.contains(query)) {
                            filteredOrders.add(allOrders.get(index));
                        }
                    }
                    // A new adapter is set only when at least one row matches, so with no match
                    // the list keeps showing the previous adapter's rows.
                    if (filteredOrders != null && filteredOrders.size() > 0) {
                        adapter = new OrderListAdapter(AllOrders.this, filteredOrders);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    filteredOrders.clear();
                    clearSearchIcon.setVisibility(View.GONE);
                    adapter = new OrderListAdapter(AllOrders.this, allOrders);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // No implementation needed
            }
        });

// Clears the search field
        clearSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged with length 0, which hides this icon and
                // restores the full list.
                searchEditText.setText("");
            }
        });

        emptyView = findViewById(R.id.emptyView);

        ImageView emptyImageView = findViewById(R.id.emptyImageView);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setBackgroundColor(AppUtils.getConfigColor("all_order_bg_color"));
        // Large screens get three columns and others one. The decoration is added once, since
        // onCreate runs once per activity instance.
        recyclerView.setHasFixedSize(true);

// Setting up the layout manager and adding item decorations based on the screen type
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        if (ViewUtils.isLargeScreen(this)) {
            layoutManager = new GridLayoutManager(this, 3);
            recyclerView.addItemDecoration(new GridSpacingDecoration(4, 2));
        } else {
            layoutManager = new GridLayoutManager(this, 1);
            recyclerView.addItemDecoration(new GridSpacingDecoration(4, 1));
        }

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        apiEndpoints=new ApiEndpoints(AllOrders.this);

        NetworkChecker networkChecker = new NetworkChecker(AllOrders.this);
        networkChecker.isConnected();

        // Checks if internet is available
        boolean isInternetAvailable = networkChecker.isConnected();
        if (isInternetAvailable == false) {
            // onCreate already runs on the UI thread, so the dialog is shown at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialogHelper.getInstance();
                    AlertDialogHelper.showErrorDialog(AllOrders.this, "Internet Connection", "You don't have internet connection");
                }
            });
        } else {
            dateTabIndex = "0";
            // The stored orderNote value is what both requests send as user_id.
            String orderNotifyVal = AppState.getInstance().orderNote;
            fetchOrderCount(orderNotifyVal);
        }

        // Switches to the first date tab and reloads the orders
        firstTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tab index is changed before fetching. Any page reply still in flight for the
                // old tab then fails the requestTab check in fetchOrders and is dropped.
                dateTabIndex = "0";
                // Clearing and notifying removes the old tab's rows from the screen right away,
                // before the new count arrives.
                allOrders.clear();
                // Notify the adapter that the data set has changed
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pageIndex = 0;
                isLoading = false;

                // Update the background of the first tab when clicked
                firstTabButton.setBackground(createTabBackground(
                        AppUtils.getConfigColor("nav_bar_foreground_color"),
                        AppUtils.getConfigColor("nav_bar_bg_color")));
                firstTabButton.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));

                // Reset the background for the second tab
                secondTabButton.setBackground(null);
                secondTabButton.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                secondTabButton.setTextColor(defaultTextColor);
                String orderNotifyVal = AppState.getInstance().orderNote;
                fetchOrderCount(orderNotifyVal);

            }
        });

        // Switches to the second date tab and reloads the orders
        secondTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reset as the first tab, with "1" as the tab index and the two buttons'
                // styles swapped.
                dateTabIndex = "1";
                allOrders.clear();
                // Notify the adapter that the data set has changed
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pageIndex = 0;
                isLoading = false;

                secondTabButton.setBackground(createTabBackground(
                        AppUtils.getConfigColor("nav_bar_foreground_color"),
                        AppUtils.getConfigColor("nav_bar_bg_color")));
                secondTabButton.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));

                firstTabButton.setBackground(null);
                firstTabButton.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                firstTabButton.setTextColor(defaultTextColor);
                String orderNotifyVal = AppState.getInstance().orderNote;
                fetchOrderCount(orderNotifyVal);
            }
        });

        // Scroll listener for pagination
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();

                // The end counts as reached when the last visible row is within three of the end.
                // With 20 rows, lastVisible 17 gives 20 >= 20 (load), while 16 gives 19 >= 20
                // (wait).
                boolean endHasBeenReached = lastVisible + 3 >= totalItemCount;
                Logger2.v("response", "totalItemCount " + totalItemCount);
                Logger2.v("response", "lastVisible " + lastVisible);
                Logger2.v("response", "lastVisible " + endHasBeenReached);
                Logger2.v("response", "lastVisible " + (totalOrderCount > loadedCount));
                Logger2.v("response", "lastVisible " + isLoading);
                Logger2.v("response", "lastVisible " + (totalItemCount > 0 && endHasBeenReached));

                // All four checks must hold: more rows exist on the server, the list is non-empty,
                // the end is near, and no page is already loading.
                if (totalOrderCount > loadedCount && totalItemCount > 0 && endHasBeenReached && !isLoading) {
                    isLoading = true;
                    // The page number is raised before the call, and fetchOrders captures this
                    // value as the page its reply belongs to.
                    pageIndex++;
                    String orderNotifyVal = AppState.getInstance().orderNote;
                    fetchOrders(orderNotifyVal);
                }
            }
        });

        filterContainer = findViewById(R.id.filterContainer);

        ArrayList<String> filterList = new ArrayList<>();
        filterList.add("Last 30 Days");
        filterList.add("Past Enquiries");
        filterList.add("Design Based");
        filterList.add("Inventory Based");

        // Single-choice list with "Last 30 Days" preselected. Its view is placed into
        // filterContainer rather than shown separately.
        SelectionDialog filterDialog = SelectionDialog.create(AllOrders.this);
        filterDialog.itemHeight = 50;
        filterDialog.itemIdBase = 0x008f39;
        filterDialog.groupIdBase = 0x008f36;
        filterDialog.setItems(filterList);
        filterDialog.textSize = 12;
        filterDialog.readOnly = false;
        filterDialog.selectedValue = "Last 30 Days";
        filterDialog.multiSelect = false;
        // Picking a filter re-runs the count request with the current tab, from page 0.
        filterDialog.listener = new SelectionDialog.SelectionListener() {
            @Override
            public void onSelected(int position, String selectedItem) {
                // Unlike the tab buttons, this does not clear allOrders. The page-0 reply clears
                // it before adding rows.
                pageIndex = 0;
                isLoading = false;
                String orderNotifyVal = AppState.getInstance().orderNote;
                fetchOrderCount(orderNotifyVal);
            }
        };

        filterContainer.addView(filterDialog.getView());
    }

    /**
     * Sends user, tab and company to get_order_count. On success it stores the count and, unless
     * the count text is "0", loads the page at the current pageIndex. A "0" count fetches nothing,
     * so the views keep their earlier visibility.
     */
    public final void fetchOrderCount(String orderNotifyVal) {
        searchEditText.setText(""); // the reloaded list is shown whole, not the search over the old rows
        //Fetching order count by calling api

        final String urlApi = apiEndpoints.baseUrl + apiEndpoints.apiPath + "Orders/get_order_count";
        // URL for the API call
        String user_id = orderNotifyVal;
        final HashMap<String, String> orderCountparams = new HashMap<>();
        orderCountparams.put("user_id", user_id);
        orderCountparams.put("date_tab_index", dateTabIndex);
        orderCountparams.put("company_code", CompanyConfig.getCompanyCode());

        ApiClient.sendRequest(AllOrders.this, urlApi, orderCountparams, true, "AllOrder", "get_order_count", new ApiClient.ApiCallback() {
            @Override
            public void onError(VolleyError error) {
                // A failed count request hides the list and shows the empty view, whatever rows
                // were loaded before.
                resultsContainer.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {
                // Show a loading indicator if needed
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString returns a numeric JSON count as its text, and that text, not the
                    // parsed number, decides whether a page is fetched.
                    String str = jsonObject.getString("count");
                    Logger2.v("response", "response--count " + str);
                    totalOrderCount = Integer.parseInt(str);

                    if (!str.equalsIgnoreCase("0")) {
                        String orderNotifyVal = AppState.getInstance().orderNote;
                        fetchOrders(orderNotifyVal);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged; the list and views stay as
                    // they were.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests page pageIndex of pageSize orders for the current user, tab and company. On success
     * it appends the parsed rows to allOrders and updates the adapter and the list, empty and
     * container visibility.
     */
    public final void fetchOrders(String orderNotifyVal) {
        final String urlApi = apiEndpoints.baseUrl + apiEndpoints.apiPath + "Orders";
        String user_id = orderNotifyVal;
        final HashMap<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("date_tab_index", dateTabIndex);
        params.put("page", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        params.put("company_code", CompanyConfig.getCompanyCode());
        // The tab and page are captured at request time so the callbacks can tell whether the
        // reply still matches what the screen is showing.
        final String requestTab = dateTabIndex;
        final int requestPage = pageIndex;

        ApiClient.sendRequest(AllOrders.this, urlApi, params, true, "AllOrder", "Orders", new ApiClient.ApiCallback() {
            @Override
            public void onError(VolleyError error) {
                // Example: the user is on page 1 of tab "0" and taps the second tab. dateTabIndex
                // becomes "1" and pageIndex 0, so the late page-1 reply fails this check and
                // leaves pageIndex and isLoading to the new request.
                if (!requestTab.equals(dateTabIndex) || requestPage != pageIndex) {
                    return;
                }
                isLoading = false;
                // A failed first page shows the empty view. A failed later page steps pageIndex
                // back, so the next scroll near the end retries the same page.
                if (pageIndex == 0) {
                    resultsContainer.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    pageIndex--;
                }
            }

            @Override
            public void onStart() {
                // Show a loading indicator if needed
            }

            @Override
            public void onSuccess(String result) {
                if (!requestTab.equals(dateTabIndex) || requestPage != pageIndex) {
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(result);

                    if(pageIndex == 0){
                        // Page 0 always starts from an empty list, which covers the filter path
                        // that does not clear beforehand.
                        allOrders.clear();
                    }

                    // Cleared before parsing, so even if parsing throws below, scrolling can
                    // request again.
                    isLoading = false;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Order2 order = new Order2();
                        // id, voucher_no, random_string, order_date, product_count, client_id and
                        // finalize_fields_data are required. A missing one throws, and the catch
                        // below stops this page, while the orders parsed before it stay in
                        // allOrders.
                        order.id = jsonObject.getString("id");
                        order.voucherNo = jsonObject.getString("voucher_no");
                        order.randomString = jsonObject.getString("random_string");
                        order.orderDate = jsonObject.getString("order_date");
                        // optString gives an empty string when order_url is absent.
                        order.orderUrl = jsonObject.optString("order_url");
                        String productCount = jsonObject.getString("product_count");
                        String clientId = jsonObject.getString("client_id");
                        // These optional flags default to "No", and client and session names
                        // default to an empty string.
                        order.canCancelOrder = jsonObject.has("can_cancel_order") ?
                                jsonObject.getString("can_cancel_order") : "No";
                        order.isDefaultStatus = jsonObject.has("is_default_status") ?
                                jsonObject.getString("is_default_status") : "No";
                        order.clientName = jsonObject.has("client_name") ? jsonObject.getString("client_name") : "";
                        order.sessionName = jsonObject.has("session_name") ? jsonObject.getString("session_name") : "";

                        // distributor, retailer and voucher_type are set only when present;
                        // otherwise they keep Order2's own default.
                        if (jsonObject.has("distributor")) {
                            order.distributor = jsonObject.getString("distributor");
                        }

                        if (jsonObject.has("retailer")) {
                            order.retailer = jsonObject.getString("retailer");
                        }

                        if (jsonObject.has("voucher_type")) {
                            order.voucherType = jsonObject.getString("voucher_type");
                        }

                        // Parse finalize_fields_data array
                        JSONArray finalizeFieldsArray = jsonObject.getJSONArray("finalize_fields_data");
                        ArrayList<Order2.OrderField> finalizeFieldsList = new ArrayList<>();
                        // Each element must carry both key and value, or the whole page stops
                        // here.
                        for (int j = 0; j < finalizeFieldsArray.length(); j++) {
                            JSONObject finalizeFieldJson = finalizeFieldsArray.getJSONObject(j);
                            Order2.OrderField orderField = new Order2.OrderField();
                            orderField.key = finalizeFieldJson.getString("key");
                            orderField.value = finalizeFieldJson.getString("value");

                            // Parsing distributor and retailer within finalize_fields_data
                            if (finalizeFieldJson.has("retailer")) {
                                String retailer = finalizeFieldJson.getString("retailer");
                            }
                            if (finalizeFieldJson.has("distributor")) {
                                String distributor = finalizeFieldJson.getString("distributor");
                            }
                            finalizeFieldsList.add(orderField);
                        }
                        order.fields = finalizeFieldsList;

                        order.totalLabels = new ArrayList<>();// Label
                        order.totalValues = new ArrayList<>();

                        // total is read with optJSONObject, so an order without "total" keeps
                        // empty totals.
                        JSONObject totalJsonObject = jsonObject.optJSONObject("total");
                        if (totalJsonObject != null) {
                            if (totalJsonObject.has("label") && totalJsonObject.has("values")) {
                                // label and values are paired by index, so values must have at
                                // least as many entries as label. For example, label
                                // ["Gold","Net"] with values ["10","8"] gives totalLabels [Gold,
                                // Net] and totalValues [10, 8].
                                for (int k = 0; k < totalJsonObject.getJSONArray("label").length(); k++) {
                                    order.totalLabels.add(totalJsonObject.getJSONArray("label").get(k).toString());// Label
                                    order.totalValues.add(totalJsonObject.getJSONArray("values").get(k).toString());
                                    // Value
                                }
                            }
                        }

                        allOrders.add(order);
                    }

                    // Notify the adapter that the data set has changed
                    if (adapter == null) {
                        // The first handled page creates the adapter over allOrders. Later pages
                        // change that same list and only need a notify.
                        adapter = new OrderListAdapter(AllOrders.this, allOrders);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();

                    }

                    // loadedCount is taken from the allOrders size and is what the scroll
                    // listener compares against totalOrderCount.
                    loadedCount = allOrders.size();
                    // Any rows switch all three views to the list. An empty reply on page 0 shows
                    // the empty view, while an empty later page leaves the list as it was.
                    if (allOrders != null && allOrders.size() > 0) {
                        resultsContainer.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {

                        //Only show empty view for first page
                        if(pageIndex==0){
                            resultsContainer.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure on the first page shows the empty view. On a later page the
                    // rows already loaded stay on screen.
                    if (pageIndex == 0) {
                        resultsContainer.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Builds a two-layer background: a full layer in selectedColor with a layer in unselectedColor
     * on top. The top layer is inset from the bottom by 8 px on large screens and 15 px otherwise.
     * For example, on a phone the bottom 15 px show selectedColor as an underline beneath the
     * unselected colour.
     */
    public final LayerDrawable createTabBackground(int selectedColor, int unselectedColor) {
        Drawable[] layers = new Drawable[2];

        // Background layer
        layers[0] = new ColorDrawable(selectedColor);

        // Top layer with the unselected color
        ColorDrawable secondLayer = new ColorDrawable(unselectedColor);
        layers[1] = secondLayer;

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);  // Base layer, no insets

        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        if (ViewUtils.isLargeScreen(this)) {
            layerDrawable.setLayerInset(1, 0, 0, 0, 8);
        } else {
            // Notice the inset to make the drawable smaller from the bottom
            layerDrawable.setLayerInset(1, 0, 0,0,15);
        }

        return layerDrawable;
    }
}
