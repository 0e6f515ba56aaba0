/*
 * Shows a list of categories, either passed in through the intent or, in pdf_catalogue mode,
 * fetched from the server, and acts on the user's choice. The useMode extra steers most behaviour.
 * In my_catalogue_selection mode it opens the matrix screen for adding products and shows an
 * add-products toolbar driven by the shared search history. Every other mode hands the choice back
 * as an activity result. onCreate reads the extras, colours the window and toolbar from config,
 * fills the list and pre-selects categories named in selectedCatTreeIds. setCategories rebuilds
 * the rows and adapter from a category list.
 */
package com.evravan.jewelflowpro.feature_category;

import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;

import app.adapters.CatalogueCellAdapter;

import app.helpers.AppUtils;

import app.dialogs2.JfAlertDialog;

import app.lifecycle.CompanyConfig;

import future.FragmentUtils;

import api.ApiEndpoints;

import category.listeners.AddProductClickListener;
import listeners.BackClickListener;
import category.listeners.CategoryItemClickListener;
import category.listeners.CategoryLoadListener;
import category.listeners.ConfirmExitListener;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.DesignItem;
import com.evravan.jewelflowpro.common.models.Credentials;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

import db.ApiClient;

import androidx.core.content.ContextCompat;

import base.BaseActivity;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CatSelectionActivity extends BaseActivity {

    // ── Constants ──────────────────────────────────────────────────────────────
    public static final int DEFAULT_VALUE = 0;

    // ── State ──────────────────────────────────────────────────────────────────
    public ArrayList categoryRows;
    /**
     * Replaced in onCreate by the intent's "list" extra, or by an empty list when that extra is
     * absent.
     */
    public ArrayList<DesignItem> categoryList = new ArrayList();
    /**
     * Default mode when no useMode extra is given. Any value other than my_catalogue_selection or
     * pdf_catalogue behaves like this one.
     */
    public String useMode = "result_activity";
    public String whichMaster = "design_master";

    // ── Helpers ────────────────────────────────────────────────────────────────
    public ApiEndpoints urlBuilder;
    /**
     * Set only from the catalogue_id extra. Without it, it stays null and is passed to the matrix
     * screen as null.
     */
    public String catalogueId;

    // ── Bundle extras ──────────────────────────────────────────────────────────
    public String selectedCatTreeIds;

    // ── Views ──────────────────────────────────────────────────────────────────
    public ImageView backIcon;
    public androidx.fragment.app.FragmentManager fragmentManager;
    public androidx.fragment.app.FragmentTransaction fragmentTransaction;
    public ListView listView;
    public LinearLayout bottomToolbar;
    public Button addButton;
    public RelativeLayout toolbarLayout;

    /**
     * Builds one Credentials row per item, holding the name and its sub-item count as text, and
     * picks the highlight index for the adapter. Ids are matched with commas wrapped around both
     * sides: for selectedCatTreeIds "3,12", id 12 matches but id 1 does not. Only a matching leaf
     * (one with no sub-items) becomes the index, the last such leaf wins, and -1 means none.
     */
    public final void setCategories(ArrayList<DesignItem> arrayList) {
        // categoryRows must already exist; onCreate creates it before the first call.
        this.categoryRows.clear();
        int index = -1;
        for (int i = 0; i < arrayList.size(); i++) {
            this.categoryRows.add(new Credentials(arrayList.get(i).designName, "" + arrayList.get(i).subItems.size()));
            if (("," + this.selectedCatTreeIds + ",").contains("," + arrayList.get(i).designId + ",")) {
                if (arrayList.get(i).subItems.size() == 0) {
                    index = i;
                }
            }
        }
        this.listView.setAdapter(new CatalogueCellAdapter(this, index, this.categoryRows));
    }

    /**
     * In my_catalogue_selection mode this opens the matrix screen to add products to catalogueId,
     * filtered by catId, and does not finish here. In every other mode it returns cat, catId and
     * catName with RESULT_OK and finishes. extraCatTreeId is used only in the first branch, and
     * cat only in the second.
     */
    public final void finishWithSelection(String cat, String catId, String catName, String extraCatTreeId) {
        if (this.useMode.equalsIgnoreCase("my_catalogue_selection")) {
            MatrixActivity.Launcher.startCatalogue(
                    this, "all_filter", catId, this.catalogueId,
                    catName, extraCatTreeId, this.whichMaster, "ADD_PRODUCT");
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("selectedCatTreeIds", cat);
            returnIntent.putExtra("selectedCatId", catId);
            returnIntent.putExtra("selectedCatName", catName);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else if (!this.useMode.equalsIgnoreCase("my_catalogue_selection") || AppState.getInstance().searchHistory.isEmpty()) {
            super.onBackPressed();
        } else {
            JfAlertDialog dialog = JfAlertDialog.create(this);

            dialog.setTitle(getString(R.string.confirm_exit), true);
            dialog.setMessage(getString(R.string.now_you_are_leaving_this_page_with_no_any_item_selected_yet), true);
            dialog.setPositiveText(getString(R.string.exit));
            dialog.setNegativeText(getString(R.string.cancel), true);
            dialog.cancelable = Boolean.FALSE;

            dialog.iconType = 4;
            dialog.setButtonColors(AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color"),
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color"));

            dialog.buttonListener = new ConfirmExitListener(this);
            dialog.show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each helper singleton is created on first use, before its static calls run.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.catalogue_category_selection_layout);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.lockOrientationByScreenSize(this);
        if (OrderFormatter.instance == null) {
            OrderFormatter.instance = new OrderFormatter();
        }
        // 8192 = FLAG_SECURE
        if (OrderFormatter.needsSetup()) {
            getWindow().setFlags(8192, 8192);
        }
        // getExtras() is used right away, so this activity must be started with an extras bundle.
        Bundle bundle2 = getIntent().getExtras();
        this.categoryList = bundle2.getParcelableArrayList("list");
        ArrayList arrayList = this.categoryList;
        if (arrayList == null) {
            arrayList = new ArrayList();
        }
        this.categoryList = arrayList;
        if (bundle2.containsKey("selectedCatTreeIds")) {
            this.selectedCatTreeIds = bundle2.getString("selectedCatTreeIds");
        }
        if (bundle2.containsKey("useMode")) {
            this.useMode = bundle2.getString("useMode");
        }
        if (bundle2.containsKey("whichMaster")) {
            this.whichMaster = bundle2.getString("whichMaster");
        }
        if (bundle2.containsKey("catalogue_id")) {
            this.catalogueId = bundle2.getString("catalogue_id");
        }
        // The light status bar flag is set through the toolbar title view so that status icons
        // draw dark on a light bar.
        TextView textView = (TextView) findViewById(R.id.text_bluetooth);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (CompanyConfig.statusBarColorMode.equalsIgnoreCase("light")) {
                textView.setSystemUiVisibility(textView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        getWindow().addFlags(-2147483648);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(AppUtils.getConfigColor("android_status_bar_color"));
        } else {
            getWindow().setStatusBarColor(ViewCompat.MEASURED_STATE_MASK);
        }
        getWindow().setNavigationBarColor(ViewCompat.MEASURED_STATE_MASK);
        ((LinearLayout) findViewById(R.id.cat_sel_parent)).setBackgroundColor(AppUtils.getConfigColor("mycatalogue_bg_color"));
        this.backIcon = findViewById(R.id.header_back_icon);

        // Tint toolbar back arrow with nav_bar_foreground_color
        Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.ic_back_arrow);
        backArrow.setColorFilter(getResources().getColor(R.color.black87), PorterDuff.Mode.SRC_ATOP);
        backArrow.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);
        backIcon.setImageDrawable(backArrow);

        this.toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar);
        String title = getString(R.string.categories);
        // pdf_catalogue mode shows the fixed text "Category"; other modes use the categories
        // string. Both are upper-cased.
        textView.setText((this.useMode.equalsIgnoreCase("pdf_catalogue") ? "Category" : title).toUpperCase());
        this.toolbarLayout.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        textView.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        this.backIcon.setOnClickListener(new BackClickListener(this));
        this.urlBuilder = new ApiEndpoints(this);
        this.bottomToolbar = (LinearLayout) findViewById(R.id.bottom_toolbar);
        this.bottomToolbar.setBackgroundColor(AppUtils.getConfigColor("fsv_bottom_toolbar_bg_color"));
        this.addButton = (Button) findViewById(R.id.add_catalogue_btn);
        this.addButton.getBackground().setColorFilter(AppUtils.getConfigColor("btn_primary_color"), PorterDuff.Mode.SRC_IN);
        this.addButton.setTextColor(AppUtils.getConfigColor("btn_primary_foreground_color"));
        // Created here, before setCategories or the server load fills it.
        this.categoryRows = new ArrayList();
        this.listView = (ListView) findViewById(R.id.catalogue_cat_list);
        this.listView.setDividerHeight(1);
        // In pdf_catalogue mode the rows come from the server instead of the passed list. The
        // request carries the company code entry added by putCompanyCode plus the user id it
        // returns, and CategoryLoadListener receives the reply.
        if (this.useMode.equalsIgnoreCase("pdf_catalogue")) {
            String strEndpoint = this.urlBuilder.baseUrl + this.urlBuilder.apiPath + "Pdf_catalogue/get_catalogue_category";
            HashMap reqParams = new HashMap();
            reqParams.put("user_id", FragmentUtils.putCompanyCode("company_code", reqParams).userId);
            ApiClient.sendRequest(this, strEndpoint, reqParams, true, "CatSelectionActivity", "get_catalogue_category", new CategoryLoadListener(this));
        } else {
            setCategories(this.categoryList);
        }
        this.listView.setOnItemClickListener(new CategoryItemClickListener(this));
        // Pre-selects categories from selectedCatTreeIds using the same comma match as
        // setCategories. A category with sub-items is clicked as if tapped, while a leaf is only
        // scrolled to.
        for (int i = 0; i < this.categoryList.size(); i++) {
            if (("," + this.selectedCatTreeIds + ",").contains("," + this.categoryList.get(i).designId + ",")) {
                if (this.categoryList.get(i).subItems.size() > 0) {
                    this.listView.performItemClick(this.listView.getAdapter().getView(i, null, null), i, this.listView.getAdapter().getItemId(i));
                } else {
                    this.listView.setSelection(i);
                }
            }
        }
        this.addButton.setOnClickListener(new AddProductClickListener(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The bottom toolbar shows only in my_catalogue_selection mode with a non-empty search
        // history, with a label such as "Add 3 product(s)". It is rechecked on every resume, so it
        // reflects changes made while another screen was in front.
        if (this.useMode.equalsIgnoreCase("my_catalogue_selection")) {
            if (AppState.getInstance().searchHistory == null || AppState.getInstance().searchHistory.isEmpty()) {
                this.bottomToolbar.setVisibility(View.GONE);
            } else {
                this.bottomToolbar.setVisibility(View.VISIBLE);
                this.addButton.setText("Add " + AppState.getInstance().searchHistory.size() + " product(s)");
            }
        } else {
            this.bottomToolbar.setVisibility(View.GONE);
        }
        // isGridView is a one-shot flag in shared state: it is cleared before this screen closes,
        // so it cannot close the screen again later.
        if (AppState.getInstance().isGridView) {
            AppState.getInstance().isGridView = false;
            finish();
        }
    }
}
