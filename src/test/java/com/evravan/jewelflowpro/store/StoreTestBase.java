package com.evravan.jewelflowpro.store;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.evravan.jewelflowpro.AppTestBase;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_splash.SplashActivity;
import app.model.NavigationTab;
import org.robolectric.Robolectric;

/** Store part: logs in through the program's start (splash, Login call) up to the home screen's start. */
abstract class StoreTestBase extends AppTestBase {

    /** Whether exactly one view under root holds this text, and it is shown (a form's Label field). */
    static boolean shownOnce(android.view.View root, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return found.size() == 1 && found.get(0).isShown();
    }
    static final String RETAILER = "9876543210", RETAILER_PASS = "asha@123";

    /** Starts the program as a remembered active user; returns the Intent of the home screen it opens. */
    protected Intent loggedIn(String mobile, String password) {
        backend.setUserActive(mobile, true);
        rememberLogin(mobile, password);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    protected Intent loggedIn() {
        return loggedIn(RETAILER, RETAILER_PASS);
    }

    protected void setting(String key, String value) {
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").settings().addProperty(key, value); return null; });
    }

    /** The home screen the program opens for the retailer (company paid), its first layout done. */
    protected MainActivity home() {
        return home(RETAILER, RETAILER_PASS);
    }

    protected MainActivity home(String mobile, String password) {
        backend.setCompanyPaid("DEMOCOMPANY", true);
        MainActivity home = startLoggedIn(mobile, password);
        waitUntil("home data", () -> backend.called("Homescreen") && home.myCatalogueLayout.hasOnClickListeners()); // the drawer's menu is set when the categories arrive
        return home;
    }

    /** Clicks the bottom-bar tab of that type as the home screen's bar shows it; fails when the bar has no such tab. */
    protected void tab(MainActivity home, NavigationTab type) {
        waitUntil("the bottom bar", () -> home.bottomBar != null);
        for (int i = 0; i < home.bottomBar.tabs.size(); i++) {
            if (home.bottomBar.tabs.get(i).type == type) {
                home.bottomBar.container.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + type + " tab in the bottom bar");
    }

    /** From the start: Cart tab -> place order -> the finalize form, with one more Dropdown field (label, short code) unless label is null. */
    protected com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity finalizeFormWith(String label, String code) {
        backend.locked(() -> {
            com.google.gson.JsonArray fin = backend.store().company("DEMOCOMPANY").list("finalize_fields");
            com.google.gson.JsonObject f = fin.get(0).getAsJsonObject().deepCopy();
            f.addProperty("field_name", label);
            f.addProperty("short_code", code);
            f.addProperty("control_type", "Dropdown");
            f.addProperty("required", "0");
            if (label != null) fin.add(f);
            return null;
        });
        addToCart("101", "501", "Gold Ring Classic", "5.00");
        setting("show_finalise_fields", "Yes");
        tab(home(), NavigationTab.CART);
        androidx.fragment.app.FragmentActivity cart = openNext();
        app.cart5.CartShortlistFragment[] list = new app.cart5.CartShortlistFragment[1];
        waitUntil("the cart rows", () -> {
            for (androidx.fragment.app.Fragment fr : cart.getSupportFragmentManager().getFragments()) {
                if (fr instanceof app.cart5.CartShortlistFragment && !((app.cart5.CartShortlistFragment) fr).cartList.isEmpty()) list[0] = (app.cart5.CartShortlistFragment) fr;
            }
            return list[0] != null;
        });
        list[0].getView().findViewById(com.evravan.jewelflowpro.R.id.finishOrder).performClick();
        return openNext();
    }
}
