/*
 * Shows one order's details. It reads the order's identifiers and a cancel flag from the launching
 * intent, tints the views with configured colours, and shows a cancel bar only when the flag
 * allows it. It then requests Orders/OrderDetails for the order, and an OrderDetailsListener built
 * on this activity handles the reply. The static accessors let code outside the class read the
 * adapter and replace the adapter and lists on a given instance. A menu action moves on to
 * FinalizeOrderActivity.
 */
package com.evravan.jewelflowpro.feature_order;

import app.catalogue.AppState;
import app.catalogue.ViewUtils;

import app.dialogs2.ToolbarHelper;

import app.order.listeners.CancelOrderV1Click;
import app.order.listeners.DismissAlertOnClick;
import app.order.listeners.DismissDialogOnClick;
import listeners.OrderDetailsListener;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.JewelItemAdapter;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import api.ApiEndpoints;
import db.ApiClient;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CartProduct;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderDetailV1Activity extends base.BaseActivity {
    public static final int DEFAULT_INDEX =0;
    /**
     * Holds this activity, set in onCreate, so the anonymous click listener and layout calls can
     * pass the activity without qualifying this.
     */
    public OrderDetailV1Activity currentActivity;



    public ArrayList<CartProduct> orderItems;

    /**
     * orderId comes from the "order_id" extra and is sent as voucher_id; voucherNo comes from
     * "voucher_no" and only builds the toolbar title.
     */
    public String orderId, voucherNo;

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public JewelItemAdapter adapter;
    public LinearLayout bottomBar;
    public TextView statusText;

    /**
     * In this file these lists are assigned only through the static setters below.
     */
    public ArrayList<String> itemList,stringList;

    /**
     * Raw "can_cancel_order" extra; the cancel bar appears only when it equals "yes", ignoring
     * case.
     */
    public String canCancelOrder;
    public ToolbarHelper progressDialog;
    public ApiEndpoints urlBuilder;

    /**
     * Static accessors take the activity as a parameter, so a caller holding the instance can read
     * or replace its adapter and lists.
     */
    public static JewelItemAdapter getAdapter(OrderDetailV1Activity activity) {
        return activity.adapter;
    }

    public static void setAdapter(OrderDetailV1Activity activity, JewelItemAdapter adapter) {
        activity.adapter = adapter;
    }

    public static void setOrderItems(OrderDetailV1Activity activity, ArrayList<CartProduct> orderItems) {
        activity.orderItems = orderItems;
    }

    public static void setStringList(OrderDetailV1Activity activity, ArrayList<String> stringList) {
        activity.stringList = stringList;
    }

    public static void setItemList(OrderDetailV1Activity activity, ArrayList<String> itemList) {
        activity.itemList = itemList;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewUtils' static helpers are used only after its singleton exists, so every use in this
        // file is preceded by this lazy creation.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.order_detail_layout_v1);
        currentActivity = this;
        progressDialog = new ToolbarHelper();
        progressDialog.setupToolbar(OrderDetailV1Activity.this, null, getString(R.string.order_details));
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("order_id");
            voucherNo = getIntent().getStringExtra("voucher_no");
            String voucherType = getIntent().getStringExtra("voucher_type");
            canCancelOrder = getIntent().getStringExtra("can_cancel_order");
            String dispatchedOrder = getIntent().getStringExtra("is_default_status");
            String title = getIntent().getStringExtra("retailer");
            String orderStatusId = "";
            if (getIntent().hasExtra("orderStatusId")) {
                orderStatusId = getIntent().getStringExtra("orderStatusId");
            }
            // The voucher label and the number are joined with no separator, so any spacing must
            // come from the string resource.
            progressDialog.setTitle(getString(R.string.voucher) + voucherNo);
        }

        LinearLayout llt = (LinearLayout) findViewById(R.id.llt_inner);
        llt.setBackgroundColor(AppUtils.getConfigColor("login_register_bg_color"));


        statusText = (TextView) findViewById(R.id.status);
        statusText.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));

        recyclerView = (RecyclerView) findViewById(R.id.item_recycler_view);
        recyclerView.setHasFixedSize(true);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // Large screens lay the item list out horizontally and other screens vertically; the
        // chosen manager is attached further down.
        if (ViewUtils.isLargeScreen(currentActivity))
            layoutManager = new LinearLayoutManager(currentActivity, LinearLayoutManager.HORIZONTAL, false);
        else
            layoutManager = new LinearLayoutManager(currentActivity, LinearLayoutManager.VERTICAL, false);

        bottomBar = findViewById(R.id.bottomBar);
        if (canCancelOrder.equalsIgnoreCase("yes")) {
            bottomBar.setVisibility(View.VISIBLE);

            Button cancelButton = findViewById(R.id.cancel_button);
            cancelButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
            // SRC_IN replaces the button background's colour with the configured primary colour
            // and keeps its shape and alpha.
            cancelButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    LayoutInflater li = getLayoutInflater();

                    View alertLayout = li.inflate(R.layout.custom_cancel_order_popup, null, false);


                    AlertDialog.Builder tosBuilder = new AlertDialog.Builder(currentActivity).setView(alertLayout);
                    tosBuilder.create();
                    // show() returns the displayed dialog; that reference is needed to size its
                    // window and to give the close and cancel listeners something to dismiss.
                    AlertDialog alert = tosBuilder.show();
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    // On tablets the popup is fixed at 500 dp wide instead of the default width;
                    // its height still wraps the content.
                    if (ViewUtils.isTabletDevice(currentActivity)) {
                        Window window = alert.getWindow();
                        if (ViewUtils.instance == null) {
                            ViewUtils.instance = new ViewUtils();
                        }
                        window.setLayout(ViewUtils.dpToPx(currentActivity, 500), ViewGroup.LayoutParams.WRAP_CONTENT);
                    }


                    // Keeps the keyboard open while the popup shows and pans the window so the
                    // comment field is not covered.
                    alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


                    TextView titles = (TextView) alertLayout.findViewById(R.id.title);
                    ImageView closeicon = (ImageView) alertLayout.findViewById(R.id.imageView);
                    Button btn = (Button) alertLayout.findViewById(R.id.cancel_button);
                    Button btn_ok = (Button) alertLayout.findViewById(R.id.ok_button);
                    EditText comment = (EditText) alertLayout.findViewById(R.id.comment);
                    comment.setOnFocusChangeListener(new ShowKeyboardOnFocusListener(OrderDetailV1Activity.this, comment));
                    // Focus is requested after the focus listener is attached so that listener
                    // sees this first focus change.
                    comment.requestFocus();

                    titles.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
                    titles.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                    closeicon.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
                    closeicon.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_IN);

                    // The close icon and the popup's own cancel button both only dismiss the
                    // popup; the order stays as it is.
                    closeicon.setOnClickListener(new DismissDialogOnClick(alert));
                    btn.setOnClickListener(new DismissAlertOnClick(alert));

                    // The OK button gets the comment field, so the cancel request is built from
                    // whatever text is there when it is pressed.
                    btn_ok.setOnClickListener(new CancelOrderV1Click(OrderDetailV1Activity.this,comment));


                }
            });


        } else {
            bottomBar.setVisibility(View.GONE);
        }

        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(layoutManager);

        urlBuilder = new ApiEndpoints(currentActivity);
        // The endpoint is the configured base URL plus API path plus "Orders/OrderDetails".
        String url = urlBuilder.baseUrl + urlBuilder.apiPath + "Orders/OrderDetails";
        HashMap<String, String> params = new HashMap<String, String>();
        // user_id is read from AppState's orderNote field, the same source ReviewOrderActivity
        // uses for user_id.
        params.put("user_id", AppState.getInstance().orderNote);
        params.put("company_code", CompanyConfig.getCompanyCode());
        // The order's "order_id" extra is sent under the key voucher_id.
        params.put("voucher_id", orderId);

        // Call API
        ApiClient.sendRequest(currentActivity, url, params,
                200000, 1, false, "OrderDetailsActivity",
                "Orders/OrderDetails",
                new OrderDetailsListener(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.order_details_menu, menu);
        // Every menu icon is tinted with the nav bar foreground colour; only items that have an
        // icon are forced visible.
        int mIconColor = AppUtils.getConfigColor("nav_bar_foreground_color");
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getIcon() != null) {
                menu.getItem(i).getIcon().setColorFilter(mIconColor, PorterDuff.Mode.SRC_ATOP);
                menu.getItem(i).setVisible(true);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // The save action opens FinalizeOrderActivity with from=orders; the event still goes on to
        // the superclass afterwards.
        if (item.getItemId() == R.id.action_save) {
            Intent intent = new Intent(OrderDetailV1Activity.this, FinalizeOrderActivity.class);
            intent.putExtra("from", "orders");
            startActivity(intent);

        }

        return super.onOptionsItemSelected(item);
    }
}
