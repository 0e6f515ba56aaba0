package com.evravan.jewelflowpro.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.home.MixedHomeFragment;
import com.evravan.jewelflowpro.AppTestBase;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_splash.SplashActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Home-part helpers: company settings as the admin sets them, and the home screen with its data. */
public abstract class HomeTestBase extends AppTestBase {
    protected void setting(String key, String value) {
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").settings().addProperty(key, value); return null; });
    }

    /** Starts the program logged in as the retailer (company paid) and waits for the home body. */
    protected MainActivity home() {
        return homeScreen().get();
    }

    /** As home(), keeping the screen's controller, so that a test can turn it (recreate it as a configuration change does). */
    protected ActivityController<MainActivity> homeScreen() {
        backend.setCompanyPaid("DEMOCOMPANY", true);
        backend.setUserActive("9876543210", true);
        rememberLogin("9876543210", "asha@123");
        Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup();
        waitUntil("home data", () -> body(screen.get()) != null && !body(screen.get()).productSections.isEmpty()
                && screen.get().myCatalogueLayout.hasOnClickListeners()); // the drawer's menu is set when the categories arrive
        return screen;
    }

    protected MixedHomeFragment body(MainActivity home) {
        return (MixedHomeFragment) home.getSupportFragmentManager().findFragmentById(2131363423);
    }

    /** Class name of the next screen the app starts. */
    protected String started() {
        return nextStarted().getComponent().getClassName();
    }

    /** Every text the screen shows (visible views only), joined by newlines. */
    protected static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
