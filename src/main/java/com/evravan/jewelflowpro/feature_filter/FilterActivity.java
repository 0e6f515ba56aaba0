/*
 * Builds a filter screen for a product listing. onCreate styles the views from config colors and
 * posts a FetchParams request built from the MatrixParams extra; FetchResponseHandler handles the
 * reply. setupFilterOptions marks which options already carry a selection, binds the option list
 * and shows the first option. showOption switches the right pane between a checkable value list
 * and a range seekbar. Value checks flow through toggleValue into AppState.filterValues, keyed by
 * lower-cased field name; that map is cleared on entry and on back. The search box narrows only
 * the labels of the option currently shown.
 */
package com.evravan.jewelflowpro.feature_filter;

import app.catalogue.ViewUtils;
import app.catalogue.DrawableUtils;
import app.catalogue.AppState;

import app.helpers.AppUtils;
import app.dialogs2.ToolbarHelper;
import app.dialogs2.ToastHelper;

import app.lifecycle.CompanyConfig;

import app.matrix.MatrixParams;

import base.BaseActivity;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FilterOption4;

import api.ApiEndpoints;

import db.ApiClient;

import listeners.ApplyClickListener;
import listeners.ResetClickListener;
import listeners.FetchResponseHandler;
import listeners.MinFocusListener;
import listeners.MaxFocusListener;
import listeners.MinEditorActionListener;
import listeners.MaxEditorActionListener;
import listeners.RangeChangeListener;

import adapters.FilterOptionAdapter;
import adapters.FilterValueAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Filter screen. It fetches the filter options for the current listing, shows each as a value list
 * or a range, and keeps selections in AppState.filterValues.
 */
public class FilterActivity extends BaseActivity
        implements SearchView.OnQueryTextListener, FilterValueAdapter.ValueSelectionListener {

    public static final int defaultIndex = 0;
    public final String numberFormat = "#0.000";

    public final ArrayList<String>   optionNames    = new ArrayList<>();
    /**
     * Positions in this list match the rows of the option list and the optionPosition handed to
     * each value adapter.
     */
    public       ArrayList<FilterOption4> filterOptions = new ArrayList<>();

    public RecyclerView valuesRecycler;
    public RecyclerView optionsRecycler;
    public SearchView   searchView;
    public TextView     optionTitle;
    public TextView     contentTitle;
    public TextView     minLabel;
    public TextView     maxLabel;
    public TextView     minValueText;
    public TextView     maxValueText;

    public LinearLayout         listLayout;
    public LinearLayout         rangeLayout;
    public EditText             minEdit;
    public EditText             maxEdit;
    public CrystalRangeSeekbar  rangeSeekbar;
    public FilterValueAdapter   filterValueAdapter;
    public FilterOptionAdapter filterOptionAdapter;
    /**
     * onQueryTextChange reads this to decide whose labels to search; showOption updates it even
     * for an out-of-range position.
     */
    public int                  selectedIndex = defaultIndex;
    /**
     * onCreate replaces this default with the parcelable sent in the intent.
     */
    public MatrixParams filterParams = new MatrixParams();

    /**
     * This is the same map object as filterParams.filterMap, not a copy.
     */
    public HashMap<String, String> extraParams;
    public ApiEndpoints       requestKeys;

    /**
     * Returns the custom_label of the first entry whose field matches colName ignoring case. It
     * returns an empty string when nothing matches, and the literal text "null" as soon as any
     * entry before a match fails to parse.
     */
    public String getCustomLabel(JSONArray array, String colName) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject.getString("field").equalsIgnoreCase(colName)) {
                    return jsonObject.getString("custom_label");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return "null";
            }
        }
        return "";
    }

    /**
     * Uses the same scan as getCustomLabel but returns is_multiselect; showOption treats only the
     * value "1" as multiselect.
     */
    public String getMultiselectFlag(JSONArray array, String fieldName) {
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject.getString("field").equalsIgnoreCase(fieldName)) {
                    return jsonObject.getString("is_multiselect");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return "null";
            }
        }
        return "";
    }

    // Marks options that have a selection and shows the option list, or leaves when there is nothing to filter
    public void setupFilterOptions() {
        if (filterOptions != null && !filterOptions.isEmpty()) {
            for (int i = 0; i < filterOptions.size(); i++) {
                FilterOption4 option = filterOptions.get(i);
                boolean hasSelection = true;
                // A range counts as selected unless both typed bounds equal the full bounds: with
                // bounds 0–10, inputs 0 and 10 mean unselected, while 2 and 10 mean selected. A
                // range with a missing input falls through to the selectedValues check.
                if (option.type.equals("range") && option.minInput != null && option.maxInput != null) {
                    if (option.minInput.equals(option.minValue) && option.maxInput.equals(option.maxValue)) {
                        hasSelection = false;
                    }
                } else if (option.selectedValues == null || option.selectedValues.size() <= 0) {
                    hasSelection = false;
                }
                option.hasSelection = hasSelection;
            }
            FilterOptionAdapter adapter = new FilterOptionAdapter();
            adapter.selectedPosition = 0;
            adapter.options = filterOptions;
            // Tapping an option row calls showOption with that row's position.
            adapter.listener = this::showOption;
            filterOptionAdapter = adapter;
            optionsRecycler.setAdapter(adapter);
            showOption(0);
        } else {
            ToastHelper.showToast(this, 0, getString(R.string.no_filters_available));
            // With nothing to filter the screen closes; the onBackPressed override also clears
            // filterValues.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Selections made here are dropped when the screen is left with back.
        AppState.getInstance().filterValues.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.filter_activity);

        requestKeys = new ApiEndpoints(this);
        // This clears selections left over from an earlier visit before new ones are built.
        AppState.getInstance().filterValues.clear();
        // The matrixParams extra is required; the next line reads filterMap from it straight away.
        filterParams = getIntent().getParcelableExtra("matrixParams");
        extraParams = filterParams.filterMap;

        ToolbarHelper helper = new ToolbarHelper();
        helper.setupToolbar(this, null, getString(R.string.menu_filter));

        // Setup recyclers
        optionsRecycler = findViewById(R.id.filterOptionRecycler);
        valuesRecycler = findViewById(R.id.filterValuesRecycler);

        // Setup search
        searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(this);
        // Expanding and then clearing focus shows the search box as an open field that has not
        // taken focus.
        searchView.onActionViewExpanded();
        searchView.clearFocus();
        searchView.setBackgroundColor(AppUtils.getConfigColor("search_bar_bg_color"));
        EditText searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(AppUtils.getConfigColor("search_bar_fg_color"));
        searchText.setHintTextColor(AppUtils.getConfigColor("search_bar_fg_color"));

        //Setup option/content titles
        optionTitle = findViewById(R.id.contentTitle);
        contentTitle = findViewById(R.id.valuesTitle);
        optionTitle.setTextColor(AppUtils.getConfigColor("filter_option_title_fg_color"));
        contentTitle.setTextColor(AppUtils.getConfigColor("filter_option_title_fg_color"));
        listLayout = findViewById(R.id.lsLayout);
        // Both panes stay hidden until showOption picks one according to the option type.
        listLayout.setVisibility(View.GONE);
        ((LinearLayout) findViewById(R.id.optionRecyclerLayout))
                .setBackgroundColor(AppUtils.getConfigColor("filter_option_bg_color"));
        ((LinearLayout) findViewById(R.id.optionsLayout))
                .setBackgroundColor(AppUtils.getConfigColor("filter_content_bg_color"));
        ((LinearLayout) findViewById(R.id.bottomContainer))
                .setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));
        findViewById(R.id.rightLine)
                .setBackgroundColor(AppUtils.getConfigColor("fsv_hairline_color"));
        findViewById(R.id.leftLine)
                .setBackgroundColor(AppUtils.getConfigColor("fsv_hairline_color"));

        //Setup range
        rangeLayout = findViewById(R.id.rangeLayout);
        rangeLayout.setVisibility(View.GONE);
        rangeSeekbar = findViewById(R.id.rangeSeekbar);
        minValueText = findViewById(R.id.minValue);
        maxValueText = findViewById(R.id.maxValue);
        minEdit = findViewById(R.id.min);
        maxEdit = findViewById(R.id.max);
        minLabel = findViewById(R.id.min_label);
        maxLabel = findViewById(R.id.max_label);
        minEdit.setTextColor(AppUtils.getConfigColor("filter_content_fg_color"));
        minEdit.setHintTextColor(AppUtils.getConfigColor("filter_content_fg_color"));
        maxEdit.setTextColor(AppUtils.getConfigColor("filter_content_fg_color"));
        maxEdit.setHintTextColor(AppUtils.getConfigColor("filter_content_fg_color"));
        minLabel.setTextColor(AppUtils.getConfigColor("filter_content_fg_color"));
        maxLabel.setTextColor(AppUtils.getConfigColor("filter_content_fg_color"));
        minValueText.setTextColor(AppUtils.getConfigColor("filter_content_fg_color"));
        maxValueText.setTextColor(AppUtils.getConfigColor("filter_content_fg_color"));

        //Setup buttons
        TextView applyButton = findViewById(R.id.apply);
        applyButton.getBackground()
                .setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        applyButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        applyButton.setOnClickListener(new ApplyClickListener(this));

        TextView clearButton = findViewById(R.id.clear);
        if (DrawableUtils.instance == null) {
            DrawableUtils.instance = new DrawableUtils();
        }
        clearButton.setBackground(DrawableUtils.get().createBackground(this,
                AppUtils.getConfigColor("btn_secondary_border_color"),
                AppUtils.getConfigColor("btn_secondary_color"), 4, 2));
        clearButton.setTextColor(AppUtils.getConfigColor("btn_secondary_foreground_color"));
        clearButton.setOnClickListener(new ResetClickListener(this));

        LinearLayoutManager optionsLayoutManager = new LinearLayoutManager(getApplicationContext());
        optionsLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        optionsRecycler.setLayoutManager(optionsLayoutManager);

        LinearLayoutManager valuesLayoutManager = new LinearLayoutManager(getApplicationContext());
        valuesLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        valuesRecycler.setLayoutManager(valuesLayoutManager);

        // Request to fetch filter parameters
        String extraKey = requestKeys.baseUrl + requestKeys.apiPath + "FetchParams";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppState.getInstance().orderNote);
        params.put("table", filterParams.whichMaster);
        params.put("cat_id", filterParams.categoryId);
        params.put("collection_id", filterParams.collectionId);
        params.put("company_code", CompanyConfig.getCompanyCode());
        String mode = filterParams.mode;
        // The plain "filter" mode is sent as an empty mode. Other modes pass through and may add
        // an id: "order" adds order_id and "my_catalogue" adds catalogue_id (both matched
        // exactly), while "featuredBased" adds featured_id with case ignored.
        if (mode.equalsIgnoreCase("filter")) {
            mode = "";
        }
        params.put("mode", mode);
        if (mode.equals("my_catalogue")) {
            params.put("catalogue_id", filterParams.myCatalogueId);
        }
        if (mode.equalsIgnoreCase("featuredBased")) {
            params.put("featured_id", filterParams.featuredId);
        }
        if (mode.equals("order")) {
            params.put("order_id", filterParams.orderId);
        }
        if (AppUtils.isNamedWishlistMode(mode)) {
            params.put("wishlist_id", filterParams.namedWishlistId);
        }
        if (mode.equals("product_search_online")) {
            // The product_search_based_on setting picks the query key: "item_code" gives
            // search_item_code, "keyword" (case ignored) gives keyword, and anything else gives
            // mfg_code. The entries of searchMap are then added and can overwrite earlier keys.
            if (AppState.getInstance().settingsMap.get("product_search_based_on").equals("item_code")) {
                params.put("search_item_code", filterParams.searchQuery);
            } else if (AppState.getInstance().settingsMap.get("product_search_based_on")
                    .equalsIgnoreCase("keyword")) {
                params.put("keyword", filterParams.searchQuery);
            } else {
                params.put("mfg_code", filterParams.searchQuery);
            }
            params.putAll(filterParams.searchMap);
        }
        // A design-master listing sends the selected design status, and every other master sends
        // the selected inventory status.
        if (filterParams.whichMaster.equalsIgnoreCase("design_master")) {
            params.put("design_status", AppState.getInstance().settingsMap.get("selected_design_status_master"));
        } else {
            params.put("inventory_status", AppState.getInstance().settingsMap.get("selected_inventory_status_master"));
        }
        // FetchResponseHandler receives the reply to this request.
        ApiClient.sendRequest(this, extraKey, params, 200000, 1, false,
                "FilterActivity", "FetchParams", new FetchResponseHandler(this));
    }

    /**
     * Rebuilds the visible list from the current option's labels using a case-insensitive
     * substring match; "ro" keeps "Rose" and "Brooch", and empty text restores every label. The
     * adapter is flagged as filtered, and returning false leaves the SearchView's own handling in
     * place.
     */
    @Override
    public boolean onQueryTextChange(String text) {
        if (filterOptions != null && filterValueAdapter != null) {
            ArrayList<String> fieldValues = filterOptions.get(selectedIndex).labels;
            String input = text.toLowerCase();
            ArrayList<String> results = new ArrayList<>();
            if (input.isEmpty()) {
                results.addAll(fieldValues);
            } else {
                for (String value : fieldValues) {
                    if (value.toLowerCase().contains(input)) {
                        results.add(value);
                    }
                }
            }
            filterValueAdapter.isFiltered = true;
            filterValueAdapter.displayedValues = results;
            filterValueAdapter.notifyDataSetChanged();
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        return false;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void toggleValue(int key, int optionPosition, boolean isChecked) {
        if (isChecked) {
            filterOptions.get(optionPosition).checkedStates.set(key, Boolean.TRUE);
            // A value of "0" means the label is stored instead of the value; for example, label
            // "18K" with value "0" adds "18K". A real value is added only if it is not already
            // present.
            if (filterOptions.get(optionPosition).values.get(key).equals("0")) {
                filterOptions.get(optionPosition).selectedValues.add(filterOptions.get(optionPosition).labels.get(key));
            } else if (!filterOptions.get(optionPosition).selectedValues
                    .contains(filterOptions.get(optionPosition).values.get(key))) {
                filterOptions.get(optionPosition).selectedValues.add(filterOptions.get(optionPosition).values.get(key));
            }
        } else {
            // Unchecking removes one matching entry, again using the label when the value is "0".
            filterOptions.get(optionPosition).checkedStates.set(key, Boolean.FALSE);
            if (filterOptions.get(optionPosition).values.get(key).equals("0")) {
                filterOptions.get(optionPosition).selectedValues
                        .remove(filterOptions.get(optionPosition).labels.get(key));
            } else {
                filterOptions.get(optionPosition).selectedValues
                        .remove(filterOptions.get(optionPosition).values.get(key));
            }
        }

        // The option's selections are published under its lower-cased field name.
        AppState.getInstance().filterValues
                .put(filterOptions.get(optionPosition).fieldName.toLowerCase(),
                        filterOptions.get(optionPosition).selectedValues);

        // hasSelection is recomputed from the list size, and the option list is redrawn so that
        // row reflects the change.
        if (filterOptions.get(optionPosition).selectedValues != null
                && filterOptions.get(optionPosition).selectedValues.size() > 0) {
            filterOptions.get(optionPosition).hasSelection = true;
        } else {
            filterOptions.get(optionPosition).hasSelection = false;
        }

        filterOptionAdapter.notifyDataSetChanged();
    }

    /**
     * Shows option position in the right pane. The search box is reset first; an out-of-range
     * position still updates selectedIndex and then returns with the pane unchanged.
     */
    public void showOption(int position) {
        searchView.setQuery("", false);
        searchView.clearFocus();
        selectedIndex = position;

        if (filterOptions == null || filterOptions.size() <= position) {
            return;
        }

        final FilterOption4 filterOption = filterOptions.get(position);

        if (filterOption != null) {
            // These lists are rebuilt on each display and then hold only the one shared seekbar
            // and pair of edit fields.
            filterOption.seekbars = new ArrayList<>();
            filterOption.minEdits = new ArrayList<>();
            filterOption.maxEdits = new ArrayList<>();
            optionTitle.setText(filterOption.title);
            searchView.setQueryHint("Search " + filterOption.title);

            if (!filterOption.type.equals("range")) {
                rangeLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);

                ArrayList<String> selectedValues = new ArrayList<>();
                ArrayList<String> selectedLabels = new ArrayList<>();

                // Selections are rebuilt from checkedStates using the same label-for-"0" rule as
                // toggleValue; selectedLabels feeds the adapter's checked rows, and selectedValues
                // feeds filterValues.
                for (int index = 0; index < filterOption.values.size(); index++) {
                    if (filterOption.checkedStates.get(index)) {
                        selectedLabels.add(filterOption.labels.get(index));
                        if (filterOption.values.get(index).equals("0")) {
                            selectedValues.add(filterOption.labels.get(index));
                        } else {
                            selectedValues.add(filterOption.values.get(index));
                        }
                    }
                }

                // Multiselect is on only for flag "1". The size field can still be forced to
                // single-select when filter_size_multiselect (design master) or
                // filter_size_multiselect_im (other masters) is set to "No".
                boolean isMultiselect = filterOption.multiselectFlag.equals("1");

                if (filterOption.fieldName.equalsIgnoreCase("size")) {
                    if (filterParams.whichMaster.equalsIgnoreCase("design_master")) {
                        if (AppState.getInstance().settingsMap.get("filter_size_multiselect")
                                .equalsIgnoreCase("No")) {
                            isMultiselect = false;
                        }
                    } else {
                        if (AppState.getInstance().settingsMap.get("filter_size_multiselect_im")
                                .equalsIgnoreCase("No")) {
                            isMultiselect = false;
                        }
                    }
                }

                FilterValueAdapter adapter = new FilterValueAdapter();
                adapter.isFiltered = false;
                adapter.selectedValue = "";
                adapter.fieldName = filterOption.fieldName;
                adapter.values = filterOption.labels;
                adapter.selectedLabels = selectedLabels;
                adapter.displayedValues = filterOption.labels;
                adapter.listener = this;
                adapter.isMultiselect = isMultiselect;
                adapter.optionPosition = position;
                // A single-select list starts with its first selected label
                if (!isMultiselect && selectedLabels.size() > 0) {
                    adapter.selectedValue = selectedLabels.get(0);
                }
                filterValueAdapter = adapter;

                valuesRecycler.setAdapter(filterValueAdapter);

                // ################ Special Cases #############################
                if (filterOptions.get(position).fieldName.equalsIgnoreCase("width")) {
                    AppState.getInstance().filterValues.put("width_value", filterOptions.get(position).selectedValues);
                } else {
                    AppState.getInstance().filterValues.put(filterOption.fieldName.toLowerCase(), selectedValues);
                }
            } else {
                rangeLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);

                // The option position is written as text on the shared range inputs, because the
                // same views serve every range option.
                minEdit.setTag(position + "");
                maxEdit.setTag(position + "");
                rangeSeekbar.invalidate();
                rangeSeekbar.setTag(position + "");

                // Set seekbar attributes
                rangeSeekbar.setBarColor(AppUtils.getConfigColor("filter_content_fg_color"));
                rangeSeekbar.setLeftThumbColor(AppUtils.getConfigColor("highlight_color"));
                rangeSeekbar.setRightThumbColor(AppUtils.getConfigColor("highlight_color"));
                rangeSeekbar.setLeftThumbHighlightColor(AppUtils.getConfigColor("highlight_color"));
                rangeSeekbar.setRightThumbHighlightColor(AppUtils.getConfigColor("highlight_color"));
                rangeSeekbar.setBarHighlightColor(AppUtils.getConfigColor("highlight_color"));
                rangeSeekbar.setCornerRadius(5.0F);

                if (filterOption.unit.equalsIgnoreCase("Pieces")) {
                    rangeSeekbar.setDataType(2);
                } else {
                    rangeSeekbar.setDataType(1);
                }

                filterOption.seekbars.add(rangeSeekbar);
                filterOption.minEdits.add(minEdit);
                filterOption.maxEdits.add(maxEdit);

                // Max value
                if (filterOption.maxValue != null && !filterOption.maxValue.isEmpty()) {
                    // The bounds are parsed as floats, so a non-numeric bound throws here.
                    rangeSeekbar.setMaxValue(Float.parseFloat(filterOption.maxValue));
                    maxEdit.setText(filterOption.maxValue);
                    maxValueText.setText(filterOption.maxValue);
                }

                // Min value
                if (filterOption.minValue != null && !filterOption.minValue.isEmpty()) {
                    rangeSeekbar.setMinValue(Float.parseFloat(filterOption.minValue));
                    minEdit.setText(filterOption.minValue);
                    minValueText.setText(filterOption.minValue);
                }

                // Thumb positions come from the saved selection first, then from typed inputs,
                // then from the full bounds. A saved minimum below the bound minimum resets the
                // thumbs to the full range; with bounds 1–9 and selectedMin 0.5, the thumbs go to
                // 1 and 9.
                if (filterOption.selectedMin != null && filterOption.selectedMax != null) {
                    if (Float.parseFloat(filterOption.selectedMin) >= Float.parseFloat(filterOption.minValue)) {
                        rangeSeekbar.setMinStartValue(Float.parseFloat(filterOption.selectedMin));
                        rangeSeekbar.setMaxStartValue(Float.parseFloat(filterOption.selectedMax));
                        rangeSeekbar.apply();
                    } else {
                        rangeSeekbar.setMinStartValue(Float.parseFloat(filterOption.minValue));
                        rangeSeekbar.setMaxStartValue(Float.parseFloat(filterOption.maxValue));
                        rangeSeekbar.apply();
                    }
                } else if (filterOption.minInput != null) {
                    minEdit.setText(filterOption.minInput);
                    maxEdit.setText(filterOption.maxInput);
                    minValueText.setText(filterOption.minInput);
                    maxValueText.setText(filterOption.maxInput);
                    // The typed inputs are promoted to the saved selection, so the next showOption
                    // of this option takes the first branch.
                    filterOption.selectedMin = filterOption.minInput;
                    filterOption.selectedMax = filterOption.maxInput;

                    // Set icon if value changed
                    View v4 = optionsRecycler.getLayoutManager().findViewByPosition(position);

                    if (v4 != null) {
                        ImageView imageView = v4.findViewById(R.id.imageView);
                        // The row icon is hidden when the chosen range equals the full bounds and
                        // shown otherwise.
                        if (filterOption.selectedMin.equals(filterOption.minValue)
                                && filterOption.selectedMax.equals(filterOption.maxValue)) {
                            imageView.setVisibility(View.GONE);
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }

                    if (filterOption.minInput != null || filterOption.maxInput != null) {
                        rangeSeekbar.setMinStartValue(Float.parseFloat(filterOption.minInput));
                        rangeSeekbar.setMaxStartValue(Float.parseFloat(filterOption.maxInput));
                        rangeSeekbar.apply();
                    }
                } else if (filterOption.minValue != null || filterOption.maxValue != null) {
                    rangeSeekbar.setMinStartValue(Float.parseFloat(filterOption.minValue));
                    rangeSeekbar.setMaxStartValue(Float.parseFloat(filterOption.maxValue));
                    rangeSeekbar.apply();
                }

                // The listeners are rebound on every display so that they act on the option now
                // shown.
                minEdit.setOnFocusChangeListener(new MinFocusListener(this, filterOption));
                maxEdit.setOnFocusChangeListener(new MaxFocusListener(this, filterOption));
                minEdit.setOnEditorActionListener(new MinEditorActionListener(this));
                maxEdit.setOnEditorActionListener(new MaxEditorActionListener(this));
                rangeSeekbar.setOnRangeSeekbarChangeListener(new RangeChangeListener(this, filterOption));
            }
        }
    }
}
