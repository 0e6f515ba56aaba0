/*
 * Checks that turning on the company's has_user_preferences setting makes the checkout favourites
 * list reachable in two ways. One test follows a typed login through to the list, then checks its
 * title, its secure window flag and that the toolbar's back arrow finishes it. The other test
 * starts logged in on the home screen and checks that the drawer's preferences row starts the
 * list. Each test writes the setting before any screen starts.
 */
package com.evravan.jewelflowpro.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_checkoutfav.CheckoutFavouriteList;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import org.junit.Test;

/** The checkout favourites (user preferences) list: opened after a typed login and from the drawer when the company has preferences. */
public class CheckoutFavouriteTest extends CartTestBase {

    @Test
    public void withUserPreferencesLoginOpensTheList() {
        setting("has_user_preferences", "1");
        backend.setUserActive(RETAILER, true);
        LoginActivity login = startAtLogin();
        logIn(login, RETAILER, PASS);
        // The inherited waitUntil idles the main looper 50 ms per check, so the login's delayed
        // posts run while this waits.
        waitUntil("the next screen", () -> login.isFinishing());
        CheckoutFavouriteList list = openNext();
        assertTrue(texts(list.getWindow().getDecorView()).contains(app.getString(R.string.checkout_list)));
        assertTrue((list.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SECURE) != 0); // kept out of screenshots, as the company's other screens
        // The back arrow has no id of its own, so it is found as the toolbar's ImageButton drawing
        // the navigation icon.
        androidx.appcompat.widget.Toolbar bar = list.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof android.widget.ImageButton && ((android.widget.ImageButton) bar.getChildAt(i)).getDrawable() == bar.getNavigationIcon()) bar.getChildAt(i).performClick(); // the bar's back arrow leaves the list
        assertTrue(list.isFinishing());
    }

    @Test
    public void theDrawersPreferencesRowOpensTheList() {
        setting("has_user_preferences", "1");
        // Marked paid before startLoggedIn, as openFromHomeBar also does before it logs in.
        backend.setCompanyPaid("DEMOCOMPANY", true);
        MainActivity home = startLoggedIn(RETAILER, PASS);
        home.preferencesMenu.performClick();
        // Only the started intent's class is checked; the list screen itself is never built here.
        assertEquals(CheckoutFavouriteList.class.getName(), nextStarted().getComponent().getClassName());
    }
}
