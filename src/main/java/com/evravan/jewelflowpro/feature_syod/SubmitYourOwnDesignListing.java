/*
 * Lists the user's submitted custom designs in a grid. loadDesigns posts the user id (AppState
 * orderNote), the selected tab index and the company code to CustomDesign/list_custom_designs,
 * parses the JSON array into ProductDetails in allDesigns, and shows them through a
 * DesignListAdapter. Two tabs switch dateTabIndex between "0" and "1" and fetch again. The search
 * box filters allDesigns locally into filteredDesigns by swapping in a new adapter. allDesigns is
 * the state shared by fetching and searching: each fetch empties it first, and a search only sees
 * what the last successful fetch put there.
 */
package com.evravan.jewelflowpro.feature_syod;

import app.catalogue.AlertDialogHelper;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.dialogs2.ToolbarHelper;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;

import api.ApiEndpoints;
import network.NetworkChecker;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.ProductDetails;

import db.ApiClient;

import base.BaseActivity;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.DesignListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitYourOwnDesignListing extends BaseActivity {

    // Declare views
    public LinearLayout emptyView;
    /**
     * allTab sends date_tab_index "0" and myTab sends "1". The selected tab gets the layered
     * underline background and the foreground colour, and the other gets the plain bar colour with
     * white text.
     */
    public Button allTab, myTab;
    public ImageView clearSearchButton;
    public RecyclerView recyclerView;
    public RelativeLayout contentLayout;
    public EditText searchField;

    // Declare other variables
    public DesignListAdapter listAdapter;
    public ApiEndpoints listHelper;
    /**
     * Text colour for the unselected tab, set to white in onCreate.
     */
    public int textColor;
    public final int noSelection = -1;
    /**
     * Final, so every adapter built on it keeps seeing the same list object. loadDesigns clears
     * and refills it, and the search reads it.
     */
    public final ArrayList<ProductDetails> allDesigns = new ArrayList<>();
    /**
     * Rebuilt from allDesigns on each non-empty search text.
     */
    public ArrayList<ProductDetails> filteredDesigns = new ArrayList<>();
    /**
     * Sent as date_tab_index by loadDesigns. It must be set before each call, because the request
     * reads it at send time.
     */
    public String dateTabIndex = "0";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Creates the shared ViewUtils instance only when none exists yet, so later calls keep the
        // first one.
        ViewUtils.instance = ViewUtils.instance != null ? ViewUtils.instance : new ViewUtils();

        ViewUtils.fixFontScale(SubmitYourOwnDesignListing.this);

        setContentView(R.layout.order_listing_activity);

        textColor = Color.WHITE;

        // The toolbar title comes from the app-wide settings map under the key
        // syod_pastorder_title.
        String title = AppState.getInstance().settingsMap.get("syod_pastorder_title");

        ToolbarHelper toolbarHelper = new ToolbarHelper();
        toolbarHelper.setupToolbar(this, null, title);

        emptyView = findViewById(R.id.emptyView);

        ImageView dateButton = findViewById(R.id.date);
        allTab = findViewById(R.id.allTab);
        myTab = findViewById(R.id.myTab);
        myTab.setTextColor(textColor);

        contentLayout = findViewById(R.id.content_layout);
        searchField = findViewById(R.id.searchText);
        clearSearchButton = findViewById(R.id.clearSearch);

        // On a new activity allDesigns is still empty here, so this hides the content layout until
        // a successful load finds at least one design.
        if (allDesigns != null && allDesigns.size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.GONE);
        }

        // Runs on every edit, including the setText("") from the clear button. It uses
        // recyclerView, which is assigned further down in onCreate, before any typing can happen.
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                    // The query is trimmed and lowercased, e.g. typed " Ring " becomes "ring".
                    String productValue = s.toString().trim();
                    productValue = productValue.toLowerCase();
                    filteredDesigns.clear();
                    clearSearchButton.setVisibility(View.VISIBLE);
                    filteredDesigns = new ArrayList<>();
                    for (int i = 0; i < allDesigns.size(); i++) {
                        // A design matches if its id contains the lowercased query, with the id
                        // itself not lowercased, or if its lowercased name contains it. For
                        // example, "ri" matches the name "Gold RING".
                        if (allDesigns.get(i).productId.contains(productValue) || allDesigns.get(i).productName.toLowerCase().contains(productValue.toLowerCase())) {
                            int selection = noSelection;
                            filteredDesigns.add(allDesigns.get(i));
                        }
                    }
                    if (filteredDesigns != null) {
                        // A fresh adapter is set on each keystroke rather than updating the
                        // existing one.
                        listAdapter = new DesignListAdapter(SubmitYourOwnDesignListing.this, filteredDesigns);
                        recyclerView.setAdapter(listAdapter);

                    }
                } else {
                    // Empty text drops the filter and shows the full allDesigns list again, hiding
                    // the clear button.
                    filteredDesigns.clear();
                    clearSearchButton.setVisibility(View.GONE);
                    ArrayList<ProductDetails> emptyList = new ArrayList<>();
                    int selection = noSelection;
                    listAdapter = new DesignListAdapter(SubmitYourOwnDesignListing.this, allDesigns);
                    recyclerView.setAdapter(listAdapter);
                    listAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Clearing the text fires the watcher's empty branch, which restores the full list.
        clearSearchButton.setOnClickListener(view -> searchField.setText(""));

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager;
        ViewUtils.instance = ViewUtils.instance != null ? ViewUtils.instance : new ViewUtils();
        // Two columns on large screens, one otherwise.
        if (ViewUtils.isLargeScreen(this)) {
            layoutManager = new GridLayoutManager(this, 2);
        } else {
            layoutManager = new GridLayoutManager(this, 1);
        }
        recyclerView.setLayoutManager(layoutManager);

        // Supplies the baseUrl and apiPath that loadDesigns joins into the endpoint.
        listHelper = new ApiEndpoints(this);

        NetworkChecker networkChecker = new NetworkChecker(this);
        networkChecker.isConnected();
        // Designs are fetched only when a connection is reported. Otherwise the no-internet dialog
        // is shown, nothing is loaded, and the content layout stays hidden.
        if (networkChecker.isConnected()) {
            dateTabIndex = "0";
            // orderNote is passed as the user id; loadDesigns sends it as user_id.
            loadDesigns(AppState.getInstance().orderNote);
        } else {
            SubmitYourOwnDesignListing.this.runOnUiThread(() -> {
                AlertDialogHelper.getInstance();
                AlertDialogHelper.showErrorDialog(SubmitYourOwnDesignListing.this, getString(R.string.app_no_internet_toast), getString(R.string.app_no_internet));
            });
        }

        // The starting look marks the all tab as selected, matching the dateTabIndex of "0" used
        // by the first load.
        allTab.setBackground(makeTabBackground(AppUtils.getConfigColor("nav_bar_foreground_color"), AppUtils.getConfigColor("nav_bar_bg_color")));
        allTab.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        myTab.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        myTab.setTextColor(textColor);

        // Selecting the all tab swaps the styles and fetches again with index "0". The list is
        // reloaded even if this tab was already selected.
        allTab.setOnClickListener(v -> {
            allTab.setBackground(makeTabBackground(AppUtils.getConfigColor("nav_bar_foreground_color"), AppUtils.getConfigColor("nav_bar_bg_color")));
            allTab.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
            // Clearing the layered drawable first means the other tab is left with only the plain
            // bar colour.
            myTab.setBackground(null);
            myTab.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
            myTab.setTextColor(textColor);
            dateTabIndex = "0";
            loadDesigns(AppState.getInstance().orderNote);
        });

        // Mirror of the all tab: it styles myTab as selected and fetches again with index "1".
        myTab.setOnClickListener(v -> {
            myTab.setBackground(makeTabBackground(AppUtils.getConfigColor("nav_bar_foreground_color"), AppUtils.getConfigColor("nav_bar_bg_color")));
            myTab.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
            allTab.setBackground(null);
            allTab.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
            allTab.setTextColor(textColor);
            dateTabIndex = "1";
            loadDesigns(AppState.getInstance().orderNote);
        });
    }

    /**
     * Empties allDesigns before the request is sent, so earlier results are gone even if this
     * request fails. The email argument is sent as user_id.
     */
    public final void loadDesigns(String email) {
        allDesigns.clear();
        String tabepoint = listHelper.baseUrl + listHelper.apiPath + "CustomDesign/list_custom_designs";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", email);
        params.put("date_tab_index", dateTabIndex);
        params.put("company_code", CompanyConfig.getCompanyCode());

        // The callback fills allDesigns and sets which of the grid, content layout and empty view
        // are visible.
        ApiClient.sendRequest(this, tabepoint, params, true, "syodList", "CustomDesign/list_custom_designs", new ApiClient.ApiCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String responses) {
                try {
                    // The body must be a top-level JSON array; anything else throws JSONException
                    // and ends in the catch below.
                    JSONArray jsonArray = new JSONArray(responses);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject productObject = jsonArray.getJSONObject(i);
                        ProductDetails enquiry = new ProductDetails();
                        // "id" is required: getString throws if it is missing, which aborts the
                        // parse of this and all later items.
                        enquiry.productId = productObject.getString("id");
                        // Optional keys are copied only when present, and the field keeps its
                        // default otherwise. Several keys land in fields with other names, e.g.
                        // "length" into material, "ref_code" into imageUrl and "order_type" into
                        // currency.
                        if (productObject.has("enquiry_name")) {
                            enquiry.productName = productObject.getString("enquiry_name");
                        }
                        if (productObject.has("piece")) {
                            enquiry.category = productObject.getString("piece");
                        }
                        if (productObject.has("size")) {
                            enquiry.size = productObject.getString("size");
                        }
                        if (productObject.has("length")) {
                            enquiry.material = productObject.getString("length");
                        }
                        if (productObject.has("weight")) {
                            enquiry.weight = productObject.getString("weight");
                        }
                        if (productObject.has("remarks")) {
                            enquiry.remarks = productObject.getString("remarks");
                        }
                        if (productObject.has("created_stamp")) {
                            enquiry.createdDate = productObject.getString("created_stamp");
                        }
                        if (productObject.has("user_id")) {
                            enquiry.stock = productObject.getString("user_id");
                        }
                        if (productObject.has("design_no")) {
                            enquiry.rating = productObject.getString("design_no");
                        }
                        if (productObject.has("karat")) {
                            enquiry.sku = productObject.getString("karat");
                        }
                        if (productObject.has("diamond")) {
                            enquiry.barcode = productObject.getString("diamond");
                        }
                        if (productObject.has("ref_code")) {
                            enquiry.imageUrl = productObject.getString("ref_code");
                        }
                        if (productObject.has("ref_no")) {
                            enquiry.origin = productObject.getString("ref_no");
                        }
                        if (productObject.has("stamp")) {
                            enquiry.warranty = productObject.getString("stamp");
                        }
                        if (productObject.has("karigar_approval")) {
                            enquiry.tags = productObject.getString("karigar_approval");
                        }
                        if (productObject.has("order_status")) {
                            enquiry.supplier = productObject.getString("order_status");
                        }
                        if (productObject.has("qty_type")) {
                            enquiry.subCategory = productObject.getString("qty_type");
                        }
                        if (productObject.has("item_name")) {
                            enquiry.brand = productObject.getString("item_name");
                        }
                        if (productObject.has("total")) {
                            enquiry.discount = productObject.getString("total");
                        }
                        if (productObject.has("due_date")) {
                            enquiry.description = productObject.getString("due_date");
                        }
                        if (productObject.has("order_type")) {
                            enquiry.currency = productObject.getString("order_type");
                        }
                        if (productObject.has("party_name")) {
                            enquiry.reviewCount = productObject.getString("party_name");
                        }
                        if (productObject.has("karigar_client_name")) {
                            enquiry.updatedDate = productObject.getString("karigar_client_name");
                        }
                        if (productObject.has("worker_name")) {
                            enquiry.itemStatus = productObject.getString("worker_name");
                        }
                        if (productObject.has("omsa_order_no")) {
                            enquiry.withTax = productObject.getString("omsa_order_no");
                        }
                        if (productObject.has("distributor")) {
                            enquiry.distributor = productObject.getString("distributor");
                        }
                        if (productObject.has("retailer")) {
                            enquiry.extraInfo = productObject.getString("retailer");
                        }
                        if (productObject.has("category")) {
                            enquiry.unit = productObject.getString("category");
                        }
                        // "file_name" must be a JSON array. If it is missing, the parse stops
                        // there, the items already added stay in allDesigns, and the catch shows
                        // the empty view.
                        JSONArray imageArray = productObject.getJSONArray("file_name");
                        // Each design gets its own list of image names, in the order the array
                        // gives them.
                        enquiry.imageUrls = new ArrayList<>();
                        for (int j = 0; j < imageArray.length(); j++) {
                            enquiry.imageUrls.add(imageArray.getString(j));
                        }
                        allDesigns.add(enquiry);
                    }
                    // A non-empty result shows the grid and hides the empty view. An empty array
                    // hides both the grid and the content layout and shows the empty view.
                    if (allDesigns != null && allDesigns.size() > 0) {
                        contentLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        ArrayList<ProductDetails> filteredDesigns = new ArrayList<>();
                        int selection = noSelection;
                        // The adapter is built on allDesigns itself, the same list the search's
                        // empty branch hands back.
                        listAdapter = new DesignListAdapter(SubmitYourOwnDesignListing.this, allDesigns);
                        recyclerView.setAdapter(listAdapter);
                    } else {
                        contentLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request gives the same empty view as a bad response, with allDesigns
                // already cleared.
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    // The top layer is inset at the bottom so the active colour shows as an underline
    public final LayerDrawable makeTabBackground(int activeColour, int normalColour) {
        // Layer 0 fills the whole bounds with the active colour, and layer 1 is drawn on top of
        // it.
        Drawable[] layers = {
                new ColorDrawable(activeColour),
                new ColorDrawable(normalColour)
        };
        LayerDrawable background = new LayerDrawable(layers);
        background.setLayerInset(0, 0, 0, 0, 0);
        ViewUtils.instance = ViewUtils.instance != null ? ViewUtils.instance : new ViewUtils();
        // Insets are in pixels. The active strip is 8 px tall on large screens and 15 px on
        // others, since that is how much of layer 0 the inset layer leaves showing.
        if (ViewUtils.isLargeScreen(this)) {
            background.setLayerInset(1, 0, 0, 0, 8);
        } else {
            background.setLayerInset(1, 0, 0, 0, 15);
        }
        // A new drawable is built on each call, so each tab gets its own instance.
        return background;
    }
}
