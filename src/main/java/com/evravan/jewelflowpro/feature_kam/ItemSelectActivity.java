/*
 * Lists clients, vendors or categories for the user to pick from, chosen by the "mode" intent
 * extra. onCreate reads the mode and any earlier selection, then colours the window, toolbar, list
 * and search bar from config values. It wires back, search and submit, then requests the mode's
 * data from its own endpoint, each reply going to a listener holding this activity. bindListByMode
 * turns the filled list into LabelValue rows through a LabelListAdapter that shares selectedItems,
 * or shows the empty view when that list is empty.
 */
package com.evravan.jewelflowpro.feature_kam;

import api.ApiEndpoints;
import app.account.callbacks.SearchFilterCallback;
import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;
import app.helpers.AppUtils;
import app.kam.listeners.BackClickListener;
import app.kam.listeners.CategoryDetailsResponseListener;
import app.kam.listeners.ClientDetailsResponseListener;
import app.kam.listeners.KarigarDetailsResponseListener;
import app.kam.listeners.SearchIconClickListener;
import app.kam.listeners.SubmitClickListener;
import app.lifecycle.CompanyConfig;
import app.order.OrderItem;
import app.orders.adapters.LabelListAdapter;
import app.ui2.MultiModeTextWatcher;
import base.BaseActivity;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.LabelValue;
import com.evravan.jewelflowpro.common.models.StringPair;
import com.evravan.jewelflowpro.common.models.Vendor;
import androidx.core.content.ContextCompat;
import db.ApiClient;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemSelectActivity extends BaseActivity {
    /**
     * clientItems feeds bindClientList, where each pair's second element becomes the label and its
     * first the value.
     */
    public final ArrayList<StringPair> ungroupedItems = new ArrayList<>(), clientItems = new ArrayList<>();
    /**
     * vendorItems feeds bindVendorList; its label field depends on the
     * "jewelkam_assign_karigar_by" setting.
     */
    public final ArrayList<Vendor> unusedVendorItems = new ArrayList<>(), vendorItems = new ArrayList<>();
    public ApiEndpoints apiConfig;
    /**
     * Expected as "filter_client_master_id", "vendor_id" or "category_id", compared ignoring case;
     * onCreate calls equalsIgnoreCase on it, so the intent must supply it.
     */
    public String mode;
    public RecyclerView recyclerView;
    public LinearLayout emptyView;
    public LinearLayout bottomToolbar;
    public EditText searchInput;
    public ImageView searchIcon;
    public Button submitButton;
    /**
     * Replaced in onCreate by the intent's "selectedItem" list whenever an intent exists, and that
     * becomes null if the extra is missing. Every adapter built here receives this same list
     * object.
     */
    public ArrayList<LabelValue> selectedItems = new ArrayList<>();
    /**
     * categoryItems feeds bindCategoryList, copying each OrderItem's label and value unchanged.
     */
    public final ArrayList<OrderItem> unusedCategoryItems = new ArrayList<>(), categoryItems = new ArrayList<>();

    public static final int MODE_NONE = 0;

    public final void bindCategoryList() {
        ArrayList<LabelValue> cat_label_list = new ArrayList<>();
        // An empty list shows the empty view instead of an adapter with no rows.
        if (categoryItems.size() > 0) {
            for (OrderItem data : categoryItems) {
                cat_label_list.add(new LabelValue(data.label, data.value));
            }
            LabelListAdapter cat_adapter = new LabelListAdapter(cat_label_list, selectedItems);
            showList(cat_adapter);
        } else {
            showEmptyState();
        }
    }

    public final void bindClientList() {
        ArrayList<LabelValue> label_list = new ArrayList<>();
        if (clientItems.size() > 0) {
            for (StringPair data : clientItems) {
                // Pair order is swapped: ("42", "North Store") becomes label "North Store", value
                // "42".
                label_list.add(new LabelValue(data.second, data.first));
            }
            LabelListAdapter adapter = new LabelListAdapter(label_list, selectedItems);
            showList(adapter);
        } else {
            showEmptyState();
        }
    }

    public final void bindVendorList() {
        ArrayList<LabelValue> label_list = new ArrayList<>();
        if (vendorItems.size() > 0) {
            for (Vendor item : vendorItems) {
                // The setting "vendor_company_name" selects the company name, "vendor_code" the
                // code, and any other value the vendor name. Example: "VENDOR_CODE" matches
                // ignoring case, so the code is shown. The setting must be present, since
                // equalsIgnoreCase is called on it.
                String label = AppState.getInstance()
                        .settingsMap
                        .get("jewelkam_assign_karigar_by")
                        .equalsIgnoreCase("vendor_company_name")
                        ? item.vendorCompanyName
                        : AppState.getInstance()
                                .settingsMap
                                .get("jewelkam_assign_karigar_by")
                                .equalsIgnoreCase("vendor_code")
                                ? item.vendorCode
                                : item.vendorName;
                // The vendor's id is the row value whichever label was chosen.
                label_list.add(new LabelValue(label, item.id));
            }
            LabelListAdapter adapter = new LabelListAdapter(label_list, selectedItems);
            showList(adapter);
        } else {
            showEmptyState();
        }
    }

    /**
     * Dispatches on the same mode strings onCreate uses; any other mode leaves the list and empty
     * view as they are.
     */
    public final void bindListByMode() {
        if (mode.equalsIgnoreCase("filter_client_master_id")) bindClientList();
        else if (mode.equalsIgnoreCase("vendor_id")) bindVendorList();
        else if (mode.equalsIgnoreCase("category_id")) bindCategoryList();
    }

    /**
     * showEmptyState and showList each set both visibilities, so exactly one of list and empty
     * view is visible after either call.
     */
    public final void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    public final void showList(LabelListAdapter adapter) {
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_shared_list_view);
        Intent intent = getIntent();
        // Without an intent, mode stays null and the equalsIgnoreCase calls below would fail.
        if (intent != null) {
            mode = intent.getStringExtra("mode");
            selectedItems = intent.getParcelableArrayListExtra("selectedItem");
        }
        apiConfig = new ApiEndpoints(this);
        recyclerView = findViewById(R.id.recycler_view);
        emptyView = findViewById(R.id.emptyView);
        bottomToolbar = findViewById(R.id.bottom_toolbar);
        submitButton = findViewById(R.id.button_1);
        searchInput = findViewById(R.id.editText_1);
        searchIcon = findViewById(R.id.img_6);
        // OrderFormatter's shared instance is created if absent; when needsSetup reports true,
        // FLAG_SECURE blocks screenshots and display on non-secure screens.
        if (OrderFormatter.instance == null) {
            OrderFormatter.instance = new OrderFormatter();
        }
        if (OrderFormatter.needsSetup()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // ViewUtils is created just above because this static call follows the same lazy-singleton
        // pattern.
        ViewUtils.lockOrientationByScreenSize(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Dark status-bar icons are requested only on API 23+ and when the company config mode is
        // "light"; statusBarColorMode must be non-null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && CompanyConfig.statusBarColorMode.equalsIgnoreCase("light")) {
            toolbar.setSystemUiVisibility(
                    toolbar.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // From API 23 the status bar takes the configured colour; older versions fall back to
        // black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(AppUtils.getConfigColor("android_status_bar_color"));
        } else {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        window.setNavigationBarColor(Color.BLACK);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        // The back arrow is tinted with the nav-bar foreground colour; SRC_ATOP keeps its shape
        // while replacing its colour.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.baseline_arrow_back_24);
        upArrow.setColorFilter(
                AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(new BackClickListener(ItemSelectActivity.this));
        recyclerView.setBackgroundColor(AppUtils.getConfigColor("kam_form_bg_color"));
        bottomToolbar.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));
        searchInput.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        searchIcon.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"));
        // The hint colour comes from an app resource, while the typed text uses the configured
        // foreground colour.
        searchInput.setHintTextColor(getResources().getColor(R.color.online_stats_primary_text));
        // The hint follows the mode: the vendor mode uses the "kam2_karigar_label" setting, and
        // any mode other than client or vendor shows "Search Category".
        if (mode.equalsIgnoreCase("filter_client_master_id")) {
            searchInput.setHint("Search Client");
        } else if (mode.equalsIgnoreCase("vendor_id")) {
            searchInput.setHint(
                    "Search " + AppState.getInstance().settingsMap.get("kam2_karigar_label"));
        } else {
            searchInput.setHint("Search Category");
        }
        searchInput.requestFocus();
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        searchIcon.setOnClickListener(new SearchIconClickListener(ItemSelectActivity.this));
        // Typing is routed through MultiModeTextWatcher to a SearchFilterCallback bound to this
        // activity.
        searchInput.addTextChangedListener(
                new MultiModeTextWatcher(new SearchFilterCallback(ItemSelectActivity.this, 1), 0));
        submitButton.setOnClickListener(new SubmitClickListener(ItemSelectActivity.this));
        // Each branch sends the same user_id (AppState.orderNote) and company_code, differing only
        // in path, the boolean flag, tag and response listener. A mode matching none of the three
        // sends no request.
        if (mode.equalsIgnoreCase("filter_client_master_id")) {
            String url =
                    apiConfig.baseUrl
                            + apiConfig.apiPath
                            + AppState.getInstance().settingsMap.get("append_kam_path_folder")
                            + "/get_behalf_client_details";
            HashMap<String, String> param = new HashMap<>();
            param.put("user_id", AppState.getInstance().orderNote);
            param.put("company_code", CompanyConfig.getCompanyCode());
            ApiClient.sendRequest(
                    ItemSelectActivity.this,
                    url,
                    param,
                    Boolean.FALSE,
                    "ItemSelectActivity",
                    "get_behalf_client_details",
                    new ClientDetailsResponseListener(ItemSelectActivity.this));
        } else if (mode.equalsIgnoreCase("vendor_id")) {
            String url =
                    apiConfig.baseUrl
                            + apiConfig.apiPath
                            + AppState.getInstance().settingsMap.get("append_kam_path_folder")
                            + "/get_karigar_details";
            HashMap<String, String> param = new HashMap<>();
            // The vendor request passes Boolean.TRUE where the client request passed
            // Boolean.FALSE.
            param.put("user_id", AppState.getInstance().orderNote);
            param.put("company_code", CompanyConfig.getCompanyCode());
            ApiClient.sendRequest(
                    ItemSelectActivity.this,
                    url,
                    param,
                    Boolean.TRUE,
                    "ItemSelectActivity",
                    "get_karigar_details",
                    new KarigarDetailsResponseListener(ItemSelectActivity.this));
        } else if (mode.equalsIgnoreCase("category_id")) {
            String url =
                    apiConfig.baseUrl
                            + apiConfig.apiPath
                            + AppState.getInstance().settingsMap.get("append_kam_path_folder")
                            + "/get_cat_details";
            HashMap<String, String> param = new HashMap<>();
            param.put("user_id", AppState.getInstance().orderNote);
            param.put("company_code", CompanyConfig.getCompanyCode());
            // The category request's second tag carries the "Kam/" prefix, unlike the client and
            // vendor requests.
            ApiClient.sendRequest(
                    ItemSelectActivity.this,
                    url,
                    param,
                    Boolean.TRUE,
                    "ItemSelectActivity",
                    "Kam/get_cat_details",
                    new CategoryDetailsResponseListener(ItemSelectActivity.this));
        }
    }
}
