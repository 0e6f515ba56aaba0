/*
 * Shows the user's past necklace orders in a list, with two columns on large screens and one
 * otherwise. onCreate sets up the window (optional screenshot blocking, orientation lock, status
 * and navigation bar colors) and a themed toolbar whose back arrow is handled by
 * NecklaceHistoryBackListener. It then posts user_id and company_code to the list_orders endpoint,
 * with NecklaceHistoryResponseListener as the handler.
 */
package com.evravan.jewelflowpro.feature_necklacebuilder;

import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;

import necklace.listeners.NecklaceHistoryBackListener;
import necklace.listeners.NecklaceHistoryResponseListener;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.GridSpacingDecoration;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;

import api.ApiEndpoints;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.NecklaceHistoryItem;

import db.ApiClient;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class NecklaceBuilderHistory extends BaseActivity {


    /**
     * Final, so the list object is created once and never replaced; its contents start empty.
     */
    public final ArrayList<NecklaceHistoryItem> orders = new ArrayList<>();

    public RecyclerView ordersList;
    public LinearLayout emptyState;
    public ApiEndpoints apiEndpoints;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each null check creates the ViewUtils singleton before its static helpers run.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.activity_necklace_builder_history);

        // Block screenshots when secure screens are enabled
        if (OrderFormatter.instance == null) {
            // The OrderFormatter singleton is created if missing before needsSetup is consulted.
            OrderFormatter.instance = new OrderFormatter();
        }
        if (OrderFormatter.needsSetup()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.lockOrientationByScreenSize(this);

        Toolbar toolbar =  findViewById(R.id.toolbar);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M). On those versions a "Light"
        // mode, matched case-insensitively, switches the status bar icons to dark, and the bar
        // takes the configured color; older versions get a black bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (CompanyConfig.statusBarColorMode.equalsIgnoreCase("Light")){
                int overlay = toolbar.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                toolbar.setSystemUiVisibility(overlay);
            }
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(AppUtils.getConfigColor("android_status_bar_color"));
        } else {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        Window window = this.getWindow();
        // The navigation bar is black on every version.
        window.setNavigationBarColor(Color.BLACK);

        final TextView title =  toolbar.findViewById(R.id.toolbar_title);

        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        title.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));

        final Drawable upArrow = androidx.core.content.ContextCompat.getDrawable(this, R.drawable.back_arrow);
        // The back arrow is tinted with the toolbar foreground color so it matches the title.
        upArrow.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(new NecklaceHistoryBackListener(this));
        title.setText(R.string.necklace_history);

        apiEndpoints = new ApiEndpoints(this);

        emptyState = findViewById(R.id.emptyState);
        ordersList = findViewById(R.id.ordersList);
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so it can skip relayout of itself.
        ordersList.setHasFixedSize(true);

        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        if (ViewUtils.isLargeScreen(this)) {
            ordersList.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            ordersList.setLayoutManager(new LinearLayoutManager(this));
        }
        ordersList.addItemDecoration(new GridSpacingDecoration(12, -1));

        String necklaceOrderListApi = apiEndpoints.baseUrl + apiEndpoints.apiPath + "solitaadiamonds/Necklace_Builder/list_orders";

        HashMap<String, String> payload = new HashMap<>();
        // user_id is taken from AppState's orderNote field.
        payload.put("user_id", AppState.getInstance().orderNote);
        payload.put("company_code", CompanyConfig.getCompanyCode());
        ApiClient.sendRequest(this, necklaceOrderListApi, payload, true, "Necklace_Builder_order", "list_orders", new NecklaceHistoryResponseListener(this));
    }


}
