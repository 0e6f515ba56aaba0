/*
 * Shows a searchable list of retailers. It inflates the layout and looks up the back button, list
 * and search view in turn; if any is absent it throws with that view's resource name. It then
 * binds them, fills a RetailerListAdapter from AppState's shippingZones and attaches the search
 * and close listeners.
 */
package com.evravan.jewelflowpro.feature_order;

import app.catalogue.AppState;

import callbacks.UploadCompletionCallback;

import app.order.listeners.RetailerSearchListener;
import app.order.listeners.SelectRetailerCloseListener;


import app.adapter.RetailerListAdapter;
import app.helpers.AppUtils;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.RetailerItem;

import java.util.ArrayList;

public class SelectRetailer extends base.BaseActivity implements RetailerListAdapter.RetailerHost {

    public final String simpleName = getClass().getSimpleName();
    public RetailerListAdapter adapter;
    /**
     * Replaced in onCreate by the list held in AppState, so it is the same list object rather than
     * a copy.
     */
    public ArrayList<RetailerItem> retailers = new ArrayList<>();
    /**
     * Holds the root layout and the three views found in onCreate.
     */
    public UploadCompletionCallback binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater layoutInflater = getLayoutInflater();
        Typeface typeface = null;
        View view = layoutInflater.inflate(R.layout.activity_select_retailer, null, false);
        // id reported when a required child view is missing
        int missingId = R.id.imageView;
        ImageView backButton = (ImageView) AppUtils.findViewByIdInChildren(view, R.id.imageView);
        if (backButton != null) {
            missingId = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) AppUtils.findViewByIdInChildren(view, R.id.recyclerView);
            if (recyclerView != null) {
                missingId = R.id.searchView;
                SearchView searchView = (SearchView) AppUtils.findViewByIdInChildren(view, R.id.searchView);
                if (searchView != null) {
                    LinearLayout root = (LinearLayout) view;
                    binding = new UploadCompletionCallback(root, backButton, recyclerView, searchView);

                    setContentView(root);
                    ((SearchView) binding.searchView).onActionViewExpanded();

                    // Full list from AppState; the adapter shows a separate copy in filtered, so
                    // filtering never changes this list.
                    this.retailers = AppState.getInstance().shippingZones;

                    LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                    ((RecyclerView) binding.recyclerView).setLayoutManager(layoutManager);
                    ArrayList<RetailerItem> retailers = this.retailers;
                    RetailerListAdapter listAdapter = new RetailerListAdapter();
                    listAdapter.retailers = retailers;
                    listAdapter.filtered = new ArrayList<>(retailers);
                    // The activity acts as the adapter's RetailerHost callback.
                    listAdapter.callback = this;
                    adapter = listAdapter;
                    ((RecyclerView) binding.recyclerView).setAdapter(listAdapter);


                    // Typeface
                    TextView searchEditText = (EditText) ((SearchView) binding.searchView)
                            .findViewById(R.id.search_src_text);
                    if (!isRestricted()) {
                        // The Jost font file is not in the tree, so the search text keeps the default typeface.
                        typeface = null;
                    }
                    if (searchEditText != null) {
                        searchEditText.setTypeface(typeface);
                    }


                    ((SearchView) binding.searchView).setOnQueryTextListener(new RetailerSearchListener(this));

                    ((ImageView) binding.backButton).setOnClickListener(new SelectRetailerCloseListener(this));
                    // Returns once everything is wired, so the exception below is reached only
                    // when a lookup fails.
                    return;
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }
}
