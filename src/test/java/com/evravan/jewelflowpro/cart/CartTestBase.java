package com.evravan.jewelflowpro.cart;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.model.NavigationTab;
import backend.Store;
import com.evravan.jewelflowpro.AppTestBase;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

/** Cart part tests: company settings and cart rows on the stand-in, and the login the app does at its start. */
public abstract class CartTestBase extends AppTestBase {
    static final String RETAILER = "9876543210", PASS = "asha@123", RETAILER_ID = "101";

    protected Store.Company company() {
        return backend.store().company("DEMOCOMPANY");
    }

    protected void setting(String key, String value) {
        backend.locked(() -> { company().settings().addProperty(key, value); return null; });
    }

    /** A row of the user's list ("cart" = temp_cart, "wishlist" = temp_wishlist) for a seeded product. */
    protected String addRow(String list, String productId, String code, String name, String qty) {
        return addRow(list, productId, code, name, qty, "design_master");
    }

    /** A row as above from the given master: "inventory_master" for a stock row. */
    protected String addRow(String list, String productId, String code, String name, String qty, String master) {
        return backend.locked(() -> {
            JsonObject r = new JsonObject();
            String id = backend.store().newId();
            r.addProperty("id", id);
            r.addProperty("user_id", RETAILER_ID);
            r.addProperty("product_id", productId);
            r.addProperty("product_name", name);
            r.addProperty("search_item_code", code);
            r.addProperty("which_master", master);
            r.addProperty("quantity", qty);
            r.addProperty("gross_wt", "5.00");
            r.addProperty("net_wt", "4.50");
            r.addProperty("stone_wt", "0");
            company().list(list).add(r);
            return id;
        });
    }

    protected JsonArray rows(String list) {
        return backend.locked(() -> company().list(list).deepCopy());
    }

    /** The screen whose texts a timed-out wait prints. */
    protected android.app.Activity shown;

    @Override
    protected void waitUntil(String what, java.util.function.BooleanSupplier condition) {
        try {
            // time passes on the main looper too, so the screens' delayed posts (200 ms refreshes, debounced updates) run
            super.waitUntil(what, () -> {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                return condition.getAsBoolean();
            });
        } catch (AssertionError e) {
            StringBuilder calls = new StringBuilder();
            for (String[] c : backend.calls()) calls.append(String.join(" ", c)).append('\n');
            System.out.println("calls:\n" + calls + (shown == null ? "" : "texts: " + texts(shown.getWindow().getDecorView())));
            throw e;
        }
    }

    /** Starts the program logged in (company paid), taps the home screen's bottom-bar tab and opens the screen it starts. */
    protected android.app.Activity openFromHomeBar(app.model.NavigationTab which) {
        backend.setCompanyPaid("DEMOCOMPANY", true);
        return openFromHomeBar(startLoggedIn(RETAILER, PASS), which);
    }

    /** The V1 cart (cart_style 0) opened from the home bar, holding one ring row. */
    protected void openV1CartWithARing() {
        setting("cart_style", "0");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart row", () -> withText(screen(), "MOVE TO SHORTLIST") != null);
    }

    /** Taps the home screen's bottom-bar tab and opens the screen it starts. */
    protected android.app.Activity openFromHomeBar(MainActivity home, app.model.NavigationTab which) {
        menu.CartBadgeController bar = home.bottomBar;
        for (int i = 0; i < bar.tabs.size(); i++) {
            if (bar.tabs.get(i).type == which) bar.container.getChildAt(i).performClick();
        }
        android.content.Intent next = nextStarted();
        try {
            opened = org.robolectric.Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        return shown = opened.get();
    }

    /** The screen openFromHomeBar opened: a test leaves it and comes back with opened.pause().resume(). */
    protected org.robolectric.android.controller.ActivityController<? extends android.app.Activity> opened;

    /** All texts shown under the view. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    /** The first shown view under root whose text is the given one, or null. */
    protected static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first shown view under root with the id, or null. */
    protected static View shownById(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shownById(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected View screen() {
        return shown.getWindow().getDecorView();
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
