package com.evravan.jewelflowpro.home;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import app.catalogue.AppState;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_splash.SplashActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1 as a guest: the program opens home without login, registers the device for push, and sends sign-in-only rows to login. */
public class GuestHomeTest extends HomeTestBase {

    @Test
    public void guestHomeRegistersPushAndSendsSignInRowsToLogin() {
        setting("login_on_startup_online", "No");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        AppState.instance = null; // a fresh process: no signed-in state, push not yet registered this session
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity home = openNext();
        waitUntil("home data", () -> body(home) != null && !body(home).productSections.isEmpty());
        waitUntil("push registration", () -> backend.calls().stream().anyMatch(c -> c[0].equals("Push") && c[1].contains("0123456789abcdef")));
        home.findViewById(2131363331).performClick();
        assertTrue(started().endsWith("LoginActivity"));
        DrawerRowsTest.row(home, "menu_giftcard").performClick();
        assertTrue(started().endsWith("LoginActivity"));
        ((ViewGroup) home.findViewById(2131363025)).getChildAt(1).performClick(); // CART
        assertTrue(started().endsWith("LoginActivity"));
    }

    @Test
    public void guestRegisterTextOpensRegistration() {
        setting("login_on_startup_online", "No");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        AppState.instance = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity home = openNext();
        home.registerButtonText.performClick();
        assertTrue(started().endsWith("RegistrationActivity"));
    }

    @Test
    public void guestGreetingStripOpensLogin() {
        setting("login_on_startup_online", "No");
        setting("show_shimmer_view", "Yes");
        setting("shimmer_view_login_action", "yes");
        setting("shimmer_view_height", "60");
        setting("shimmer_view_title_text", "Sign in to see prices");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        AppState.instance = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity home = openNext();
        waitUntil("home data", () -> body(home) != null && !body(home).productSections.isEmpty());
        assertTrue(body(home).shimmerLayout.getVisibility() == android.view.View.VISIBLE);
        body(home).shimmerLayout.performClick();
        assertTrue(started().endsWith("LoginActivity"));
    }
}
