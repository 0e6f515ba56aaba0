/*
 * Shows the company's distributors in a searchable grid that uses one column, or two on large
 * screens. onCreate colours the views from config values and builds the grid. It then sends one
 * get_distributor_list request, or shows an error dialog when offline. The request's callback gets
 * this activity. The public fields are shared state: allDistributors is the full list,
 * filteredDistributors holds the search hits, and refreshList pushes either list into the adapter.
 * It also switches between the grid and the empty view.
 */
package com.evravan.jewelflowpro.feature_distributors;

import app.catalogue.AlertDialogHelper;
import app.catalogue.AppState;
import app.catalogue.DrawableUtils;
import app.catalogue.ViewUtils;

import app.dialogs2.ToolbarHelper;

import handlers.ListItemHandler;

import app.helpers.AppUtils;

import app.lifecycle.CompanyConfig;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiEndpoints;
import network.NetworkChecker;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Customer;

import db.ApiClient;

import callbacks.DistributorListCallback;

import adapters.DistributorAdapter;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class DistributorsListActivity extends BaseActivity {

    public DistributorAdapter adapter;
    /**
     * Full list that every search filters; typing never changes it, and an empty query shows it
     * again.
     */
    public final ArrayList<Customer> allDistributors = new ArrayList<>();
    public LinearLayout emptyView;
    public ImageView clearButton;
    public EditText searchField;
    /**
     * Rebuilt on each non-empty keystroke, so it only holds hits for the current query.
     */
    public ArrayList<Customer> filteredDistributors = new ArrayList<>();

    public RecyclerView recyclerView;
    public ApiEndpoints apiUrls;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributors_list);

        new ToolbarHelper().setupToolbar(DistributorsListActivity.this,
                null,"Distributors");

        LinearLayout llBackground = findViewById(R.id.llBackground);
        llBackground.setBackgroundColor(AppUtils.getConfigColor("mycatalogue_bg_color"));
        emptyView = findViewById(R.id.empty_view);
        TextView download= findViewById(R.id.download);
        download.setTextColor(AppUtils.getConfigColor("mycatalogue_cell_button_fg_color"));
        RelativeLayout relativeTop =  findViewById(R.id.relativeTop);
        relativeTop.setBackgroundColor(AppUtils.getConfigColor("all_order_cell_bg_color"));
        searchField = findViewById(R.id.search_field);
        searchField.setBackground(DrawableUtils.get().createBackground(this,
                AppUtils.getConfigColor("all_order_cell_hairline_color"),
                AppUtils.getConfigColor("all_order_cell_bg_color"), 4, 2));
        searchField.setTextColor(AppUtils.getConfigColor("all_order_cell_title_fg_color"));
        searchField.setHintTextColor(AppUtils.getConfigColor("all_order_cell_hairline_color"));
        clearButton = findViewById(R.id.clear_button);
        clearButton.setColorFilter(AppUtils.getConfigColor("all_order_cell_title_fg_color"));
        recyclerView = findViewById(R.id.recyclerView);
        // The grid gets 2 columns on large screens and 1 otherwise; GridLayoutManager with a span
        // of 1 lays out like a plain vertical list.
        int spanCount = ViewUtils.isLargeScreen(this) ? 2 : 1;
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        ((GridLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        apiUrls = new ApiEndpoints(this);
        NetworkChecker networkChecker = new NetworkChecker(this);
        networkChecker.isConnected();

        // When offline, only the dialog is shown and no request is made, so both lists stay empty.
        // The search watcher below is still attached.
        if (!networkChecker.isConnected()) {
            runOnUiThread(() -> AlertDialogHelper.getInstance().showErrorDialog(DistributorsListActivity.this,"Internet Connection","You don't have internet connection"));
        }else{
            String url = apiUrls.baseUrl + apiUrls.apiPath + "CompanyDetails/get_distributor_list";
            HashMap<String, String> params = new HashMap<>();
            // The user_id value is taken from AppState's orderNote field and sent as it is.
            params.put("user_id", AppState.getInstance().orderNote);
            params.put("company_code", CompanyConfig.getCompanyCode());

            // The callback gets this activity rather than a list, so it can reach the public
            // fields and refreshList.
            ApiClient.sendRequest(DistributorsListActivity.this, url, params, true, "DistributorListActivity", "get_distributor_list", new DistributorListCallback(DistributorsListActivity.this));
        }

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even all spaces, takes this branch, and the clear button
                // shows. The query is then trimmed, so "   " becomes "" and matches every
                // distributor.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);

                    // Trimmed and lower-cased once, so " PUNE " becomes "pune" and matches a city
                    // of "Pune".
                    final String strData = s.toString().trim().toLowerCase();
                    filteredDistributors.clear();
                    clearButton.setVisibility(View.VISIBLE);

                    filteredDistributors = new ArrayList<>();
                    // The else-if chain checks email, then address, then city, then name. It stops
                    // at the first match, so a distributor matching several fields is added once.
                    for (int i = 0; i < allDistributors.size(); i++) {
                        if (allDistributors.get(i).email.toLowerCase().contains(strData.toString().toLowerCase())) {
                            filteredDistributors.add(allDistributors.get(i));
                        } else if (allDistributors.get(i).address.toLowerCase().contains(strData.toString().toLowerCase())) {
                            filteredDistributors.add(allDistributors.get(i));
                        } else if (allDistributors.get(i).city.toLowerCase().contains(strData.toString().toLowerCase())) {
                            filteredDistributors.add(allDistributors.get(i));
                        } else if (allDistributors.get(i).name.toLowerCase().contains(strData.toString().toLowerCase())) {
                            filteredDistributors.add(allDistributors.get(i));
                        }
                    }

                    // A search with no hits passes an empty list, and refreshList then shows the
                    // empty view instead of the grid.
                    refreshList(DistributorsListActivity.this, filteredDistributors);

                } else {
                    filteredDistributors.clear();
                    clearButton.setVisibility(View.GONE);
                    // Empty text puts the full list back. This is also the path the clear button
                    // takes through setText("").
                    refreshList(DistributorsListActivity.this, allDistributors);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(v -> {
            searchField.setText("");
            // These lines run after the watcher has reacted to the cleared text, and only when
            // the full list has rows, so the empty view stays when that list is empty.
            if (!allDistributors.isEmpty()) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        });

    }

    // Method to update RecyclerView and toggle visibility of empty view
    public static void refreshList(DistributorsListActivity activity, ArrayList<Customer> distributors) {
        // For an empty list only visibility changes; the adapter keeps its old rows, which are
        // hidden with the grid.
        if (distributors.size() == 0) {
            // Show empty view and hide RecyclerView
            activity.recyclerView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            // Hide empty view and show RecyclerView
            activity.recyclerView.setVisibility(View.VISIBLE);
            activity.emptyView.setVisibility(View.GONE);

            // Check if the adapter has already been initialized
            if (activity.adapter == null) {
                // First, set the adapter
                ListItemHandler listItemHandler = new ListItemHandler(activity, 18);

                // The first non-empty call creates the adapter and copies the given rows into its
                // own items list, so later clears of items leave the caller's list alone. The item
                // handler is built with the number 18.
                DistributorAdapter adapter = new DistributorAdapter();
                adapter.items = new ArrayList<>();
                adapter.items.clear();
                adapter.items.addAll(distributors);
                adapter.listener = listItemHandler;

                activity.adapter = adapter;
                activity.recyclerView.setAdapter(adapter);

            } else {
                // Otherwise, refresh the existing adapter's list
                activity.adapter.items.clear();
                // Later calls reuse the same adapter and swap its contents. notifyDataSetChanged
                // redraws every row, since no per-item changes are tracked.
                activity.adapter.items.addAll(distributors);
                activity.adapter.notifyDataSetChanged();
            }
        }
    }

}
