/*
 * Shows cart and shortlist pages, each a CartShortlistFragment created with "CART" or "SHORTLIST",
 * in a ViewPager2 with swiping turned off. Tabs are bound through TabLayoutMediator. onCreate
 * styles the window and builds the pages from the "openWhat" extra and settings. It also shows an
 * optional popup message and seeds the cart badge from AppState. The static refreshCart and
 * refreshShortlist flags are cleared in onCreate and consumed in onResume. onResume turns them
 * into refreshTab calls for page 0 or 1.
 */
package com.evravan.jewelflowpro.feature_cart_v2;

import app.catalogue.ViewUtils;
import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.catalogue.OrderFormatter;

import androidx.core.graphics.ColorUtils;

import menu.CartBadgeController;

import app.helpers.AppUtils;

import app.cart4.ProductPagerAdapter;

import app.cart5.CartShortlistFragment;

import app.dialogs2.JfAlertDialog;

import app.model.NavigationTab;

import app.lifecycle.CompanyConfig;

import callbacks.CartRefreshable;

import tabs.TabConfigurator;

import tabs.PageChangeListener;

import base.BaseActivity;

import kotlin.text.StringsKt;

import com.evravan.jewelflowpro.R;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class ProductCartShortlistV2Activity extends BaseActivity { //It holds BOTH Cart and Shortlist Fragments
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    public CartBadgeController cartCounter;

    public LinearLayout cartLayout, counterLayout, shortlistLayout;
    public ImageView backButton;

    public ProductPagerAdapter pagerAdapter;

    public String openWhat;
    public boolean hasOpenWhat = false;
    /**
     * Static, so the flags are shared by every instance of this activity and outlive any one of
     * them.
     */
    public static boolean refreshCart = false;
    public static boolean refreshShortlist = false;

    /**
     * Refreshes the page at position through CartRefreshable, which every page must implement for
     * the cast to hold. When opened with openWhat there is only one page, so any position is
     * mapped to 0. A position past the end is ignored; for example, refreshTab(1) with only the
     * cart page does nothing.
     */
    public final void refreshTab(int position) {
        if (pagerAdapter != null) {
            if (hasOpenWhat) {
                position = 0;
            }
            if (position >= pagerAdapter.items.size()) {
                return;
            }
            Fragment fragment = (Fragment) pagerAdapter.items.get(position);
            if (fragment != null) {
                ((CartRefreshable) fragment).refresh();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.fixFontScale(this);
        setContentView(R.layout.product_cart_shortlist_v2);



        if (ViewUtils.instance == null) {
            ViewUtils.instance = new ViewUtils();
        }
        ViewUtils.lockOrientationByScreenSize(this);

        if (OrderFormatter.instance == null) {
            OrderFormatter.instance = new OrderFormatter();
        }
        // While OrderFormatter.needsSetup() is true, FLAG_SECURE blocks screenshots and screen
        // recording of this window.
        if (OrderFormatter.needsSetup()) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
            );
        }
        // The light-status-bar flag is ORed into the existing flags to keep them; it requires API
        // 23 (M) or later.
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

        // The back arrow is tinted with the nav-bar foreground colour, and a tap goes through
        // onBackPressed like the system back key.
        backButton = (ImageView) findViewById(R.id.backButton);
        //setting and back button color to foreground color
        backButton.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // set bg
        LinearLayout tabholderLayout = findViewById(R.id.tabholder);
        tabholderLayout.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));

        cartLayout = findViewById(R.id.cartLayout);
        //Swipe removed; so layout no longer needed.
        LinearLayout swipeLayout = findViewById(R.id.swipeLayout);

        shortlistLayout = findViewById(R.id.shortlistLayout);

        counterLayout = findViewById(R.id.counterLayout);


        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));

        tabLayout.setSelectedTabIndicatorColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        tabLayout.setTabTextColors(
                ColorUtils.setAlphaComponent(AppUtils.getConfigColor("nav_bar_foreground_color"), 130),
                AppUtils.getConfigColor("nav_bar_foreground_color"));

        viewPager = findViewById(R.id.viewPager2);
        // With swiping off, pages change through tab selection instead.
        viewPager.setUserInputEnabled(false);   //Disable swipe

        pagerAdapter = new ProductPagerAdapter(this);
        String shortlist_label = getString(R.string.lbl_wishlist);
        // A non-empty "shortlist_label" setting is used exactly as stored in place of the resource
        // label.
        if (!AppState.getInstance().settingsMap.get("shortlist_label").isEmpty()) {
            shortlist_label = AppState.getInstance().settingsMap.get("shortlist_label");
        }
        // One page when openWhat is present: "cart" in any case opens the cart, and any other
        // value opens the shortlist. Otherwise the cart comes first. A shortlist page follows
        // unless enable_shortlist is "no", or both enable_shortlist and show_named_wishlist_app
        // equal "Yes", ignoring case.
        if (hasOpenWhat && openWhat != null) {
            if (openWhat.equalsIgnoreCase("CART")) {

                cartLayout.setVisibility(View.VISIBLE);
                shortlistLayout.setVisibility(View.GONE);
                pagerAdapter.addFragment(CartShortlistFragment.newInstance("CART"),
                        getString(R.string.lbl_cart));

            } else {
                cartLayout.setVisibility(View.GONE);
                shortlistLayout.setVisibility(View.VISIBLE);
                pagerAdapter.addFragment(CartShortlistFragment.newInstance("SHORTLIST"),
                        shortlist_label);
            }
        } else {
            if (AppState.getInstance().settingsMap.get("enable_shortlist").equalsIgnoreCase("no")) {
                pagerAdapter.addFragment(CartShortlistFragment.newInstance("CART"),
                        getString(R.string.lbl_cart));
            } else {
                pagerAdapter.addFragment(CartShortlistFragment.newInstance("CART"),
                        getString(R.string.lbl_cart));
                if (!
                        (StringsKt.equals(AppState.getInstance().settingsMap.get("enable_shortlist"), "Yes", true) && StringsKt.equals(AppState.getInstance().settingsMap.get("show_named_wishlist_app"), "Yes", true)))


                {
                    pagerAdapter.addFragment(CartShortlistFragment.newInstance("SHORTLIST"),
                            shortlist_label);
                }
                viewPager.setOffscreenPageLimit(2);  //Keep both tabs alive
            }
        }
        viewPager.setAdapter(pagerAdapter);
        // The flags are reset only after the adapter is set, so a flag left over from an earlier
        // instance cannot trigger a refresh in this instance's first onResume.
        refreshCart = false;
        refreshShortlist = false;

        // The mediator creates one tab per adapter page, and TabConfigurator, given this activity,
        // sets up each tab.
        new TabLayoutMediator(tabLayout, viewPager, new TabConfigurator(this)).attach();

        viewPager.registerOnPageChangeCallback(new PageChangeListener(this));


        //SHOW DIALOG
        if (AppState.getInstance().settingsMap.get("cart_popup_msg") != null
                && !AppState.getInstance().settingsMap.get("cart_popup_msg").equalsIgnoreCase("")) {
            JfAlertDialog dialog = JfAlertDialog.create(this);
            dialog.setTitle(getString(R.string.lbl_msg), true);
            dialog.setMessage(AppState.getInstance().settingsMap.get("cart_popup_msg"), true);
            dialog.setPositiveText(getString(R.string.lbl_ok));
            dialog.cancelable = Boolean.FALSE;
            dialog.iconType = 4;

            dialog.show();
        }

        // Counts are refreshed before the badge is created and seeded below.
        AppDataManager.refreshCounts();

        cartCounter = new CartBadgeController(this, NavigationTab.CART, counterLayout, false);

        // The badge is seeded from AppState's startTime, as text, and lastError. updateCount
        // receives the same startTime text.
        cartCounter.update(AppState.getInstance().startTime.toString(),
                AppState.getInstance().lastError);

        String countString =
                "" + AppState.getInstance().startTime;

        CartBadgeController.updateCount(
                countString
        );
    }


    @Override
    public final void onResume() {
        super.onResume();

        // Each flag is cleared before its refresh, so one request causes one refresh. With
        // openWhat present, refreshTab maps 1 to 0, so a shortlist request refreshes the single
        // page.
        if (refreshCart) {
            refreshCart = false;
            refreshTab(0);
        }

        if (refreshShortlist) {
            refreshShortlist = false;
            refreshTab(1);
        }

        // Coming back to this screen clears the app-wide hasSeenIntro flag.
        if (AppState.getInstance().hasSeenIntro) {
            AppState.getInstance().hasSeenIntro = false;
        }

    }
}
