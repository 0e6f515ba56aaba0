/*
 * Shows the user's pending bulk-order lines in a grid so they can be submitted, or shows a past
 * bulk order read-only. onCreate reads an optional "mode" extra. In VIEW mode the list and totals
 * come from the parcelled past order and the submit button is hidden; otherwise loadBulkItems
 * fetches the temporary list from the server. Rows go into the shared bulkItems list, which
 * bindItemsAdapter hands to a new adapter, while totalPieces and totalWeight hold the strings that
 * updateTotals copies into the header. onResume reloads when the shared AppState flag isRegistered
 * is set. Submitting opens BulkOrderFinalize or a remark dialog, depending on whether the session
 * has a client id.
 */
package com.evravan.jewelflowpro.feature_bulkorder;

import app.catalogue.ViewUtils;
import app.catalogue.AppState;

import app.order.listeners.DismissDialogOnClick;
import app.order.listeners.DismissAlertOnClick;
import bulkorder.ConfirmBulkOrderClickListener;
import bulkorder.BulkOrderCallbacks;
import bulkorder.PastBulkOrderItem;

import app.dialogs2.ToolbarHelper;
import app.dialogs2.ToastHelper;

import api.ApiEndpoints;

import app.helpers.AppUtils;

import app.bulkorder.ui.BulkOrderAdapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.BulkOrderItem;
import com.evravan.jewelflowpro.feature_other.WebViewActivity;

import db.ApiClient;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BulkOrderActivity extends BaseActivity {
    public static final int zeroValue = 0;

    public TextView totalPiecesView, totalWeightView, emptyText;
    public RecyclerView itemList;
    public Button finalizeButton;

    /**
     * Created in onCreate before the first loadBulkItems call; loadBulkItems builds its URL from
     * this object's base URL and API path, so it must be set before any load.
     */
    public ApiEndpoints serverConfig;
    /**
     * The adapter receives this same list reference, so clearing or adding here changes what the
     * grid shows once it is notified or rebound.
     */
    public final ArrayList<BulkOrderItem> bulkItems = new ArrayList<>();

    /**
     * Totals are kept as the server's strings. Every empty, failed or unparsable load resets them
     * to "0" and "0.000".
     */
    public String totalPieces = "0";
    public String totalWeight = "0.000";
    /**
     * "NORMAL" unless the intent says otherwise; every check against it is case-insensitive, and
     * the adapter is given the same value.
     */
    public String mode = "NORMAL";
    /**
     * Set only when the intent carries "mode"; the VIEW-mode title, list, totals and print action
     * all dereference it.
     */
    public PastBulkOrderItem viewedItem;

    /**
     * Posts the user id held in AppState.orderNote to temp_bulk_order_list and rebuilds bulkItems
     * from the reply, switching between the grid and the empty-state text.
     */
    public final void loadBulkItems() {
        String url = serverConfig.baseUrl + serverConfig.apiPath + "Bulk_order/temp_bulk_order_list";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppState.getInstance().orderNote);
        ApiClient.sendRequest(this, url, params, true, "BulkOrderItemActivity", "Bulk_order/temp_bulk_order_list", new ApiClient.ApiCallback() {
            @Override
            public void onStart() {
                // Clearing and notifying before the reply arrives keeps the current adapter from
                // showing rows from an earlier load.
                bulkItems.clear();
                if (itemList.getAdapter() != null) {
                    itemList.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    // If the reply has no "total" object, the previous totals stay in place.
                    if (root.has("total")) {
                        totalPieces = root.getJSONObject("total").getString("total_pieces");
                        totalWeight = root.getJSONObject("total").getString("total_wt");
                    }
                    // The server's error message becomes the empty-state text. It is only visible
                    // if the list ends up empty.
                    if (root.has("error")) {
                        emptyText.setText(root.getString("error"));
                    }
                    // Each field is read with getString, so a row missing any key throws and lands
                    // in the catch block below.
                    if (root.has("item_list")) {
                        JSONArray array = root.getJSONArray("item_list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            BulkOrderItem item = new BulkOrderItem();
                            item.id = obj.getString("id");
                            item.userId = obj.getString("user_id");
                            item.catId = obj.getString("cat_id");
                            item.catName = obj.getString("cat_name");
                            item.pieces = obj.getString("pieces");
                            item.wtRangeFrom = obj.getString("wt_range_from");
                            item.wtRangeTo = obj.getString("wt_range_to");
                            item.catHierarchy = obj.getString("cat_hierarchy");
                            item.itemRemark = obj.getString("item_remark");
                            item.totalWt = obj.getString("total_wt");
                            bulkItems.add(item);
                        }
                    }
                    // With no rows, the zero totals are shown directly. Otherwise a new adapter is
                    // bound, and binding also refreshes the totals.
                    if (bulkItems == null || bulkItems.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        itemList.setVisibility(View.GONE);
                        totalPieces = "0";
                        totalWeight = "0.000";
                        updateTotals();
                    } else {
                        emptyText.setVisibility(View.GONE);
                        itemList.setVisibility(View.VISIBLE);
                        bindItemsAdapter();
                    }
                } catch (Exception ex) {
                    // Any parse failure is treated the same as an empty list: the empty view is
                    // shown and the totals are zeroed.
                    ex.printStackTrace();
                    emptyText.setVisibility(View.VISIBLE);
                    itemList.setVisibility(View.GONE);
                    totalPieces = "0";
                    totalWeight = "0.000";
                    updateTotals();
                }
            }

            @Override
            public void onError(VolleyError err) {
                // A network failure also shows the empty state. emptyText keeps whatever text it
                // had before.
                emptyText.setVisibility(View.VISIBLE);
                itemList.setVisibility(View.GONE);
                totalPieces = "0";
                totalWeight = "0.000";
                updateTotals();
            }
        });
    }

    /**
     * Builds a fresh adapter on every call, wired to the shared list, a callbacks object bound to
     * this activity, and the current mode. It then pushes the current totals to the header.
     */
    public final void bindItemsAdapter() {
        BulkOrderCallbacks callbacks = new BulkOrderCallbacks(this);
        BulkOrderAdapter adapter = new BulkOrderAdapter();
        adapter.items = bulkItems;
        adapter.host = callbacks;
        adapter.mode = mode;
        itemList.setAdapter(adapter);
        updateTotals();
    }

    /**
     * Only writes the cached strings to the views, so it must run after onCreate has found
     * totalPiecesView and totalWeightView.
     */
    public final void updateTotals() {
        totalPiecesView.setText(totalPieces);
        totalWeightView.setText(totalWeight);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_bulk_order);
        // Mode and the parcelled item are read together, and only when "mode" is present. A plain
        // launch keeps NORMAL mode and a null viewedItem.
        if (getIntent() != null && getIntent().hasExtra("mode")) {
            mode = getIntent().getStringExtra("mode");
            viewedItem = getIntent().getParcelableExtra("item");
        }
        String title = getString(R.string.bulk_order);
        // The past-order title appends the order's name, so VIEW mode needs the "item" extra.
        if (mode.equalsIgnoreCase("VIEW")) {
            title = getString(R.string.bulk_order_past_details) + viewedItem.name;
        }
        new ToolbarHelper().setupToolbar(this, null, title);

        totalPiecesView = findViewById(R.id.total_pieces_view);
        totalWeightView = findViewById(R.id.total_weight_view);
        emptyText = findViewById(R.id.empty_text);
        itemList = findViewById(R.id.item_list);
        itemList.setHasFixedSize(true);
        // Make sure the shared ViewUtils instance exists
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // Two columns on large screens and one otherwise.
        int no_of_grid = ViewUtils.isLargeScreen(this) ? 2 : 1;
        final GridLayoutManager llm = new GridLayoutManager(this, no_of_grid);
        itemList.setLayoutManager(llm);
        finalizeButton = findViewById(R.id.submit_button);
        finalizeButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        finalizeButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        finalizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three branches. If there are items and the session client_id is empty, the
                // finalize screen opens. If there are items and a client id exists, the remark
                // dialog opens. With no items, a toast is shown.
                if (bulkItems != null && bulkItems.size() > 0 && app.prefs.SessionPrefs.getSetting(BulkOrderActivity.this, "client_id").isEmpty()) {
                    // A user with no client of their own (a salesperson) picks the party, the
                    // date and the remarks on BulkOrderFinalize.
                    startActivity(new Intent(BulkOrderActivity.this, BulkOrderFinalize.class));
                } else if (bulkItems != null && bulkItems.size() > 0) {
                    // The dialog variable ends up holding the instance returned by show(), and the
                    // close, cancel and confirm listeners all receive that instance.
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_bulk_order_submit, null, false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(BulkOrderActivity.this).setView(dialogView);
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    dialog = builder.show();

                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }

                    if (ViewUtils.isLargeScreen(BulkOrderActivity.this)) {
                        if (ViewUtils.instance == null) {
                            ViewUtils.instance = new ViewUtils();
                        }
                        // On large screens the dialog width is fixed at 500 dp, converted to
                        // pixels, and the height wraps its content.
                        dialog.getWindow().setLayout(ViewUtils.dpToPx(BulkOrderActivity.this, 500), WindowManager.LayoutParams.WRAP_CONTENT);
                    }

                    TextView dialogTitle = dialogView.findViewById(R.id.dtitle);
                    ImageView closeBtn = dialogView.findViewById(R.id.d_close_btn);
                    Button dCancelBtn = dialogView.findViewById(R.id.d_cancel_btn);
                    Button dOkBtn = dialogView.findViewById(R.id.d_ok_btn);
                    EditText remarkField = dialogView.findViewById(R.id.remark_edit_text);
                    dialogTitle.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
                    dialogTitle.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                    dOkBtn.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
                    closeBtn.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                    closeBtn.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_IN);
                    closeBtn.setOnClickListener(new DismissDialogOnClick(dialog));
                    dCancelBtn.setOnClickListener(new DismissAlertOnClick(dialog));
                    // Confirming hands the remark field and the dialog to
                    // ConfirmBulkOrderClickListener, which reads the remark itself.
                    dOkBtn.setOnClickListener(new ConfirmBulkOrderClickListener(BulkOrderActivity.this, remarkField, dialog));

                } else {
                    ToastHelper.showToast(BulkOrderActivity.this, 0, getString(R.string.empty_bulk_order_toast));
                }
            }
        });
        // Created after the click listener is wired but before the NORMAL-mode load below, which
        // needs it.
        serverConfig = new ApiEndpoints(this);
        // In VIEW mode no request is made. bindItemsAdapter first shows the default totals, then
        // the past order's totals overwrite them. INVISIBLE hides the submit button but keeps its
        // layout space.
        if (mode.equalsIgnoreCase("VIEW")) {
            bulkItems.clear();
            bulkItems.addAll(viewedItem.items);
            bindItemsAdapter();
            totalPieces = viewedItem.totalPieces;
            totalWeight = viewedItem.totalWeight;
            updateTotals();
            finalizeButton.setVisibility(View.INVISIBLE);
        } else {
            loadBulkItems();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bulk_order, menu);
        // Tint all menu icons to nav bar foreground color
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).getIcon().setColorFilter(
                    AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);
        }
        // Shows the add button in NORMAL mode and the print button in VIEW mode. Any other mode
        // leaves both as the menu resource defines them.
        if (mode.equalsIgnoreCase("NORMAL")) {
            MenuItem mi = menu.findItem(R.id.add_bulk_btn);
            mi.setVisible(true);
        } else if (mode.equalsIgnoreCase("VIEW")) {
            MenuItem mi = menu.findItem(R.id.print_btn);
            mi.setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.add_bulk_btn) {
            // Opened with no extras, so BulkOrderItemActivity starts in its default ADD mode.
            startActivity(new Intent(this, com.evravan.jewelflowpro.feature_bulkorder.BulkOrderItemActivity.class));

        } else if (item.getItemId() == R.id.print_btn) {
            // Print is only made visible in VIEW mode, where viewedItem supplies the voucher
            // number for the title and the URL to load.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "VOUCHER NO: " + viewedItem.voucherNo);
            intent.putExtra("url", viewedItem.printUrl);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset before reloading, so one set flag causes only one reload.
        if (AppState.getInstance().isRegistered) {
            AppState.getInstance().isRegistered = false;
            loadBulkItems();
        }
    }

}
