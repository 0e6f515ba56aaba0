/*
 * Shows the cart and, depending on settings and the "openWhat" intent extra, a shortlist tab in a
 * ViewPager under a themed TabLayout, with an optional one-time intro guide on top. onCreate
 * styles the window, builds the pager pages, binds the tabs, and creates the badge controller and
 * the ApiEndpoints helper. transferAllProducts relies on shortlistHelper, pagerAdapter and
 * viewPager, which onCreate sets, so it must run after onCreate. On a successful transfer it
 * refreshes the visible page, resets the badge when the source table is "temp_cart", and notifies
 * AppDataManager.
 */
package com.evravan.jewelflowpro.feature_cart_v1;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.catalogue.OrderFormatter;

import androidx.core.graphics.ColorUtils;

import app.dialogs2.ToastHelper;

import menu.CartBadgeController;

import app.cart3.CartFragment;
import app.cart3.ShortlistFragment;

import app.helpers.AppUtils;

import app.cart2.CartPagerAdapter;

import intro.IntroFragment;

import api.ApiEndpoints;

import db.ApiClient;

import dates.DateParser;

import app.lifecycle.CompanyConfig;

import app.model.NavigationTab;

import callbacks.CartRefreshable;

import pager.ShortlistPageListener;

import base.BaseActivity;

import kotlin.text.StringsKt;

import com.evravan.jewelflowpro.R;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductCartShortlistV1Activity extends BaseActivity {
    /**
     * fm is assigned in the intro branch and again after it, so it is set whether or not the guide
     * is shown; ft is used only to add the intro fragment.
     */
    public FragmentManager fm;
    public FragmentTransaction ft;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    public CartBadgeController cartCounter;
    /**
     * Holds the IntroFragment added to the intro_fragment container; stays null when the guide is
     * not shown.
     */
    public IntroFragment cartFragment;

    public LinearLayout cartLayout, shortlistLayout;

    public CartPagerAdapter pagerAdapter;

    /**
     * openWhat and hasOpenWhat come from the intent extra; hasOpenWhat is true whenever the extra
     * exists, even if its value is null. showingCart becomes false only when openWhat is present
     * and is not "CART".
     */
    public String openWhat;
    public boolean showingCart = true;
    public boolean hasOpenWhat = false;

    /**
     * Created last in onCreate; transferAllProducts reads baseUrl and apiPath from it.
     */
    public ApiEndpoints shortlistHelper;


    /**
     * Posts a request to move every product from table_from to table_to on the server. The URL is
     * shortlistHelper.baseUrl + apiPath + "Cart/TransferAllProducts". The user and company codes
     * go with it.
     */
    public final void transferAllProducts(final String table_from, final String table_to) {
        String url = shortlistHelper.baseUrl + shortlistHelper.apiPath + "Cart/TransferAllProducts";

        HashMap<String, String> params = new HashMap<>();
        params.put("table_from", table_from);
        params.put("table_to", table_to);
        // user_id is filled from AppState's orderNote field.
        params.put("user_id", AppState.getInstance().orderNote);
        params.put("company_code", CompanyConfig.getCompanyCode());

        // onStart and onError are empty, so a failed request leaves the page and the badge as they
        // were.
        ApiClient.sendRequest(this, url, params, true, "ProductCartActivity", "Cart/TransferAllProducts", new ApiClient.ApiCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only ack "1" triggers the refresh and notifications; any other ack is
                    // ignored. A missing "ack" or "msg" key throws JSONException, which is caught
                    // below.
                    if (jsonObject.getString("ack").equals("1")) {
                        String msg = jsonObject.getString("msg");
                        ToastHelper.showToast(getApplicationContext(), 1, msg);

                        ((CartRefreshable) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).refresh();
                        // Moving out of "temp_cart" empties the cart, so the badge is reset to
                        // count "0" and total "0.00". The null check covers a badge controller
                        // that is not yet created.
                        if (table_from.equalsIgnoreCase("temp_cart") && cartCounter != null) {
                            DateParser.parse("" + AppState.getInstance().startTime);
                            cartCounter.update("0", "0.00");
                            CartBadgeController.updateCount("0");
                        }
                        // A table_from of "temp_cart", compared without case, counts as a cart
                        // transfer; every other source table is reported as a shortlist transfer.
                        if (table_from.equalsIgnoreCase("temp_cart")) {
                            AppDataManager.afterCartTransfer();
                        } else {
                            AppDataManager.afterShortlistTransfer();
                        }

                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; no toast or refresh happens.
                    e.printStackTrace();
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

        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        // Font scale and orientation are fixed before setContentView, so the layout inflates under
        // those settings.
        ViewUtils.fixFontScale(this);
        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.lockOrientationByScreenSize(this);
        setContentView(R.layout.product_cart_shortlist);


        if (OrderFormatter.instance == null) {
            OrderFormatter.instance = new OrderFormatter();
        }
        // FLAG_SECURE stops screenshots and screen recording of this window while
        // OrderFormatter.needsSetup() is true.
        if (OrderFormatter.needsSetup()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            );
        }

        // The light-status-bar flag is ORed into the current flags so other system UI flags are
        // kept; it needs API 23 (M) or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CompanyConfig.statusBarColorMode.equalsIgnoreCase("light")) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | getWindow().getDecorView().getSystemUiVisibility());
        }
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(AppUtils.getConfigColor("android_status_bar_color"));

        } else {
            window.setStatusBarColor(Color.BLACK);
        }


        // black navigation bar
        window.setNavigationBarColor(Color.BLACK);


        if (getIntent() != null && getIntent().hasExtra("openWhat")) {
            hasOpenWhat = true;
            openWhat = getIntent().getStringExtra("openWhat");
        }

        // The guide is considered only when "show_app_guide" equals "YES", ignoring case. It is
        // then shown if the "cart" preference still holds "0"; any other stored value hides the
        // container.
        if (AppState.getInstance().settingsMap.get("show_app_guide").equalsIgnoreCase("YES")) {

            SharedPreferences prefs = getSharedPreferences("jewelflowSettings", android.content.Context.MODE_PRIVATE);
            String canShowIntro = prefs.getString("cart", "0"); //0 is the default value.

            FrameLayout introFragment = (FrameLayout) findViewById(R.id.intro_fragment);
            //If Canshowintro is 0Then  Show Intro Fragment
            if (canShowIntro.equals("0")) {
                introFragment.setVisibility(View.VISIBLE);

                // add the guide fragment
                fm = getSupportFragmentManager();
                cartFragment = new IntroFragment();
                ft = fm.beginTransaction();
                Bundle args = new Bundle();
                // "for_which" = "cart" tells the IntroFragment which screen's guide to show.
                args.putString("for_which", "cart");
                cartFragment.setArguments(args);
                ft.add(R.id.intro_fragment, cartFragment, null);

                ft.commit();
            } else {
                introFragment.setVisibility(View.GONE);
            }
        }
        // set bg
        LinearLayout tabholderLayout = findViewById(R.id.tabholder);
        tabholderLayout.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));

        cartLayout = findViewById(R.id.cartLayout);
        shortlistLayout = findViewById(R.id.shortlistLayout);

        fm = getSupportFragmentManager();


        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new CartPagerAdapter(getSupportFragmentManager());
        String shortlist_label = getString(R.string.lbl_wishlist);
        // A non-empty "shortlist_label" setting replaces the resource label and is upper-cased;
        // for example, "favourites" becomes "FAVOURITES".
        if (!AppState.getInstance().settingsMap.get("shortlist_label").isEmpty()) {
            shortlist_label = AppState.getInstance().settingsMap.get("shortlist_label").toUpperCase();
        }
        // With an openWhat value there is a single page: "cart" in any case gives the
        // CartFragment, and any other value, such as "SHORTLIST", gives the ShortlistFragment. The
        // matching layout is shown and the other hidden.
        if (hasOpenWhat && openWhat != null) {
            if (openWhat.equalsIgnoreCase("CART")) {
                showingCart = true;
                cartLayout.setVisibility(View.VISIBLE);
                shortlistLayout.setVisibility(View.GONE);
                pagerAdapter.addFragment(new CartFragment(),
                        getString(R.string.lbl_cart));
            } else {
                showingCart = false;
                cartLayout.setVisibility(View.GONE);
                shortlistLayout.setVisibility(View.VISIBLE);
                pagerAdapter.addFragment(new ShortlistFragment(),
                        shortlist_label);
            }
        } else {
            // Without openWhat the cart page always comes first. Example: enable_shortlist "no"
            // gives one page. enable_shortlist "Yes" with show_named_wishlist_app "No" gives two
            // pages. Both set to "Yes" gives only the cart page.
            if (AppState.getInstance().settingsMap.get("enable_shortlist").equalsIgnoreCase("no")) {
                pagerAdapter.addFragment(new CartFragment(),
                        getString(R.string.lbl_cart));
            } else {
                pagerAdapter.addFragment(new CartFragment(),
                        getString(R.string.lbl_cart));
                if (!
                        (StringsKt.equals(AppState.getInstance().settingsMap.get("enable_shortlist"), "Yes", true) && StringsKt.equals(AppState.getInstance().settingsMap.get("show_named_wishlist_app"), "Yes", true)))


                {
                    pagerAdapter.addFragment(new ShortlistFragment(),
                            shortlist_label);
                }
            }
        }

        viewPager.setAdapter(pagerAdapter);

        // The listener gets this activity and the pager so it can react to page changes.
        viewPager.addOnPageChangeListener(new ShortlistPageListener(this, viewPager));

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        LinearLayout counterLayout = findViewById(R.id.counterLayout);

        // The badge controller draws into counterLayout; transferAllProducts uses it after a cart
        // transfer.
        cartCounter = new CartBadgeController(this, NavigationTab.CART, counterLayout, false);


        tabLayout.setSelectedTabIndicatorColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        // Unselected tab text uses the foreground colour at alpha 130 of 255, about half opacity;
        // the selected tab uses it fully opaque.
        tabLayout.setTabTextColors(
                ColorUtils.setAlphaComponent(AppUtils.getConfigColor("nav_bar_foreground_color"), 130),
                AppUtils.getConfigColor("nav_bar_foreground_color"));
        // Tabs are created from the adapter's page titles, so this must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);


        // The tab strip is the TabLayout's first child. Each tab view is set to WRAP_CONTENT
        // width. The second tab may be absent when the pager has a single page, hence the null
        // check.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        View tabView = (LinearLayout) tabStrip.getChildAt(0);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        tabView.setLayoutParams(layoutParams);

        View tabView2 = (LinearLayout) tabStrip.getChildAt(1);
        if (tabView2 != null) {
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tabView2.getLayoutParams();
            layoutParams2.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            tabView2.setLayoutParams(layoutParams2);
        }
        shortlistHelper = new ApiEndpoints(this);


    }


    @Override
    public final void onResume() {
        super.onResume();

        // Coming back to this screen clears the app-wide hasSeenIntro flag.
        if (AppState.getInstance().hasSeenIntro) {
            AppState.getInstance().hasSeenIntro = false;
        }

    }
}
