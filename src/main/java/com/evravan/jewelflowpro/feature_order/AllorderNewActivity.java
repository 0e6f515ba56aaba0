/*
 * Shows a paged, searchable list of orders fetched from the server, filtered by an order status
 * chosen in a selector that the server's own response builds. The activity sets up themed views,
 * then asks for page 0, and each later request goes through fetchOrders with the shared pageIndex,
 * statusId and searchText fields. Its callback parses the JSON into Order2 objects in the shared
 * orders list, which the adapter reads, and rebuilds the status selector from the response's
 * status groups. Scrolling down near the end asks for the next page; a search, clearing the
 * search, or returning while AppState.isBusy is set starts again from page 0. A request counter
 * drops responses that a newer request has overtaken.
 */
package com.evravan.jewelflowpro.feature_order;

import app.adapter.OrderListAdapter2;
import app.util.MapTextHelper;
import app.util.StringConcat;
import base.BaseActivity;
import app.catalogue.AlertDialogHelper;
import app.catalogue.AppState;
import app.catalogue.DrawableUtils;
import app.catalogue.ViewUtils;
import api.ApiEndpoints;
import network.NetworkChecker;
import app.data.GridSpacingDecoration;
import app.dialogs2.ToolbarHelper;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import db.ApiClient;
import app.order.listeners.AllOrderItemSelectListener;
import app.fragments.SelectionDialog;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Order2;
import com.evravan.jewelflowpro.common.models.OrderImage;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are public, and onSuccess, onError, setupStatusFilter and the scroll listener all
 * read and write the same paging and loading fields.
 */
public class AllorderNewActivity extends BaseActivity {

    /**
     * statusGroupLayout hosts the status selector built in setupStatusFilter; emptyLayout is shown
     * instead of the list when page 0 has no orders or fails.
     */
    public LinearLayout statusGroupLayout, emptyLayout;

    public RecyclerView orderList;
    /**
     * The one list the adapter is built on: it is cleared and refilled in place, never replaced,
     * so notifyDataSetChanged sees the new contents.
     */
    public final ArrayList<Order2> orders = new ArrayList<>();
    public RelativeLayout listContainer;

    /**
     * Zero-based page number sent as "page"; a scroll raises it by one, and onError lowers it
     * again for a failed later page.
     */
    public int pageIndex = 0;
    public final int pageSize =10;
    public ApiEndpoints apiUrls;
    public OrderListAdapter2 orderAdapter;
    public EditText searchInput;
    public ImageView clearSearchButton;
    public GridLayoutManager layoutManager;
    /**
     * Filled on each scroll: firstVisibleItem gets the attached child count and visibleItemCount
     * gets the first visible adapter position, and their sum is compared with totalItemCount.
     */
    public int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * Sent as status_id; "0" is the value used before the server has returned any status groups.
     */
    public String statusId = "0";
    /**
     * True from a request's onStart until the latest response or error is handled; the scroll
     * listener starts no new page while it is set.
     */
    public boolean isLoading = false;
    /**
     * Titles of statusGroups at the same indices; it is the list the selector displays.
     */
    public final ArrayList<String> statusNames =new ArrayList<>();
    /**
     * Index of the last status group whose is_selected was "1" in a response; it keeps its old
     * value when none is.
     */
    public int selectedStatusIndex =0;

    /**
     * Each entry keeps the group id in id, the title in title and the is_selected flag in file.
     */
    public final ArrayList<OrderImage> statusGroups = new ArrayList<>();
    /**
     * Created once by setupStatusFilter; later responses only update its items.
     */
    public SelectionDialog statusFilter;

    /**
     * Sent as order_no, so an empty string asks for orders without a number filter.
     */
    public String searchText="";
    /**
     * Set after a near-end scroll so that further downward scrolling does not ask again; a new
     * drag or an upward scroll clears it.
     */
    public boolean pagingRequested = false;
    /**
     * Number of the latest request. Responses to earlier requests are ignored.
     */
    private int latestRequest = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fixFontScale is static but the shared instance is created first, as DrawableUtils is
        // further down.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.activity_all_order2);

        // The "mode" extra is read but its value is not kept.
        if (getIntent()!=null) {
            if (getIntent().hasExtra("mode")) {
                getIntent().getStringExtra("mode");
            }
        }

        String company = getString(R.string.my_orders);

        new ToolbarHelper().setupToolbar(this, null, company);

        View listHeader = findViewById(R.id.headerLayout);

        listHeader.setBackgroundColor(AppUtils.getConfigColor("cart_group_by_label_color"));

        statusGroupLayout =  findViewById(R.id.filterSection);

        statusGroupLayout.setBackgroundColor(AppUtils.getConfigColor("cart_group_by_bg_color"));

        TextView title =  findViewById(R.id.filterTitle);
        title.setTextColor(AppUtils.getConfigColor("cart_group_by_label_color"));

        listContainer =  findViewById(R.id.listContainer);

        listContainer.setBackgroundColor(AppUtils.getConfigColor("all_order_cell_bg_color"));

        searchInput =  findViewById(R.id.searchInput);

        if (DrawableUtils.instance == null) {
            DrawableUtils.instance = new DrawableUtils();
        }
        searchInput.setBackground(DrawableUtils.get().createBackground(
                this, AppUtils.getConfigColor("all_order_cell_hairline_color"),
                AppUtils.getConfigColor("all_order_cell_bg_color"), 4, 2));

        searchInput.setTextColor(AppUtils.getConfigColor("all_order_cell_title_fg_color"));

        searchInput.setHintTextColor(AppUtils.getConfigColor("all_order_cell_hairline_color"));

        clearSearchButton =  findViewById(R.id.clearSearchButton);

        clearSearchButton.setColorFilter(AppUtils.getConfigColor("all_order_cell_title_fg_color"));

        // orders is a new empty list here, so this always hides the list container until the first
        // response arrives.
        if (orders!=null) {
            if (orders.size()>0)
                listContainer.setVisibility(View.VISIBLE);
            else
                listContainer.setVisibility(View.GONE);
        } else {
            listContainer.setVisibility(View.GONE);
        }

        // Only the keyboard's search action starts a new search; other editor actions return false
        // and are handled as usual.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                // The clear button stays hidden until the first search and is not hidden again
                // when the search is cleared.
                clearSearchButton.setVisibility(View.VISIBLE);

                // Reset data and pagination
                orders.clear();
                // Emptying the list before the request means the old results vanish at once
                // instead of showing until the response arrives.
                if (orderAdapter != null) orderAdapter.notifyDataSetChanged();
                pageIndex =0; // Reset to first page

                // Get the search text and filter data
                 searchText = v.getText().toString();

                // The text is sent as order_no; statusId is whatever the field holds, so a search
                // stays inside the selected status.
                fetchOrders(AppState.getInstance().orderNote, statusId, searchText);

                searchInput.clearFocus();
                return true;
            }
            return false;
        });



        // Unlike the search action, this does not clear orders at once; the old rows stay until
        // onSuccess clears them because pageIndex is 0.
        clearSearchButton.setOnClickListener(v -> {

            searchInput.setText("");
            searchText = searchInput.getText().toString();

            pageIndex =0; // Reset to first page
            fetchOrders(AppState.getInstance().orderNote, statusId, searchText);

        });

        emptyLayout =  findViewById(R.id.emptyDataSection);
        TextView itemTitle = findViewById(R.id.itemTitle);

        emptyLayout.setBackgroundColor(AppUtils.getConfigColor("all_order_bg_color"));

        itemTitle.setTextColor(AppUtils.getConfigColor("all_order_cell_title_fg_color"));

        ImageView emptyImg =  findViewById(R.id.emptyImg);


        orderList = findViewById(R.id.orderList);
        orderList.setHasFixedSize(true);

        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // Large screens show three order cards per row, others a single column.
        if (ViewUtils.isLargeScreen(this)) {
            layoutManager = new GridLayoutManager(this, 3);

            orderList.addItemDecoration(new GridSpacingDecoration(4, 2));
        } else {
            layoutManager = new GridLayoutManager(this, 1);
            orderList.addItemDecoration(new GridSpacingDecoration(4, 1));
        }
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        orderList.setLayoutManager(layoutManager);

        orderList.setBackgroundColor(AppUtils.getConfigColor("all_order_bg_color"));

        apiUrls = new ApiEndpoints(this);
        NetworkChecker networkAuth = new NetworkChecker(this);
        networkAuth.isConnected();
        // With no connection only the error dialog is shown and no page is requested; nothing here
        // retries once the connection returns.
        boolean isInternetAvailable = networkAuth.isConnected();
        if (!isInternetAvailable) {
            runOnUiThread(() -> {
                AlertDialogHelper.getInstance();
                AlertDialogHelper.showErrorDialog(
                        AllorderNewActivity.this, "Internet Connection",
                        "You don't have internet connection"
                );
            });
        } else {
            // The first request always starts with status "0" and page 0.
            statusId = "0";
            fetchOrders(AppState.getInstance().orderNote, statusId, searchText);
        }

        // Scroll listener for pagination
        orderList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // A new drag allows one more page request even if the previous near-end scroll
                // already asked for one.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    pagingRequested = false;

                }
            }

            @Override
            public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                layoutManager.getItemCount();

                layoutManager.findFirstCompletelyVisibleItemPosition();
                // Example: with 10 orders loaded, 4 child views attached and the first visible
                // position at 6, the sum 4 + 6 reaches 10 and the next page is requested.
                firstVisibleItem = layoutManager.getChildCount();
                totalItemCount =    layoutManager.getItemCount();
                visibleItemCount = layoutManager.findFirstVisibleItemPosition();

                // Only downward scrolling can trigger paging; upward scrolling just re-arms the
                // trigger.
                if (dy > 0) {
                    // Check if we need to load more data
                    if (!pagingRequested && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                        // If a load is still running, pagingRequested is still set below, so this
                        // scroll gesture will not ask again after the load finishes.
                        if (!isLoading) {
                            isLoading = true;
                            pageIndex++; // Increment to load next page
                            fetchOrders( AppState.getInstance().orderNote,statusId, searchText);
                        }
                        pagingRequested =true;
                    }
                } else if (dy <0) {
                    pagingRequested = false;
                }
            }
        });

    }

    /**
     * Builds the order_list request from the current pageIndex and pageSize plus the given status
     * and search text; the callback decides from pageIndex whether to replace or append orders.
     */
    public final void fetchOrders(String orderNote, String statusId, String searchText) {
        // Every call takes a new number, so only the response to the most recent call is applied;
        // an older response that arrives later is ignored.
        final int requestId = ++latestRequest;
        // The URL is the endpoint's base URL followed by its API path and "Orders/order_list".
        String url = StringConcat.appendToString(new StringBuilder().append(apiUrls.baseUrl), apiUrls.apiPath, "Orders/order_list");
        // The orderNote argument is sent as user_id, and date_tab_index is always empty.
        HashMap params = MapTextHelper.mapOf(
                "user_id", orderNote,
                "date_tab_index", ""
        );
        params.put("page", String.valueOf(pageIndex));
        params.put("page_size", String.valueOf(pageSize));
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("status_id", statusId);
        params.put("order_no", searchText);


        Log.d("urlorder",url+params);

        // The flag, the "AllOrder" tag and the path string are passed to ApiClient as they stand;
        // the callback below gets the result.
        ApiClient.sendRequest(
                this, url, params, true, "AllOrder",
                "Orders/order_list",

                // ApiCallback instance
                new ApiClient.ApiCallback() {
                    @Override
                    public final void onStart() {
                        // Set for every request, including ones whose responses will later be
                        // dropped as stale.
                        isLoading = true;

                    }

                    @Override
                    public final void onSuccess(String response) {
                        // A stale response returns before touching any state, leaving isLoading
                        // for the latest request's callback to reset.
                        if (requestId != latestRequest) return;
                        try {
                            JSONObject obj = new JSONObject(response);

                            // Clear the existing data if it's the first page
                            if (pageIndex == 0) {
                                orders.clear();

                            }
                            // When status_group is present both parallel lists are rebuilt from
                            // scratch, so the selector always matches the latest response.
                            if (obj.has("status_group")) {
                                statusGroups.clear();
                                statusNames.clear();

                                // The array is looked up again on each pass; the loop count and
                                // the entries come from the same array.
                                for (int i = 0; i < obj.getJSONArray("status_group").length(); i++) {
                                    JSONObject statusObj = obj.getJSONArray("status_group").getJSONObject(i);
                                    OrderImage item = new OrderImage();
                                    item.id = statusObj.getString("id");
                                    item.title = statusObj.getString("order_status");
                                    item.file = statusObj.getString("is_selected");
                                    // If several groups are marked "1", the last one wins; if none
                                    // is, the previous index stays.
                                    if (statusObj.getString("is_selected").equalsIgnoreCase("1"))
                                        selectedStatusIndex = i;

                                    statusNames.add(statusObj.getString("order_status"));

                                    statusGroups.add(item);
                                }


                                // An empty status_group leaves the selector as it was, only with
                                // its backing lists cleared.
                                if (statusGroups.size()>0)
                                    setupStatusFilter(AllorderNewActivity.this);

                            }

                            // Parse new orders from the current page
                            if (obj.has("order_list")) {
                                // Any missing required key such as id, voucher_no, status_name or
                                // finalize_fields_data throws, jumping to the catch below with the
                                // orders parsed so far still in the list.
                                for (int i = 0; i < obj.getJSONArray("order_list").length(); i++) {
                                    JSONObject ord = obj.getJSONArray("order_list").getJSONObject(i);

                                    Order2 order = new Order2();
                                    order.orderId_No = ord.getString("id");
                                    order.orderName = ord.getString("voucher_no");
                                    order.random_string = ord.getString("random_string");

                                    order.orderDate = ord.getString("order_date");
                                    order.orderUrl = ord.optString("order_url");
                                    order.orderName = ord.getString("voucher_no");
                                    ord.getString("product_count");
                                    ord.getString("client_id");
                                    order.status_ID = ord.getString("order_status_master_id");
                                    order.status = ord.getString("status_name");

                                    // Absent flags default to "No"; canTrack is taken from
                                    // is_default_status.
                                    order.canCancelOrder = ord.has("can_cancel_order")?
                                            ord.getString("can_cancel_order") : "No";
                                    order.canTrack = ord.has("is_default_status")?
                                            ord.getString("is_default_status"): "No";
                                    order.orderName = ord.getString("voucher_no");
                                    order.random_string = ord.getString("random_string");

                                    if (ord.has("status_bg_color")) {
                                        order.statusBgColor = ord.getString("status_bg_color");
                                    } else {
                                        order.statusBgColor = "";
                                    }

                                    if (ord.has("status_fg_color")) {
                                        order.statusFgColor = ord.getString("status_fg_color");
                                    } else {
                                        order.statusFgColor = "";
                                    }

                                    if (ord.has("client_name")) {
                                        order.clientName = ord.getString("client_name");
                                    } else {
                                        order.clientName = "";
                                    }

                                    if (ord.has("session_name")) {
                                        order.sessionName = ord.getString("session_name");
                                    } else {
                                        order.sessionName = "";
                                    }
                                    // distributor, retailer and voucher_type are set only when
                                    // present, so they otherwise keep whatever a new Order2 starts
                                    // with.
                                    if (ord.has("distributor")) {
                                        order.distributor = ord.getString("distributor");
                                    }
                                    if (ord.has("retailer")) {
                                        order.retailer = ord.getString("retailer");
                                    }

                                    if (ord.has("voucher_type")) {
                                        order.voucherType = ord.getString("voucher_type");
                                    }
                                    if (ord.has("cri_number")) {
                                        order.CRI_Number = ord.getString("cri_number");
                                    } else {
                                        order.CRI_Number = "";
                                    }
                                    if (ord.has("person_name")) {
                                        order.contactName = ord.getString("person_name");
                                    } else {
                                        order.contactName = "";
                                    }

                                    // Each entry becomes an OrderField with key and value; show is
                                    // set only when visible_allorder_list is present.
                                    JSONArray orderFields = ord.getJSONArray("finalize_fields_data");

                                    ArrayList<Order2.OrderField> items = new ArrayList<>();
                                    for (int j = 0; j < orderFields.length(); j++) {
                                        JSONObject dataObj = orderFields.getJSONObject(j);
                                        Order2.OrderField orderField = new Order2.OrderField();

                                        if (dataObj.has("visible_allorder_list")) {
                                            orderField.show = dataObj.getString("visible_allorder_list");
                                        }

                                        orderField.key = dataObj.getString("key");
                                        orderField.value = dataObj.getString("value");
                                        if (dataObj.has("retailer")) {
                                            dataObj.getString("retailer");
                                        }
                                        if (dataObj.has("distributor")) {
                                            dataObj.getString("distributor");
                                        }
                                        items.add(orderField);
                                    }
                                    order.fields = items;


                                    // labels and values are kept as two lists of equal use: entry
                                    // k of labels names entry k of values.
                                    ArrayList<String> labels = new ArrayList<>();
                                    ArrayList<String> values = new ArrayList<>();

                                    // "total" may be an object with label and values arrays; if it
                                    // is anything else, both lists stay empty.
                                    if (ord.has("total")) {
                                        try {
                                            // getJSONObject throws when total is not an object,
                                            // which sends control to the catch that only checks
                                            // whether it is an array.
                                            JSONObject jsonObject = ord.getJSONObject("total");
                                            if (jsonObject.has("label") && jsonObject.has("values")) {

                                                // The loop runs over the label array's length; if
                                                // values is shorter, get throws after that label was
                                                // already added and the catch takes over.
                                                for (int k = 0; k < jsonObject.getJSONArray("label").length(); k++) {
                                                    labels.add(jsonObject.getJSONArray("label").get(k).toString());

                                                    values.add(jsonObject.getJSONArray("values").get(k).toString());
                                                }
                                            }
                                            System.out.println("The JSON string represents an object.");
                                        } catch (JSONException er) {
                                            try {
                                                ord.getJSONArray("total");
                                                System.out.println("The JSON string represents an array.");
                                            } catch (JSONException arrErr) {
                                                // Handle case where it's neither an object nor an array
                                                System.out.println("The JSON string is neither an object nor an array.");
                                            }
                                        }
                                    }

                                    order.totalLabels = labels;
                                    order.totalValues = values;

                                    // Orders are appended in the order the server returns them,
                                    // after any orders kept from earlier pages.
                                    orders.add(order);
                                }
                            }

                            // Notify the adapter of data changes
                            if (orderAdapter == null) {
                                // The adapter is created with the first successful response and
                                // reused afterwards, since it holds the same orders list.
                                orderAdapter = new OrderListAdapter2(AllorderNewActivity.this, orders);
                                orderList.setAdapter(orderAdapter);
                            } else {
                                orderAdapter.notifyDataSetChanged();
                            }

                            orderAdapter.getItemCount();

                            // orders is final and never null, so only its size decides which view
                            // shows.
                            if (orders != null) {
                                if (orders.size() > 0) {
                                    listContainer.setVisibility(View.VISIBLE);
                                    orderList.setVisibility(View.VISIBLE);
                                    emptyLayout.setVisibility(View.GONE);

                                } else {
                                    // An empty later page leaves the current list on screen.
                                    if (pageIndex == 0) {
                                        // If the first page is empty, show the empty layout

                                        listContainer.setVisibility(View.GONE);
                                        orderList.setVisibility(View.GONE);
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure skips the adapter update; on page 0 the empty view
                            // is shown even if some orders were added before the failure.
                            e.printStackTrace();
                            if (pageIndex == 0) {
                                listContainer.setVisibility(View.GONE);
                                orderList.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        // Reached after both success and parse failure, so scrolling can ask for a
                        // page again.
                        isLoading = false;

                    }

                    // Only the latest request's failure changes state; older failures are dropped
                    // like older successes.
                    @Override
                    public final void onError(VolleyError error) {
                        if (requestId != latestRequest) return;
                        // As with parse failures, only a failing first page switches to the empty
                        // view. A failing later page is asked for again on the next scroll.
                        if (pageIndex == 0) {
                            listContainer.setVisibility(View.GONE);
                            orderList.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            // Undoing the increment made by the scroll listener keeps the next
                            // request on the same page number.
                            pageIndex--;
                        }

                        isLoading = false;
                    }
                }

        );
    }

    /**
     * Static and given the activity, so it can be called from the response callback; it shows the
     * selector section and either refreshes the existing selector or builds it the first time.
     */
    public static void setupStatusFilter(AllorderNewActivity activity) {
        activity.statusGroupLayout.setVisibility(View.VISIBLE);

        if ( activity.statusFilter!=null) {

            // Only the items are refreshed here; the selected index is not reapplied from
            // selectedStatusIndex.
            activity.statusFilter.updateItems(activity.statusNames);

        } else {

            // The section's second child is removed before the new selector view is appended, so
            // the section keeps one selector after its first child.
            if (activity.statusGroupLayout.getChildCount() >= 2)
                activity.statusGroupLayout.removeViewAt(1);

            SelectionDialog filter = SelectionDialog.create(activity);
            filter.itemHeight = 50;
            filter.groupIdBase = 36665;
            filter.itemIdBase = 36662;
            filter.setItems(activity.statusNames);
            filter.multiSelect = false;
            // The server-marked status is applied only when the selector is first built.
            filter.selectedIndex= activity.selectedStatusIndex;
            filter.textSize = 12;

            filter.equalWidth = false;
            filter.allCaps = false;
            filter.setColors(
                    AppUtils.getConfigColor("button_unselected_bg_color"),
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("button_unselected_fg_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color"),
                    AppUtils.getConfigColor("button_unselected_border_color"),
                    AppUtils.getConfigColor("btn_primary_color")
            );

            // Choices in the selector reach the activity through this listener, which is given the
            // activity itself.
            filter.listener = new AllOrderItemSelectListener(activity);
            activity.statusFilter = filter;
            activity.statusGroupLayout.addView( filter.getView());
        }
    }



    @Override
    public final void onResume() {
        super.onResume();
        // AppState.isBusy acts as a one-time signal: it is cleared here so the reload happens once
        // per setting.
        if (AppState.getInstance().isBusy) {
            AppState.getInstance().isBusy = false;

            // Search is reset along with the page, so the reload shows the first page without a
            // number filter.
            searchInput.setText("");
            searchText = "";
            searchInput.clearFocus();
            pageIndex =0;

            // The local copy is used only for this request; the statusId field keeps its value for
            // later paging and searches.
            String statusId = this.statusId;
            if (statusFilter!=null) {
                if (this.statusGroups.size()>0) {
                    // The selector's selectedIndex must be a valid index into statusGroups, which
                    // has one entry per selector item.
                    statusId = this.statusGroups.get(statusFilter.selectedIndex).id;
                }
            }
            // With pageIndex at 0, the response replaces the current list instead of appending to
            // it.
            fetchOrders(AppState.getInstance().orderNote, statusId, searchText);
        }
    }


}
