/*
 * Lets the user pick the users or clients who will receive a catalogue, then submits the catalogue
 * to the server. The intent extras carry the catalogue fields, and the "selection" extra picks
 * send_whom "3" for users or "4" for clients when loading from My_Catalogue/get_users_clients.
 * Every row returned is kept in allItems. The rows matching the search text go into visibleItems,
 * which backs a new SelectionListAdapter after each load or filter. The selected ids live in
 * AppState.viewedProductIds. The submit button sends them, with the catalogue fields, to
 * My_Catalogue/make_catalogue, and CatalogueSubmitCallback handles the reply.
 */
package com.evravan.jewelflowpro.feature_client;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.SelectionListAdapter;

import api.ApiEndpoints;

import base.BaseActivity;

import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.TimeRange;

import androidx.core.content.ContextCompat;

import app.dialogs2.ToastHelper;

import app.client.handlers.ClientSelectFinishListener;

import app.helpers.AppUtils;

import app.lifecycle.CompanyConfig;

import db.ApiClient;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SelectClientOrUserActivity extends BaseActivity {
    public RecyclerView resultsList;
    public Button submitButton;
    public EditText searchInput;
    /**
     * Copied from intent extras in onCreate. The submit button calls catalogueName.equals(""), and
     * the reply handling calls mode.equalsIgnoreCase, so those two extras must be present.
     */
    public String  catalogueName, showInApp, showInOffline, catalogueType, expiryDate, catalogueId, mode, mobileNo, sendWhom, mobileCountryCode;
    /**
     * Must be either "Selective Users" or "Selective Clients". It is compared with equals in
     * several places without a null check, so the "selection" extra is required. Any other value
     * loads nothing and sends no id list.
     */
    public String selectionType;
    public ImageView clearButton;
    public ApiEndpoints apiEndpoints;
    public SelectionListAdapter adapter;

    /**
     * Reassigned to a new list on each local filter, so any adapter built earlier keeps pointing
     * at the older list.
     */
    public ArrayList<TimeRange> visibleItems=new ArrayList<>();
    /**
     * Holds every row from the last successful load and is the source for local filtering.
     */
    public final ArrayList<TimeRange> allItems=new ArrayList<>();

    /**
     * Set to true by the clear button or by emptying the search text, and never set back to false
     * in this activity.
     */
    public boolean searchCleared=false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        Intrinsics.checkNotNull(ViewUtils.instance);
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.activity_select_clientuser_chart);

        if (OrderFormatter.instance == null) {
            OrderFormatter.instance = new OrderFormatter();
        }
        Intrinsics.checkNotNull(OrderFormatter.instance);
        if(OrderFormatter.needsSetup()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        Intrinsics.checkNotNull(ViewUtils.instance);
        ViewUtils.lockOrientationByScreenSize(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M   ){
            if (CompanyConfig.statusBarColorMode.equalsIgnoreCase("light")) {
                toolbar.setSystemUiVisibility(toolbar.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                getWindow().setStatusBarColor(AppUtils.getConfigColor("android_status_bar_color"));
            }else {
                getWindow().setStatusBarColor(Color.BLACK);
            }
            window.setNavigationBarColor(Color.BLACK);
        }
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.arrow_left);
        upArrow.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);
        toolbar.setNavigationOnClickListener(new ClientSelectFinishListener(this));

        // The selection starts empty on entry. The first load then fills it from the server's
        // "selected" flags.
        AppState.getInstance().viewedProductIds.clear();
        apiEndpoints = new ApiEndpoints(this);
        if (getIntent() != null) {
            selectionType=getIntent().getStringExtra("selection");
            mode=getIntent().getStringExtra("mode");
            catalogueId=getIntent().getStringExtra("catalogue_id");
            sendWhom=getIntent().getStringExtra("send_whom");
            catalogueName=getIntent().getStringExtra("catalogue_name");
            showInApp=getIntent().getStringExtra("show_catalogue_in_app");
            showInOffline=getIntent().getStringExtra("show_in_offline");
            catalogueType=getIntent().getStringExtra("catalogue_type");
            expiryDate=getIntent().getStringExtra("expiry_date");
            mobileNo=getIntent().getStringExtra("mobile_no");
            mobileCountryCode=getIntent().getStringExtra("mobile_country_code");

            // Loads users with "3" or clients with "4". The response callback uses searchInput and
            // resultsList, which are assigned further down, so both must be set before the
            // response is handled.
            if(selectionType.equals("Selective Users")){
                loadUsersOrClients("3");
            }else if(selectionType.equals("Selective Clients")){
                loadUsersOrClients("4");
            }
        }

        resultsList=findViewById(R.id.results_list);
        resultsList.setBackgroundColor(AppUtils.getConfigColor("mycatalogue_bg_color"));
        LinearLayout searchBar=findViewById(R.id.relative_bottom);
        searchBar.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));
        submitButton=findViewById(R.id.submit_button);
        searchInput=findViewById(R.id.search_input);
        clearButton=findViewById(R.id.clear_button);
        if(selectionType.equals("Selective Users")){
            searchInput.setHint(getString(R.string.user_search_hint));
        }else if(selectionType.equals("Selective Clients")){
            searchInput.setHint(getString(R.string.client_search_hint));
        }

        searchInput.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        searchInput.setHintTextColor(getResources().getColor(R.color.secondaryTextAlpha));
        searchInput.requestFocus();

        clearButton.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"));
        // searchCleared is set before the text is cleared. That way the reload triggered by the
        // empty text keeps the ids the user has already picked.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCleared=true;
                searchInput.setText("");


            }
        });


        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(resultsList!=null){
                    // Empty text reloads from the server instead of reusing allItems.
                    // searchCleared is set after the call, so the reload keeps the current ids
                    // only if its response is handled after this method returns.
                    if (s.length()==0){
                        clearButton.setVisibility(View.INVISIBLE);
                        if(selectionType.equals("Selective Users")){
                            loadUsersOrClients("3");
                            searchCleared=true;
                        }else if(selectionType.equals("Selective Clients")){
                            loadUsersOrClients("4");
                            searchCleared=true;
                        }
                        // Meanwhile the current adapter is redrawn. onStart has already emptied
                        // visibleItems, so the list shows blank until the response arrives.
                        if(resultsList.getAdapter() != null)
                            resultsList.getAdapter().notifyDataSetChanged();
                    }
                    else {
                        // Matching is a case-insensitive substring test. Example: the query "gold"
                        // keeps a client whose company name is "Gold House", because "gold house"
                        // contains "gold".
                        clearButton.setVisibility(View.VISIBLE);
                        visibleItems.clear();
                        // Filter locally: users by full name, clients by company name
                        ArrayList<TimeRange> data= new ArrayList<>();
                        for(TimeRange time:allItems){
                            if(selectionType.equals("Selective Users")){
                                if(time.startTime.toLowerCase().contains(s.toString().toLowerCase())){
                                    data.add(time);
                                }
                            }else if(selectionType.equals("Selective Clients")){
                                if(time.endTime.toLowerCase().contains(s.toString().toLowerCase())){
                                    data.add(time);
                                }
                            }
                        }
                        visibleItems=data;

                        // A new adapter is made on each keystroke so that the list shows the
                        // freshly built filtered list.
                        adapter=new SelectionListAdapter(selectionType,visibleItems);
                        resultsList.setAdapter(adapter);

                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        resultsList.setHasFixedSize(true);
        resultsList.setLayoutManager(new LinearLayoutManager(this));
        submitButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        Drawable background = submitButton.getBackground();
        // SRC_IN replaces the colour of the background's opaque pixels with the primary button
        // colour and keeps the background's shape.
        background.setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: first the catalogue name must be non-empty, then at least
                // one id must be selected. Only after both pass is a request sent.
                if(catalogueName.equals("")){
                    ToastHelper.showToast(SelectClientOrUserActivity.this, Toast.LENGTH_SHORT, getString(R.string.select_one_catalogue_name));
                }else if(AppState.getInstance().viewedProductIds.isEmpty()){
                    ToastHelper.showToast(SelectClientOrUserActivity.this, Toast.LENGTH_SHORT, getString(R.string.select_one_user));
                }else {
                    String listurl = apiEndpoints.baseUrl + apiEndpoints.apiPath + "My_Catalogue/make_catalogue";
                    HashMap<String, String> map = new HashMap<>();
                    map.put("send_whom", sendWhom);
                    map.put("catalogue_name", catalogueName);
                    map.put("show_catalogue_in_app", showInApp);
                    map.put("show_in_offline", showInOffline);
                    map.put("catalogue_type", catalogueType);
                    map.put("expiry_date", expiryDate);
                    map.put("mobile_no", mobileNo);
                    map.put("mobile_country_code", mobileCountryCode);
                    map.put("company_code", CompanyConfig.getCompanyCode());
                    map.put("user_id", AppState.getInstance().orderNote);
                    // Both update modes send mode "update" with the catalogue id. Any other mode
                    // creates a new catalogue with "add" and sends no id.
                    if(mode.equalsIgnoreCase("update_catalogue") || mode.equalsIgnoreCase("update_catalogue_matrix")){
                        map.put("mode", "update");
                        map.put("catalogue_id", catalogueId);
                    }else{
                        map.put("mode", "add");
                    }
                    // Selected ids are sent as a comma-separated list
                    if(selectionType.equals("Selective Users")) {
                        // For a standard collection, String.valueOf gives a result such as "[12,
                        // 15]". Removing the brackets sends "12, 15", with a space after each
                        // comma.
                        map.put("userlist", String.valueOf(AppState.getInstance().viewedProductIds).trim().replace("[", "").replace("]", ""));
                    }else if(selectionType.equals("Selective Clients")) {
                        map.put("clientlist", String.valueOf(AppState.getInstance().viewedProductIds).trim().replace("[", "").replace("]", ""));
                    }
                    // The callback receives this activity so it can dismiss the loader, read mode
                    // and finish the screen.
                    ApiClient.sendRequest(SelectClientOrUserActivity.this, listurl, map, true, "SelectClientOrUserActivity", "make_catalogue", new CatalogueSubmitCallback(SelectClientOrUserActivity.this));

                }

            }
        });

    }

    /**
     * send_whom is "3" for users or "4" for clients. The reply rebuilds allItems and visibleItems,
     * and on the first load it also rebuilds the shared selection.
     */
    public final void loadUsersOrClients(String send_whom) {
        String listurl = apiEndpoints.baseUrl + apiEndpoints.apiPath + "My_Catalogue/get_users_clients";
        HashMap<String, String> postParam = new HashMap<>();
        postParam.put("send_whom", send_whom);
        postParam.put("company_code", CompanyConfig.getCompanyCode());
        postParam.put("catalogue_id", catalogueId);
        ApiClient.sendRequest(this, listurl, postParam, true, "SelectClientOrUserActivity", "get_users_clients", new ApiClient.ApiCallback() {
            @Override
            public void onStart() {
                // Empties the list behind the current adapter as soon as the request starts.
                visibleItems.clear();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The query is read when the response arrives, so text typed during loading
                    // still filters the new rows.
                    String query = searchInput.getText().toString().toLowerCase();
                    if (object.getString("ack").equals("1")) {
                        if (object.has("data")) {
                            visibleItems.clear();
                            allItems.clear();
                            // On the first load the selection is replaced by the server's
                            // "selected" flags. After the search has been cleared, the current ids
                            // are kept and the flags are ignored.
                            if(!searchCleared){
                                AppState.getInstance().viewedProductIds.clear();
                            }
                            for (int i = 0; i < object.getJSONArray("data").length(); i++) {
                                JSONObject jtemp = object.getJSONArray("data").getJSONObject(i);

                                TimeRange timeRange = new TimeRange();
                                // TimeRange fields are reused for the row data: date holds the id,
                                // startTime the user's full name, and endTime the company name.
                                timeRange.date = jtemp.getString("id");
                                if(selectionType.equals("Selective Users")){
                                    timeRange.startTime = jtemp.getString("full_name");
                                }else if(selectionType.equals("Selective Clients")){
                                    jtemp.getString("user_count");
                                }
                                if(!searchCleared && jtemp.getString("selected").equals("1")){
                                    AppState.getInstance().viewedProductIds.add(jtemp.getString("id"));
                                }
                                // company_name is read for every row, for users and clients alike,
                                // so a row without it throws and skips the rest of the load.
                                timeRange.endTime = jtemp.getString("company_name");

                                // The match key is the full name for users and the company name
                                // for clients. An empty query keeps every row.
                                String key = selectionType.equals("Selective Users") ? timeRange.startTime : timeRange.endTime;
                                if (query.isEmpty() || key.toLowerCase().contains(query)) {
                                    visibleItems.add(timeRange);
                                }
                                // Every row goes into allItems whether or not it matched, so later
                                // local filtering can search the full set.
                                allItems.add(timeRange);
                            }
                        }
                    } else {
                        // A rejected load shows the server's "msg". The adapter below is still
                        // rebuilt, over the list emptied in onStart.
                        ToastHelper.showToast(SelectClientOrUserActivity.this, Toast.LENGTH_SHORT, object.getString("msg"));
                    }

                    // A new adapter is made for each load and bound to the current visibleItems
                    // list.
                    adapter=new SelectionListAdapter(selectionType,visibleItems);
                    resultsList.setAdapter(adapter);

                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showToast(SelectClientOrUserActivity.this, Toast.LENGTH_SHORT, getString(R.string.api_error));
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastHelper.showToast(SelectClientOrUserActivity.this, Toast.LENGTH_SHORT, getString(R.string.api_error));
            }
        });
    }



}
