/*
 * Lets the user pick vendors from a searchable checkbox list and hands the choice back through
 * AppState's shared recentSearches list. onCreate styles the window and toolbar from configured
 * colours, wires up the search field, then posts the company code to the vendor_list endpoint;
 * VendorListCallback fills allVendors and filteredVendors and attaches the first adapter. Each
 * search change rebuilds filteredVendors and swaps in a new adapter that inherits the previous
 * adapter's selectedIds. Filter copies selectedIds into recentSearches and finishes with
 * RESULT_OK, while Reset clears every selection.
 */
package com.evravan.jewelflowpro.feature_vendor;

import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import api.ApiEndpoints;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.SelectableItem;
import db.ApiClient;
import androidx.core.content.ContextCompat;
import base.BaseActivity;
import app.videocalling.BackClickListener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ResourceType")
public class VendorSelectionActivity extends BaseActivity {

    public ImageView clearButton;
    public EditText searchInput;
    /**
     * Stays null until the vendor list or a search result is attached, and is replaced by a new
     * instance each time; Filter does nothing while it is null.
     */
    public VendorAdapter adapter = null;
    /**
     * Both lists hold the same SelectableItem objects, so a selected flag set through the filtered
     * view is still set when the full list is shown again.
     */
    public final ArrayList<SelectableItem> allVendors = new ArrayList<>();
    public final ArrayList<SelectableItem> filteredVendors = new ArrayList<>();
    public ApiEndpoints urlBuilder;
    public RecyclerView vendorList;
    public TextView emptyView;

    /**
     * Clears each vendor's selected flag, the shared recentSearches, and the adapter's
     * selectedIds, then refills filteredVendors with every vendor and redraws. All of this sits
     * inside the loop, so with no vendors loaded nothing is cleared at all.
     */
    private void clickReset() {
        for (SelectableItem vendor : allVendors) {
            vendor.selected = false;
            AppState.getInstance().recentSearches.clear();
            if (adapter != null) {
                adapter.selectedIds.clear();
            }

            if (vendorList.getAdapter() != null) {
                filteredVendors.clear();
                filteredVendors.addAll(allVendors);
                vendorList.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper instance is created on first use before its static methods run.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.vendor_dialog_layout);

        if (OrderFormatter.instance == null) {
            OrderFormatter.instance = new OrderFormatter();
        }
        // When OrderFormatter.needsSetup() is true, FLAG_SECURE stops screenshots and screen
        // recording of this window.
        if (OrderFormatter.needsSetup()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            );
        }
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.lockOrientationByScreenSize(this);
        final Toolbar toolbar =
                findViewById(R.id.toolbar);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, and the configured mode is
        // compared without regard to case.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (CompanyConfig.statusBarColorMode).equalsIgnoreCase("light")) {

            toolbar.setSystemUiVisibility(
                    toolbar.getSystemUiVisibility() |
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
        }

        Window window = getWindow();
        // The window must draw the system bar backgrounds itself for setStatusBarColor to have any
        // effect.
        window.addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        );

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(
                    AppUtils.getConfigColor("android_status_bar_color")
            );
        } else {
            window.setStatusBarColor(Color.BLACK);
        }

        window.setNavigationBarColor(Color.BLACK);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        toolbar.setBackgroundColor(
                AppUtils.getConfigColor("nav_bar_bg_color")
        );

        toolbarTitle.setTextColor(
                AppUtils.getConfigColor("nav_bar_foreground_color")
        );

        // SRC_ATOP tints only the icon's own pixels, so the close shape keeps its outline in the
        // foreground colour.
        Drawable navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_close_24px);
        navigationIcon.setColorFilter(
                AppUtils.getConfigColor("nav_bar_foreground_color"),
                android.graphics.PorterDuff.Mode.SRC_ATOP
        );
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setNavigationOnClickListener(new BackClickListener(VendorSelectionActivity.this));
        toolbarTitle.setText(R.string.vendors);
        urlBuilder = new ApiEndpoints(VendorSelectionActivity.this);

        emptyView = findViewById(R.id.tvEmptyView);
        //search
        searchInput = findViewById(R.id.etSearch);

        clearButton = findViewById(R.id.btnClearSearch);
        // Setting empty text fires onTextChanged, which hides this button and restores the full
        // vendor list.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {

                // INVISIBLE rather than GONE keeps the button's space in the layout.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // filter your list from your input
                filteredVendors.clear();
                // The match is a case-insensitive substring test on the description, so empty text
                // keeps every vendor, and typing "abc" keeps a vendor described as "xABCy".
                for (SelectableItem item : allVendors) {
                    if (item.description.toLowerCase().contains(s.toString().toLowerCase())) {
                        filteredVendors.add(item);
                    }
                }
                if (filteredVendors.size() == 0) {
                    vendorList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    vendorList.setVisibility(View.VISIBLE);
                    // update UI
                    VendorAdapter vendorAdapter = new VendorAdapter(filteredVendors);
                    if (adapter != null) {
                        vendorAdapter.selectedIds.clear();
                        vendorAdapter.selectedIds.addAll(adapter.selectedIds);
                    }
                    adapter = vendorAdapter;
                    vendorList.setAdapter(vendorAdapter);

                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        vendorList = findViewById(R.id.vendor_list);
        // Row changes never alter the RecyclerView's own size, which lets it skip relayout of
        // itself on adapter updates.
        vendorList.setHasFixedSize(true);

        // use a linear layout manager
        vendorList.setLayoutManager(new LinearLayoutManager(VendorSelectionActivity.this, RecyclerView.VERTICAL, false));

        // The request carries only the company code, and VendorListCallback fills the lists and
        // attaches the first adapter when the response arrives.
        String url = urlBuilder.baseUrl
                + urlBuilder.apiPath
                + "vendor_list";
        HashMap<String, String> reqBody = new HashMap<>();
        reqBody.put("company_code", CompanyConfig.getCompanyCode());
        ApiClient.sendRequest(
                this,
                url,
                reqBody,
                true,
                "VendorSelectionActivity",
                "vendor_list",
                new VendorListCallback(VendorSelectionActivity.this)
        );

        Button btnFilter = findViewById(R.id.btnFilter);
        btnFilter.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));

        btnFilter.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), android.graphics.PorterDuff.Mode.SRC_IN);

        // The chosen vendor ids travel back through AppState's recentSearches; the result intent
        // itself carries no extras.
        btnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(adapter != null) {
                    AppState.getInstance().recentSearches.clear();
                    AppState.getInstance().recentSearches.addAll(adapter.selectedIds);
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }
        });

        Button btnReset = findViewById(R.id.btnReset);
        btnReset.setTextColor(AppUtils.getConfigColor("btn_secondary_foreground_color"));

        btnReset.getBackground().setColorFilter(AppUtils.getConfigColor("btn_secondary_color"), android.graphics.PorterDuff.Mode.SRC_IN);

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickReset();
            }
        });

    }

    /**
     * Binds SelectableItem rows to checkboxes and keeps its own list of selected labels; vendors
     * is the list it was given, not a copy, so clearing or refilling that list changes what this
     * adapter shows.
     */
    public final class VendorAdapter extends RecyclerView.Adapter<VendorAdapter.VendorViewHolder> {

        public final ArrayList<SelectableItem> vendors;
        public final ArrayList<String> selectedIds;

        /**
         * selectedIds starts as a copy of recentSearches, so toggling rows leaves AppState
         * unchanged until Filter copies the list back.
         */
        public VendorAdapter(ArrayList<SelectableItem> vendors) {
            this.vendors = vendors;
            this.selectedIds = new ArrayList<>();
            selectedIds.addAll(AppState.getInstance().recentSearches);

        }

        @NonNull
        @Override
        public VendorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vendor, parent, false);
            VendorViewHolder Viewholder = new VendorViewHolder(v);
            LinearLayout vendorSelect = (LinearLayout) v.findViewById(R.id.vendor_item);
            Viewholder.checkBox = v.findViewById(R.id.vendor_checkbox);

            return Viewholder;
        }

        public final class VendorViewHolder extends RecyclerView.ViewHolder {
            public CheckBox checkBox;

            public VendorViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull VendorViewHolder holder, final int position) {

            holder.checkBox.setButtonTintList(new ColorStateList(
                    new int[][]{
                            new int[]{ android.R.attr.state_enabled }

                    },
                    new int[]{
                            AppUtils.getConfigColor("highlight_color")
                    }
            ));
            String vendorDescription = vendors.get(position).description;
            holder.checkBox.setText(vendorDescription);
            holder.checkBox.setChecked(vendors.get(position).selected);
            // A non-empty selectedIds overrides the item's own flag and writes the result back
            // onto it; for example, with selectedIds ["12"], only the vendor labelled "12" is
            // checked. When selectedIds is empty the item's flag alone decides.
            if (selectedIds != null && selectedIds.size() > 0) {
                if (selectedIds.contains(vendors.get(position).label)) {
                    holder.checkBox.setChecked(true);
                    vendors.get(position).selected = true;
                }else {
                    holder.checkBox.setChecked(false);
                    vendors.get(position).selected = false;

                }
            }
            // setOnCheckedChangeListener replaces the listener left from the holder's previous
            // row, so each bind leaves exactly one listener tied to this adapter.
            holder.checkBox.setOnCheckedChangeListener(new VendorCheckedListener(this, holder));
        }

        @Override
        public int getItemCount() {
            return vendors.size();
        }



    }

}
