package com.evravan.jewelflowpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.catalogue.AppState;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_splash.SplashActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The program's start: App and SplashActivity against the backend stand-in. */
public class StartTest extends AppTestBase {

    @Test
    public void startWithoutStoredLoginOpensLogin() {
        backend.locked(() -> { // the company's default currency is its second; its ready stock module has no label of its own
            com.google.gson.JsonArray currencies = backend.store().company("DEMOCOMPANY").list("currencies");
            currencies.get(0).getAsJsonObject().addProperty("default", "0");
            currencies.get(1).getAsJsonObject().addProperty("default", "1");
            backend.store().company("DEMOCOMPANY").list("modules").get(1).getAsJsonObject().remove("custom_label");
            return null;
        });
        org.robolectric.Shadows.shadowOf(app).denyPermissions(android.Manifest.permission.POST_NOTIFICATIONS); // the user turns notifications down
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the notification question", () -> org.robolectric.Shadows.shadowOf(splash).getLastRequestedPermission() != null);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = org.robolectric.Shadows.shadowOf(splash).getLastRequestedPermission();
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        waitUntil("the start's replies", this::repliesHandled);
        assertTrue(backend.called("Setting") && backend.called("Currency") && backend.called("Live_rates") && !backend.called("Login"));
        // what the start stores from its replies: currencies, countries, module labels, the default sort
        AppState s = AppState.getInstance();
        assertEquals("INR India [Design, Inventory] newest", s.addresses.get(0).currencyName + " " + s.orders.get(0).name + " " + s.selectedStones + " " + s.weight);
        assertEquals(1, s.pageIndex); // prices in the company's default currency
        assertEquals("GST No ^[0-9A-Z]{15}$", s.orders.get(0).cinLabel + " " + s.orders.get(0).cinPattern); // India's company-number field, as the client forms show it
        assertEquals(s.settingsMap.get("cdn") + "uploads/design_uploads/thumb_image/", s.email); // the home tiles' pictures come from the thumbnails' folder
    }

    @Test
    public void rememberedLoginLogsInAndOpensHome() {
        backend.setUserActive("9876543210", true);
        rememberLogin("9876543210", "asha@123");
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(backend.called("Login"));
        org.robolectric.android.controller.ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class); // the launcher tapped again into the app's task
        org.robolectric.Shadows.shadowOf(again.get()).setIsTaskRoot(false);
        assertTrue(again.create().get().isFinishing()); // it leaves at once (finished in onCreate, it is not resumed)
        again.destroy();
    }

    @Test
    @org.robolectric.annotation.Config(fontScale = 1.5f) // the device's large text
    public void rememberedLoginOfExpiredUserGoesBackToLogin() {
        rememberLogin("9876543210", "asha@123");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(1.0f, splash.getResources().getConfiguration().fontScale, 0f); // the app's text kept at its own size
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(backend.called("Login"));
        assertEquals("Your account has expired. Please contact Demo Jewellers.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }
}
