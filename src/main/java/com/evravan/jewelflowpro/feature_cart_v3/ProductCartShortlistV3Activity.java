/*
 * Shows the cart and shortlist lists as pages of a ViewPager2 that can't be swiped, with a tab bar
 * linked to it by TabLayoutMediator. onCreate reads an optional "openWhat" extra. When the extra
 * is there, only one page is added and its container is shown. Otherwise the cart page is always
 * added, and the settings map decides whether a shortlist page follows. Other code can set two
 * static flags to request a refresh, and onResume clears each set flag and calls refreshTab, which
 * asks that page's fragment to reload through CartRefreshable.
 */
package com.evravan.jewelflowpro.feature_cart_v3;

import app.catalogue.ViewUtils;
import app.catalogue.AppState;
import app.catalogue.OrderFormatter;

import menu.CartBadgeController;

import app.cart4.ProductPagerAdapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayoutMediator;

import com.evravan.jewelflowpro.R;

import app.helpers.AppUtils;

import app.dialogs2.JfAlertDialog;

import cart.tabs.TabConfigurator;
import cart.tabs.CartPageChangeListener;

import app.cart.shortlist.CartShortlistFragment;

import app.model.NavigationTab;

import app.lifecycle.CompanyConfig;

import kotlin.text.StringsKt;

import callbacks.CartRefreshable;

import app.viewbinding.ActivityShortlistBinding;

public class ProductCartShortlistV3Activity extends AppCompatActivity {
    public LinearLayout cartContainer, shortlistContainer;
    /**
     * Static, so the flags are not tied to one instance and can be set from outside; onResume
     * clears them, the first refreshing page 0 and the second page 1.
     */
    public static boolean pendingFirstTabRefresh;
    public static boolean pendingSecondTabRefresh;
    public CartBadgeController cartController;
    public ActivityShortlistBinding binding;
    public ProductPagerAdapter pagerAdapter;
    /**
     * Set only when the launching intent carries the "openWhat" extra; then the pager holds a
     * single page and refreshTab ignores its index.
     */
    public boolean hasOpenWhat = false;
    /**
     * Compared to "CART" ignoring case; any other non-null value, including an unknown string,
     * opens the shortlist page.
     */
    public String openWhat;

    // When opened for a single list, only one tab exists at index 0.
    public final void refreshTab(int _index) {
        // The adapter is null until onCreate builds it; before that the call does nothing.
        if (pagerAdapter != null) {
            if (hasOpenWhat) {
                CartRefreshable fragment = (CartRefreshable) pagerAdapter.items.get(0);
                if (fragment != null) {
                    fragment.refresh();
                }
            } else {
                // The index must be smaller than the number of pages added in onCreate; with only
                // the cart page, index 1 is outside the list.
                CartRefreshable fragment = (CartRefreshable) pagerAdapter.items.get(_index);
                if (fragment != null) {
                    fragment.refresh();
                }
            }
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.getInstance().fixFontScale(this);
        binding = ActivityShortlistBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        cartContainer = binding.cartContainer;
        shortlistContainer = binding.shortlistContainer;
        ViewUtils.getInstance().lockOrientationByScreenSize(this);
        // FLAG_SECURE
        if (OrderFormatter.getInstance().needsSetup())
            getWindow().setFlags(8192, 8192);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && CompanyConfig.statusBarColorMode.equalsIgnoreCase("light"))
            getWindow().getDecorView().setSystemUiVisibility(8192 | getWindow().getDecorView().getSystemUiVisibility());
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        window.addFlags(-2147483648);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Light status bar icons need API 23, so older releases keep a black bar behind their
            // default light icons instead of the configured colour.
            window.setStatusBarColor(AppUtils.getConfigColor("android_status_bar_color"));
        } else {
            window.setStatusBarColor(Color.BLACK);
        }
        window.setNavigationBarColor(Color.BLACK);
        // The extra's presence alone sets hasOpenWhat; if its value is null, the check below fails
        // and the multi-page setup runs instead.
        if (getIntent() != null && getIntent().hasExtra("openWhat")) {
            hasOpenWhat = true;
            openWhat = getIntent().getStringExtra("openWhat");
        }
        binding.backButton.setColorFilter(AppUtils.getConfigColor("nav_bar_foreground_color"), PorterDuff.Mode.SRC_ATOP);
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        binding.headerLayout.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        binding.tabBar.setBackgroundColor(AppUtils.getConfigColor("nav_bar_bg_color"));
        binding.tabBar.setSelectedTabIndicatorColor(AppUtils.getConfigColor("nav_bar_foreground_color"));
        // Unselected tab text uses the foreground colour at alpha 130 of 255, about half opacity;
        // the selected tab gets the full colour.
        binding.tabBar.setTabTextColors(ColorUtils.setAlphaComponent(AppUtils.getConfigColor("nav_bar_foreground_color"), 130), AppUtils.getConfigColor("nav_bar_foreground_color"));
        ViewPager2 viewPager = binding.viewPager;
        // Swiping is off, so pages change only through the tab bar.
        viewPager.setUserInputEnabled(false);
        pagerAdapter = new ProductPagerAdapter(this);
        String shortListTitle = getString(R.string.shortlist);
        // A non-empty configured label replaces the string resource as the shortlist tab title.
        if (!AppState.getInstance().settingsMap.get("shortlist_label").isEmpty()) {
            shortListTitle = AppState.getInstance().settingsMap.get("shortlist_label");
        }
        if (hasOpenWhat && openWhat != null) {
            if (openWhat.equalsIgnoreCase("CART")) {
                // Only the chosen list's container stays visible; the other is GONE, so it takes
                // no space.
                binding.cartContainer.setVisibility(View.VISIBLE);
                binding.shortlistContainer.setVisibility(View.GONE);
                CartShortlistFragment cartFragment = CartShortlistFragment.newInstance("CART");
                pagerAdapter.addFragment(cartFragment, getString(R.string.cart));
            } else {
                binding.shortlistContainer.setVisibility(View.VISIBLE);
                binding.cartContainer.setVisibility(View.GONE);
                CartShortlistFragment shortlistFragment = CartShortlistFragment.newInstance("SHORTLIST");
                pagerAdapter.addFragment(shortlistFragment, shortListTitle);
            }
        } else {
            // "no" in any case gives a cart-only pager, and no offscreen limit is set.
            if (AppState.getInstance().settingsMap.get("enable_shortlist").equalsIgnoreCase("no")) {
                CartShortlistFragment cartFragment = CartShortlistFragment.newInstance("CART");
                pagerAdapter.addFragment(cartFragment, getString(R.string.cart));
            } else {
                CartShortlistFragment cartFragment = CartShortlistFragment.newInstance("CART");
                pagerAdapter.addFragment(cartFragment, getString(R.string.cart));

                // --- Hide shortlist tab based on named wishlist settings ---
                String enableShortlist = AppState.getInstance().settingsMap.get("enable_shortlist");
                String showNamedWishlistApp = AppState.getInstance().settingsMap.get("show_named_wishlist_app");

                // The shortlist page is added when either setting is not "Yes" ignoring case; e.g.
                // "yes" and "No" adds it, but "Yes" and "YES" leave only the cart page. Kotlin's
                // equals treats a null setting as not equal.
                if (!StringsKt.equals(enableShortlist, "Yes", true) ||
                        !StringsKt.equals(showNamedWishlistApp, "Yes", true)) {
                    // Show shortlist tab when conditions not met
                    CartShortlistFragment shortlistFragment = CartShortlistFragment.newInstance("SHORTLIST");
                    pagerAdapter.addFragment(shortlistFragment, shortListTitle);
                }

                // Keeps neighbouring pages created, so both fragments stay alive while switching
                // tabs.
                viewPager.setOffscreenPageLimit(2);
            }
        }

        viewPager.setAdapter(pagerAdapter);
        // Cleared here so flags left set by an earlier screen don't trigger a refresh on this
        // instance's first resume.
        pendingFirstTabRefresh = false;
        pendingSecondTabRefresh = false;
        (new TabLayoutMediator(binding.tabBar, viewPager, new TabConfigurator(this))).attach();
        viewPager.registerOnPageChangeCallback(new CartPageChangeListener(this));
        // A non-null, non-empty message is shown each time the activity is created, in a dialog
        // with an OK button and no close control.
        if (AppState.getInstance().settingsMap.get("cart_popup_msg") != null && !AppState.getInstance().settingsMap.get("cart_popup_msg").equalsIgnoreCase("")) {
            JfAlertDialog dialog = JfAlertDialog.create(this);
            dialog.setTitle(getString(R.string.cart_message_title), true);
            dialog.setMessage(AppState.getInstance().settingsMap.get("cart_popup_msg"), true);
            dialog.setPositiveText(getString(R.string.ok));
            dialog.showClose=false;
            dialog.iconType=4;
            dialog.show();
        }
        // Created last, after the pages exist, and bound to badgeContainer for the CART tab.
        cartController = new CartBadgeController(this, NavigationTab.CART, binding.badgeContainer, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each flag is cleared before its refresh, so one request causes one reload.
        if (pendingFirstTabRefresh) {
            pendingFirstTabRefresh = false;
            refreshTab(0);
        }
        if (pendingSecondTabRefresh) {
            pendingSecondTabRefresh = false;
            refreshTab(1);
        }
        // Resets the shared hasSeenIntro flag whenever this screen resumes with it set.
        if (AppState.getInstance().hasSeenIntro) {
            AppState.getInstance().hasSeenIntro = false;

        }

    }
}
