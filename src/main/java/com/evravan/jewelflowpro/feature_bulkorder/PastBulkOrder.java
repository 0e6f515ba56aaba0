/*
 * Lists the user's past bulk orders. Each resume resets the shared change flag and requests the
 * list again. The request's onStart empties orders, and onSuccess parses every order and its item
 * lines into orders. Success and error both end in showOrders, which sets a fresh adapter on the
 * list and shows the empty text when nothing loaded.
 */
package com.evravan.jewelflowpro.feature_bulkorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.BulkOrderItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import api.ApiEndpoints;
import app.bulkorder.ui.PastBulkOrderAdapter;
import app.catalogue.AppState;
import app.dialogs2.ToolbarHelper;
import app.handlers.CallbackHandler;
import base.BaseActivity;
import bulkorder.PastBulkOrderItem;
import db.ApiClient;

/**
 * The user's confirmed bulk orders (Bulk_order/past_bulk_order_list); a tap opens one in
 * BulkOrderActivity VIEW mode, and the button starts a new bulk order (BulkOrderActivity NORMAL).
 */
public class PastBulkOrder extends BaseActivity {
    /**
     * Shared by the request callbacks and showOrders, and handed to the adapter as the same list.
     * In this class it changes only in a load's onStart and onSuccess.
     */
    public final ArrayList<PastBulkOrderItem> orders = new ArrayList<>();
    public RecyclerView list;
    public TextView emptyText;
    public ApiEndpoints serverConfig;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_past_bulk_order);
        new ToolbarHelper().setupToolbar(this, null, getString(R.string.bulk_order));
        serverConfig = new ApiEndpoints(this);
        list = findViewById(R.id.past_bulk_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        emptyText = findViewById(R.id.past_bulk_empty);
        Button newOrder = findViewById(R.id.past_bulk_new);
        newOrder.setOnClickListener(v -> startActivity(new Intent(this, BulkOrderActivity.class)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // this list reloads on every return, so it takes the "bulk order changed" flag a confirm leaves
        AppState.getInstance().isRegistered = false;
        loadOrders();
    }

    /**
     * Sends AppState.orderNote as user_id. The callback is anonymous so that it can fill orders
     * and call showOrders directly.
     */
    public final void loadOrders() {
        String url = serverConfig.baseUrl + serverConfig.apiPath + "Bulk_order/past_bulk_order_list";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppState.getInstance().orderNote);
        ApiClient.sendRequest(this, url, params, true, "PastBulkOrder", "Bulk_order/past_bulk_order_list", new ApiClient.ApiCallback() {
            @Override
            public void onStart() {
                // Clearing here means that when the reply fails, onError shows an empty list with
                // the empty text rather than the previous orders.
                orders.clear();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        PastBulkOrderItem item = new PastBulkOrderItem();
                        // voucher_no fills both name and voucherNo. Keys read with getString throw
                        // when absent, while optString fields fall back to an empty string.
                        item.name = o.getString("voucher_no");
                        item.voucherNo = o.getString("voucher_no");
                        item.printUrl = o.optString("print_url");
                        item.customer = o.optString("customer");
                        item.status = o.optString("status");
                        item.totalPieces = o.getJSONObject("total").getString("total_pieces");
                        item.totalWeight = o.getJSONObject("total").getString("total_wt");
                        // gms mirrors the total weight, and amount is a pieces label: total_pieces
                        // "12" gives amount "12 Pcs".
                        item.gms = item.totalWeight;
                        item.amount = item.totalPieces + " Pcs";
                        // Each order's items array becomes BulkOrderItem lines. Every line key is
                        // required, so one incomplete line aborts the parse.
                        JSONArray lines = o.getJSONArray("items");
                        for (int k = 0; k < lines.length(); k++) {
                            JSONObject l = lines.getJSONObject(k);
                            BulkOrderItem line = new BulkOrderItem();
                            line.id = l.getString("id");
                            line.userId = l.getString("user_id");
                            line.catId = l.getString("cat_id");
                            line.catName = l.getString("cat_name");
                            line.pieces = l.getString("pieces");
                            line.wtRangeFrom = l.getString("wt_range_from");
                            line.wtRangeTo = l.getString("wt_range_to");
                            line.catHierarchy = l.getString("cat_hierarchy");
                            line.itemRemark = l.getString("item_remark");
                            line.totalWt = l.getString("total_wt");
                            item.items.add(line);
                        }
                        // An order is added only after all its lines parse. A bad entry stops the
                        // loop, but orders already added stay and are still shown.
                        orders.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called outside the try, so the list and empty text refresh even when parsing
                // failed.
                showOrders();
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure still redraws the list, showing whatever onStart left,
                // normally an empty list with the empty text.
                showOrders();
            }
        });
    }

    /**
     * Builds a new adapter on each call instead of updating the old one. The empty text is visible
     * only when orders has no entries.
     */
    public final void showOrders() {
        PastBulkOrderAdapter adapter = new PastBulkOrderAdapter();
        adapter.items = orders;
        adapter.host = new CallbackHandler(this, 0);
        list.setAdapter(adapter);
        emptyText.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
        emptyText.setText(getString(R.string.empty_response));
    }
}
