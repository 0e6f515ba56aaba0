/*
 * Lists the user's orders as enquiries, with two date tabs and a search box. loadEnquiries posts
 * to the Orders endpoint with the tab's date_tab_index. It parses the JSON array into Order2
 * objects that are appended to allEnquiries, then binds a fresh EnquiryAdapter. A generation
 * counter drops responses from requests that a newer load has replaced. Tab clicks clear
 * allEnquiries before reloading, because loading only appends. Typing builds filteredEnquiries
 * from allEnquiries and swaps in a new adapter; clearing the text binds allEnquiries again.
 */
package com.evravan.jewelflowpro.feature_enquiries;

import app.catalogue.AlertDialogHelper;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;

import app.dialogs2.ToastHelper;
import app.dialogs2.ToolbarHelper;

import app.helpers.AppUtils;

import app.lifecycle.CompanyConfig;

import app.util.MapTextHelper;
import logging.Logger2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiEndpoints;
import network.NetworkChecker;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Order2;

import db.ApiClient;

import base.BaseActivity;

import enquiries.EnquiryAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllEnquiries extends BaseActivity {
    public final ArrayList<Order2> allEnquiries = new ArrayList<>();

    public EnquiryAdapter adapter;
    public Button firstTabButton, secondTabButton;
    public RelativeLayout emptyView;
    public RecyclerView recyclerView;
    public ImageView clearButton;
    public EditText searchField;
    public ArrayList<Order2> filteredEnquiries = new ArrayList<>();
    public ApiEndpoints apiUrls;
    /**
     * Sent as date_tab_index: "0" for the first tab, "1" for the second; set before every load.
     */
    public String dateTabIndex = "0";
    /**
     * Raised by each loadEnquiries call; only the response whose captured number still equals it
     * is applied.
     */
    private int loadGeneration;

    /**
     * Appends to allEnquiries and never clears it, so callers clear the list first when they want
     * it replaced.
     */
    public final void loadEnquiries(String orderNote) {

        String url = apiUrls.baseUrl + apiUrls.apiPath + "Orders";
        // For example, if the first tab's load takes number 2 and a quick tap on the second tab
        // takes 3, a late reply to 2 finds loadGeneration at 3 and is ignored.
        final int generation = ++loadGeneration;
        HashMap<String, String> params = MapTextHelper.mapOf("user_id",orderNote);
        params.put("date_tab_index",dateTabIndex);
        params.put("company_code", CompanyConfig.getCompanyCode());

        // onStart and onError are empty, so a failed request leaves the list and views as they
        // were.
        ApiClient.sendRequest(this, url, params, true, "AllEnquiries", "Orders", new ApiClient.ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                        // Stale replies return before touching the list, so two tab loads cannot
                        // mix their rows.
                        if (generation != loadGeneration) return;
                        try {
                            // A successful reply is expected to be a JSON array; any other shape
                            // throws and goes to the catch below.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Order2 mOrder = new Order2();

                                // getString throws when a key is missing, which ends the whole
                                // parse. Orders added before that point stay in allEnquiries, but
                                // no adapter is bound.
                                mOrder.id = jsonObject.getString("id");
                                mOrder.voucherNo = jsonObject.getString("voucher_no");
                                mOrder.orderDate = jsonObject.getString("order_date");
                                // optString returns "" when order_url is absent, so this field,
                                // unlike its neighbours, may be missing.
                                mOrder.orderUrl = jsonObject.optString("order_url");
                                mOrder.randomString = jsonObject.getString("random_string");
                                // These two values are discarded, but a missing key still throws
                                // and stops the parse.
                                jsonObject.getString("product_count");
                                jsonObject.getString("client_id");
                                mOrder.clientName = jsonObject.getString("client_name");
                                mOrder.orderName = jsonObject.getString("order_name");
                                mOrder.personName = jsonObject.getString("person_name");

                                // Remarks are optional and default to an empty string.
                                if(jsonObject.has("remarks")) {
                                    mOrder.remarks = jsonObject.getString("remarks");
                                } else {
                                    mOrder.remarks = "";
                                }

                                // finalize_fields_data is required. Each entry becomes a key/value
                                // OrderField, kept in server order.
                                JSONArray jsonArraySubData = jsonObject.getJSONArray("finalize_fields_data");
                                mOrder.fields = new ArrayList<>();
                                for (int k = 0; k < jsonArraySubData.length(); k++) {
                                    JSONObject subData = jsonArraySubData.getJSONObject(k);
                                    Order2.OrderField finalizeFieldData = new Order2.OrderField();
                                    finalizeFieldData.key = subData.getString("key");
                                    finalizeFieldData.value  = subData.getString("value");
                                    mOrder.fields.add(finalizeFieldData);
                                }


                                JSONObject total = jsonObject.getJSONObject("total");
                                // Totals are only filled when a label array exists; otherwise
                                // totalLabels and totalValues stay unset. The values array is read
                                // at each label's index, so the two arrays are paired by position.
                                if (total.has("label")) {
                                    mOrder.totalLabels = new ArrayList<>();
                                    mOrder.totalValues = new ArrayList<>();
                                    for (int j = 0; j < total.getJSONArray("label").length(); j++) {
                                        mOrder.totalLabels.add(total.getJSONArray("label").get(j).toString());
                                        mOrder.totalValues.add(total.getJSONArray("values").get(j).toString());
                                    }
                                }

                                allEnquiries.add(mOrder);
                            }

                            // The empty view follows the whole accumulated list, not just this
                            // reply.
                            if (allEnquiries != null && allEnquiries.size() > 0)
                                emptyView.setVisibility(View.GONE);
                            else emptyView.setVisibility(View.VISIBLE);

                            // A new adapter is bound for each reply and replaces any filtered
                            // adapter from a search in progress.
                            adapter = new EnquiryAdapter(AllEnquiries.this, allEnquiries);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setVisibility(View.VISIBLE);
                            // An empty reply hides the list even if earlier rows remain in
                            // allEnquiries.
                            if (jsonArray.length() == 0) {
                                recyclerView.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // If array parsing fails, the reply is tried as an object, and its
                            // "error" text, when present, is shown as a toast. Any other object is
                            // ignored.
                            e.printStackTrace();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if(jsonObject.has("error")) {
                                    ToastHelper.showToast(AllEnquiries.this, 1, jsonObject.getString("error"));
                                }
                            } catch (JSONException je) {
                                je.printStackTrace();
                            }

                        }

            }

            @Override
            public void onError(VolleyError error) {

            }

        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.activity_all_enquiries);

        new ToolbarHelper().setupToolbar(AllEnquiries.this,
                null, getString(R.string.enquiries));

        firstTabButton = findViewById(R.id.firstTabButton);
        secondTabButton = findViewById(R.id.secondTabButton);
        emptyView = findViewById(R.id.empty_view);
        searchField = findViewById(R.id.search_field);
        clearButton = findViewById(R.id.clear_button);
        // allEnquiries is always empty here, before any load, so the empty view starts out
        // visible.
        if (allEnquiries != null && allEnquiries.size() > 0) emptyView.setVisibility(View.GONE);
        else emptyView.setVisibility(View.VISIBLE);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the hits from allEnquiries and binds a new adapter, so
                // results always come from the full list and not from the previous search.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);

                    final String strData = s.toString().trim().toLowerCase();
                    filteredEnquiries.clear();
                    Logger2.debug("All Enquiry", "Query: " + strData);

                    clearButton.setVisibility(View.VISIBLE);
                    filteredEnquiries = new ArrayList<>();
                    for (int i = 0; i < allEnquiries.size(); i++) {
                        // The match is case-insensitive on voucher number or order name only. For
                        // example, "inv" matches voucher "INV-12".
                        if (allEnquiries.get(i).voucherNo.toLowerCase().contains(strData) || allEnquiries.get(i).orderName.toLowerCase().contains(strData)) {
                            filteredEnquiries.add(allEnquiries.get(i));
                        }
                    }
                    // When nothing matches, an empty adapter is set, so no rows are shown.
                    if (filteredEnquiries != null) {
                        adapter = new EnquiryAdapter(AllEnquiries.this, filteredEnquiries);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty field binds allEnquiries again. The clear button reaches this same
                    // path through setText("").
                    filteredEnquiries.clear();
                    clearButton.setVisibility(View.GONE);
                    adapter = new EnquiryAdapter(AllEnquiries.this, allEnquiries);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(v -> searchField.setText(""));

        // recyclerView is found after the watcher is attached, but the watcher only uses it once
        // text changes, by which time it is set.
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(AllEnquiries.this);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        apiUrls = new ApiEndpoints(this);
        NetworkChecker networkChecker = new NetworkChecker(this);
        networkChecker.isConnected();

        // When offline, nothing loads and the list keeps its initial empty state.
        if (!networkChecker.isConnected()) {
            runOnUiThread(() -> AlertDialogHelper.getInstance().showErrorDialog(this,getString(R.string.internet_connection),getString(R.string.you_don_t_have_internet_connection)));
        }else{
            dateTabIndex = "0";
            loadEnquiries(AppState.getInstance().orderNote);
        }

        // The first tab starts selected, matching the initial load with dateTabIndex "0".
        firstTabButton.setBackground(createTabBackground(AppUtils.getConfigColor("nav_bar_foreground_color"), AppUtils.getConfigColor("nav_bar_bg_color")));
        firstTabButton.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));

        secondTabButton.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        secondTabButton.setTextColor(Color.WHITE);

        firstTabButton.setOnClickListener(view -> {
            firstTabButton.setBackground(createTabBackground(AppUtils.getConfigColor("nav_bar_foreground_color"), AppUtils.getConfigColor("nav_bar_bg_color")));
            firstTabButton.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));

            // Dropping the layered drawable first leaves a plain colour on the tab that is no
            // longer selected.
            secondTabButton.setBackground(null);
            secondTabButton.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
            secondTabButton.setTextColor(Color.WHITE);

            // The list is cleared before reloading because loadEnquiries only appends. The current
            // adapter is notified before the new request starts.
            allEnquiries.clear();
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            dateTabIndex = "0";
            loadEnquiries(AppState.getInstance().orderNote);
        });


        secondTabButton.setOnClickListener(view -> {
            secondTabButton.setBackground(createTabBackground(AppUtils.getConfigColor("nav_bar_foreground_color"), AppUtils.getConfigColor("nav_bar_bg_color")));
            secondTabButton.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));

            firstTabButton.setBackground(null);
            firstTabButton.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
            firstTabButton.setTextColor(Color.WHITE);
            allEnquiries.clear();

            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            // The second tab does the same reload with date_tab_index "1".
            dateTabIndex = "1";
            loadEnquiries(AppState.getInstance().orderNote);
        });
    }

    /**
     * Builds the selected-tab look: the full border colour sits beneath a background layer that is
     * lifted off the bottom. That leaves a strip of border colour along the lower edge.
     */
    public final LayerDrawable createTabBackground(int borderColor, int backColor) {
        ColorDrawable colorDrawable = new ColorDrawable(borderColor);
        ColorDrawable colorDrawable2 = new ColorDrawable(backColor);

        Drawable[] layers = {
                colorDrawable,
                colorDrawable2
        };

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0); // offset for border
        // The bottom inset, in pixels, is 8 on large screens and 15 otherwise, so the underline
        // strip is 8 or 15 pixels tall.
        if (ViewUtils.isLargeScreen(this))
            layerDrawable.setLayerInset(1, 0, 0, 0, 8);
        else layerDrawable.setLayerInset(1, 0, 0, 0, 15);

        return layerDrawable;
    }
}
