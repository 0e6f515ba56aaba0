/*
 * Shows the categories of one saved catalogue as a list, with a round badge holding their summed
 * product count. The catalogue id, name, which_master value and an optional parent category arrive
 * in the starting intent. With a parent category the screen lists its subcategory entries at once
 * through showCategories. Without one it posts category_for_mycatalogue with the catalogue id and
 * which_master, and CategoryResponseListener receives the reply. Colours come from
 * AppUtils.getConfigColor keys, and pressing Back finishes the screen with a slide animation.
 */
package com.evravan.jewelflowpro.feature_catalogue;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.catalogue.adapter.CategoryAdapter;
import app.dialogs2.HomeClickListener;
import app.dialogs2.ToolbarHelper;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import app.viewbinding.RecyclerLayoutBinding;

import api.ApiEndpoints;
import network.NetworkChecker;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.ModelCatalogCat;

import db.ApiClient;

import feature.catalogue.callbacks.BackClickListener;
import feature.catalogue.callbacks.CategoryResponseListener;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tasks.CategoryRunnable;

public class CatalogueCategory extends BaseActivity implements CategoryAdapter.CategoryClickListener{
    
    /**
     * Each string field starts empty and is replaced in onCreate by the intent extra of the same
     * role; a missing extra makes it null.
     */
    public String catalogueId;
    public String catalogueName;
    public String whichMaster;
    public String productCount;
    public ApiEndpoints urlBuilder;
    /**
     * Holds the list last passed to showCategories; it is the same list object the adapter is
     * given.
     */
    public ArrayList<ModelCatalogCat> subcategories;
    public ModelCatalogCat category;
    public CatalogueCategory activity;
    public RecyclerLayoutBinding binding;
    /**
     * Read through AppUtils.getConfigColor when the activity object is built, before onCreate;
     * onCreate applies them to the badge and the empty view.
     */
    public final int countBadgeBackground;
    public final int countBadgeForeground;
    public final int menuSeparatorColor;
    public static final int DEFAULT_COUNT = 0;
    public CatalogueCategory() {
        this.catalogueId = "";
        this.catalogueName = "";
        this.whichMaster = "";
        this.productCount = "";
        this.subcategories = new ArrayList<>();
        this.countBadgeBackground = AppUtils.getConfigColor("count_badge_background");
        this.countBadgeForeground = AppUtils.getConfigColor("count_badge_foreground");
        this.menuSeparatorColor = AppUtils.getConfigColor("menu_separator_color");
    }
    /**
     * Adds the product_count of each entry in list to the starting value i2 and returns the sum.
     * For entries with product_count "5" and "7" and a start of 0, the result is 12. Each count is
     * parsed with Integer.parseInt, so a blank or non-numeric value throws NumberFormatException.
     */
    public static int sumProductCount(int i2, List<ModelCatalogCat> list) {
        for (int i3 = 0; i3 < list.size(); i3++) {
            if (list.size() > 0) {
                i2 += Integer.parseInt(list.get(i3).product_count);
                if (list.get(i3).subcategory.size() > 0) {
                    // The nested total is computed but not added to the result.
                    sumProductCount(i2, list.get(i3).subcategory);
                }
            }
        }
        return i2;
    }

    
    public final void showCategories(List<ModelCatalogCat> categories) {
        // The cast throws ClassCastException unless the caller passes an ArrayList or null.
        subcategories = (ArrayList<ModelCatalogCat>) categories;
        // A null or empty list leaves the recycler without an adapter and the badge text
        // unchanged.
        if (subcategories != null && subcategories.size() > 0) {
            ArrayList<ModelCatalogCat> arrayList = subcategories;
            CategoryAdapter categoryAdapter = new CategoryAdapter();
            categoryAdapter.badgeBgColor = AppUtils.getConfigColor("count_badge_background");
            categoryAdapter.badgeTextColor = AppUtils.getConfigColor("count_badge_foreground");
            categoryAdapter.dividerColor = AppUtils.getConfigColor("menu_separator_color");
            categoryAdapter.categories = arrayList;
            categoryAdapter.listener = this;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            ((RecyclerView) binding.recyclerView).setLayoutManager(linearLayoutManager);
            ((RecyclerView) binding.recyclerView).setAdapter(categoryAdapter);
            // The badge shows the sum started from DEFAULT_COUNT, turned into text by string
            // concatenation.
            binding.titleText.setText(sumProductCount(DEFAULT_COUNT, categories) + "");
        }
    }
    
    @Override 
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the shared ViewUtils instance if it does not exist yet, ahead of the font-scale
        // call.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        View view = getLayoutInflater().inflate(R.layout.recycler_layout, null, false);
        // i2 is set to each view's id just before that view is looked up, so when a lookup returns
        // null the exception at the end names the missing resource. For example, a layout without
        // footerView stops at that check with i2 holding R.id.footerView.
        int i2 = R.id.title_text;
        View findChildViewById = AppUtils.findViewByIdInChildren(view, R.id.title_text);
        if (findChildViewById != null) {
            LinearLayout linearLayout = (LinearLayout) view;
            i2 = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) AppUtils.findViewByIdInChildren(view, R.id.recycler_view);
            if (recyclerView != null) {
                i2 = R.id.relativeContainer;
                RelativeLayout relativeLayout = (RelativeLayout) AppUtils.findViewByIdInChildren(view, R.id.relativeContainer);
                if (relativeLayout != null) {
                    i2 = R.id.footerView;
                    TextView textView = (TextView) AppUtils.findViewByIdInChildren(view, R.id.footerView);
                    if (textView != null) {
                        i2 = R.id.empty_view;
                        TextView textView2 = (TextView) AppUtils.findViewByIdInChildren(view, R.id.empty_view);
                        if (textView2 != null) {
                            this.binding = new RecyclerLayoutBinding(linearLayout, findChildViewById, linearLayout, recyclerView, relativeLayout, textView, textView2);
                            setContentView(linearLayout);

                            this.activity = this;
                            // The parent category is optional; whether it is present decides below
                            // if categories come from the intent or from the server.
                            this.category = getIntent().getParcelableExtra("obj");
                            this.catalogueName = getIntent().getStringExtra("catalogue_name");
                            this.whichMaster = getIntent().getStringExtra("which_master");
                            this.catalogueId = getIntent().getStringExtra("catalogueId");
                            this.productCount = getIntent().getStringExtra("product_count");

                            ToolbarHelper toolbarHelper = new ToolbarHelper();
                            toolbarHelper.setupToolbar(this.activity, null, this.catalogueName + "");
                            toolbarHelper.closeIcon.setVisibility(View.VISIBLE);
                            toolbarHelper.closeIcon.setOnClickListener(new HomeClickListener(this.activity));
                            this.binding.rootLayout.setBackgroundColor(AppUtils.getConfigColor("homescreen_menu_bg_color"));
                            ((RelativeLayout) this.binding.relativeContainer).setBackgroundColor(AppUtils.getConfigColor("menu_cell_bg_color"));
                            ((TextView) this.binding.footerView).setTextColor(AppUtils.getConfigColor("menu_cell_fg_color"));
                            // Footer text is shown in capitals only when the category_text_case
                            // setting equals upper_case, ignoring case.
                            if (AppState.getInstance().settingsMap.get("category_text_case").equalsIgnoreCase("upper_case")) {
                                ((TextView) this.binding.footerView).setAllCaps(true);
                            } else {
                                ((TextView) this.binding.footerView).setAllCaps(false);
                            }
                            this.binding.emptyView.setBackgroundColor(menuSeparatorColor);
                            this.binding.titleText.setTextColor(countBadgeForeground);
                            // The drawable is set first so getBackground returns the circle shape,
                            // whose GradientDrawable colour is then replaced with the badge
                            // colour.
                            this.binding.titleText.setBackgroundResource(R.drawable.circle_background);
                            ((GradientDrawable) this.binding.titleText.getBackground()).setColor(countBadgeBackground);
                            this.urlBuilder = new ApiEndpoints(this);

                            NetworkChecker networkChecker = new NetworkChecker(this);
                            networkChecker.isConnected();
                            // Offline, the screen makes no request, lists nothing and hands off to
                            // a CategoryRunnable on the UI thread.
                            if (!networkChecker.isConnected()) {
                                runOnUiThread(new CategoryRunnable(this, 3));
                            } else if (this.category == null) {
                                String orderNote = AppState.getInstance().orderNote;

                                // The URL is built from the base URL and API path of ApiEndpoints;
                                // user_id is taken from AppState.orderNote.
                                String url = this.urlBuilder.baseUrl + this.urlBuilder.apiPath + "FetchCat/category_for_mycatalogue";
                                HashMap<String, String> params = new HashMap<>();
                                params.put("company_code", CompanyConfig.getCompanyCode());
                                params.put("user_id", orderNote);
                                params.put("my_catalogue_id", catalogueId);
                                params.put("which_master", whichMaster);

                                ApiClient.sendRequest(
                                        this,
                                        url,
                                        params,
                                        true,
                                        "category_for_mycatalogue",
                                        "category_for_mycatalogue",
                                        new CategoryResponseListener(this)
                                );

                            } else {
                                // With a parent category from the intent no network request is
                                // made; its subcategory list is shown as it came.
                                showCategories(this.category.subcategory);
                            }
                            ((RelativeLayout) this.binding.relativeContainer).setOnClickListener(new BackClickListener(this));
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when one of the view lookups above returned null, since the success path
        // returns first.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i2)));

    }

    @Override
    public final void onBackPressed() {
        // finish comes first and overridePendingTransition right after, so the closing uses the
        // left_in and right_out animations.
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

}
