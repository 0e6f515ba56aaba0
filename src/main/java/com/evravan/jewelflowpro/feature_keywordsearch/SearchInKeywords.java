/*
 * Full-screen keyword search. onCreate styles the window and toolbar from config colors, wires the
 * search field to KeywordFilterWatcher, and requests keywords from the Search_keywords endpoint,
 * handing the reply to KeywordCallback. The watcher filters allKeywords into matchedKeywords and
 * shows them in resultsList. allKeywords starts empty and this class never adds to it, so typing
 * finds nothing until something fills it.
 */
package com.evravan.jewelflowpro.feature_keywordsearch;

import app.search.CloseClickListener;
import app.search.ClearClickListener;
import app.search.KeywordCallback;

import app.catalogue.AppState;
import app.catalogue.OrderFormatter;
import app.catalogue.ViewUtils;

import app.lifecycle.CompanyConfig;

import app.helpers.AppUtils;

import api.ApiEndpoints;

import db.ApiClient;

import future.FragmentUtils;

import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.evravan.jewelflowpro.R;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchInKeywords extends BaseActivity {
    /**
     * Source list for filtering; the watcher only reads it.
     */
    public final ArrayList<String> allKeywords = new ArrayList<>();
    /**
     * Current matches, rebuilt on each text change and shared by reference with the active
     * KeywordAdapter.
     */
    public final ArrayList<String> matchedKeywords = new ArrayList<>();
    /**
     * Set in onCreate; supplies baseUrl and apiPath for the request URL.
     */
    public ApiEndpoints urlConfig;

    public RecyclerView resultsList;

    public ImageView clearButton;

    public EditText searchField;

    public TextView emptyText;

    public static final int DEFAULT_INT = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        if (OrderFormatter.instance == null) {
            OrderFormatter.instance = new OrderFormatter();
        }
        // When OrderFormatter.needsSetup() returns true, the window gets FLAG_SECURE. Android then
        // blocks screenshots and hides the content in the recent-apps preview.
        if (OrderFormatter.needsSetup()) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // Orientation is fixed according to screen size; ViewUtils.instance is made to exist
        // first.
        ViewUtils.lockOrientationByScreenSize(this);

        setContentView(R.layout.activity_keyword_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        Drawable icon;

        // The light-status-bar flag exists from API 23, so it is set only there and only when the
        // configured mode is "light".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (CompanyConfig.statusBarColorMode.equalsIgnoreCase("light")) {
                toolbar.setSystemUiVisibility(toolbar.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for the status and navigation bar colors
        // below to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


        // From API 23 the status bar takes the configured color, and earlier versions get black.
        // The navigation bar is black on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(AppUtils.getConfigColor("android_status_bar_color"));
        } else {
            window.setStatusBarColor(Color.BLACK);
        }
        window.setNavigationBarColor(Color.BLACK);


        setSupportActionBar(toolbar);

        toolbar.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        // The cancel icon is tinted with the nav bar foreground color and acts as the toolbar's
        // close button through CloseClickListener.
        icon = ContextCompat.getDrawable(this, R.drawable.ic_cancel_black_24dp);
        icon.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(icon);
        toolbar.setNavigationOnClickListener(new CloseClickListener(this));

        this.urlConfig = new ApiEndpoints(this);

        searchField = (EditText) this.findViewById(R.id.searchField);
        clearButton = (ImageView) this.findViewById(R.id.clearButton);
        resultsList = (RecyclerView) this.findViewById(R.id.resultsList);
        emptyText = (TextView) this.findViewById(R.id.emptyText);

        searchField.setTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        searchField.setHintTextColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        // The search field takes focus as soon as the screen is built.
        searchField.requestFocus();
        clearButton.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"));
        clearButton.setOnClickListener(new ClearClickListener(this));

        // Filter keywords as the user types
        searchField.addTextChangedListener(new KeywordFilterWatcher(this));

        resultsList.setHasFixedSize(true);
        resultsList.setLayoutManager(new LinearLayoutManager(this));

        // The URL is baseUrl, apiPath and "Search_keywords" joined with no separator added here.
        String fetchKeywordsUrl = urlConfig.baseUrl + urlConfig.apiPath + "Search_keywords";
        HashMap<String, String> fetchKeywordsParams = new HashMap<>();
        // putCompanyCode receives the key name and the params map. The userId on the object it
        // returns is sent as user_id.
        String userId = FragmentUtils.putCompanyCode("company_code", fetchKeywordsParams).userId;
        fetchKeywordsParams.put("user_id", userId);
        // In design-master mode the selected status is sent as design_status. Any other design
        // type sends the inventory status setting as inventory_status.
        if (AppState.getInstance().designType.equalsIgnoreCase("design_master")) {
            fetchKeywordsParams.put("design_status", AppState.getInstance().settingsMap.get("selected_design_status_master"));
        } else {
            fetchKeywordsParams.put("inventory_status", AppState.getInstance().settingsMap.get("selected_inventory_status_master"));
        }
        // The keyword request is sent once per onCreate, and its reply goes to KeywordCallback
        // built with this activity.
        ApiClient.sendRequest(this, fetchKeywordsUrl, fetchKeywordsParams, true,
                "SearchInKeywordActivity", "Search_keywords",
                new KeywordCallback(this));
    }

}
