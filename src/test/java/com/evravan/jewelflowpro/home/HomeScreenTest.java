package com.evravan.jewelflowpro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.catalogue.AppState;
import android.app.Dialog;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 1 and 9: the home screen after login, its server calls and its blocking dialogs. */
public class HomeScreenTest extends HomeTestBase {

    @Test
    public void homeAfterLoginLoadsCategoriesBodyAndCartBadge() {
        backend.locked(() -> {
            for (String id : new String[] {"501", "503"}) {
                JsonObject row = new JsonObject();
                row.addProperty("user_id", "101");
                row.addProperty("product_id", id);
                backend.store().company("DEMOCOMPANY").list("cart").add(row);
            }
            return null;
        });
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("feedback_open", true).putString("feedback_type", "kam_order").commit();
        MainActivity home = home();
        assertEquals(null, shadowOf(app).getNextStartedActivity()); // the KAM feedback left pending is not reopened: force_kam_feedback "No"
        assertTrue(backend.called("FetchCat") && backend.called("Homescreen"));
        waitUntil("cart badge", () -> home.bottomBar.cartBadge.getText().toString().equals("2"));
        assertTrue(backend.calls().stream().anyMatch(c -> c[0].equals("Cart/CartCount") && c[1].contains("table=temp_cart"))); // the cart's count, not the wishlist's
        assertEquals(2L, (long) AppState.getInstance().startTime); // what a cart screen shows on opening
        assertEquals("newest", AppState.getInstance().weight); // the cart weight goes beside the count, the default sort stays
        assertFalse(body(home).productSections.get(0).products.isEmpty());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertTrue(home.toolbarHelper.titleView.isShown() && "JEWELFLOW".contentEquals(home.toolbarHelper.titleView.getText())); // a title, not the logo
    }

    @Test
    public void unpaidCompanyShowsMaintenanceDialogThatCannotBeDismissed() {
        startLoggedIn("9876543210", "asha@123");
        assertFalse(shadowOf(showing("Application is in maintenance mode.")).isCancelable());
    }

    @Test
    public void maintenanceModeBlocksSignedInUser() {
        setting("maintance_mode", "Yes");
        MainActivity home = home();
        assertFalse(shadowOf(showing(home.getText(2131951756).toString())).isCancelable());
        showing(home.getText(2131951756).toString()).dismiss();
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").userByLogin("9876543210").addProperty("user_type", "14"); return null; }); // a role the alert leaves out
        AppState.instance = null; // the next start signs in with it
        home();
        org.junit.Assert.assertThrows(AssertionError.class, () -> showing(home.getText(2131951756).toString()));
    }

    @Test
    public void forcedOrderFeedbackLeftUnsentIsReopenedOncePerRun() {
        setting("force_order_feedback", "Yes");
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("feedback_open", true).putString("feedback_type", "order").commit();
        home();
        openNext().finish(); // the form, left unsent
        home();
        assertEquals(null, shadowOf(app).getNextStartedActivity()); // not asked again until the app starts anew
    }

    /** The app guide (show_app_guide) lies over home the first time; a tap closes it for good. */
    @Test
    public void appGuideShowsOverHomeOnceAndATapClosesIt() {
        setting("show_app_guide", "Yes");
        MainActivity home = home();
        android.view.ViewGroup guide = home.findViewById(2131362535);
        assertEquals(android.view.View.VISIBLE, guide.getVisibility());
        guide.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, guide.getVisibility());
        assertEquals(android.view.View.GONE, home().findViewById(2131362535).getVisibility()); // the next start shows it no more
    }

    @Test
    public void homeOpensWithoutTheGuideWhenTheServerSendsNoGuideSetting() {
        backend.locked(() -> backend.store().company("DEMOCOMPANY").settings().remove("show_app_guide"));
        assertEquals(android.view.View.GONE, home().findViewById(2131362535).getVisibility());
    }

    /** The dialog on screen whose message is the text. */
    static Dialog showing(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(android.R.id.message);
            if (d.isShowing() && m != null && m.getText().toString().equals(message)) return d;
        }
        throw new AssertionError("no dialog shows: " + message);
    }
}
