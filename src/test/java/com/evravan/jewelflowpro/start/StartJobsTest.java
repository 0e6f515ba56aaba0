package com.evravan.jewelflowpro.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.catalogue.AppState;
import app.helpers.AppUtils;
import app.pushalert.NotificationClickHandler;
import app.pushalert.NotificationWillDisplayHandler;
import backend.Backend;
import backend.Reply;
import com.evravan.jewelflowpro.AppTestBase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.AppLockScreen;
import com.evravan.jewelflowpro.feature_account.ForgotPasswordActivity;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_crash_screen.CrashActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity;
import com.evravan.jewelflowpro.feature_splash.SplashActivity;
import com.onesignal.notifications.INotification;
import com.onesignal.notifications.INotificationClickEvent;
import com.onesignal.notifications.IDisplayableNotification;
import com.onesignal.notifications.INotificationWillDisplayEvent;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import kotlin.LazyKt;
import org.robolectric.android.controller.ActivityController;
import java.time.Duration;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The jobs of the program's start beyond the plain hand-over to login (StartTest). */
public class StartJobsTest extends AppTestBase {

    private String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private void companySetting(String key, String value) {
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").settings().addProperty(key, value);
            return null;
        });
    }

    /** Lets replies in flight arrive (a second and a half, idling the main looper). */
    private void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitUntil("replies to arrive", () -> System.currentTimeMillis() > end);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void startSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    // ---- app lock ----

    @Test
    public void mpinStyleLocksTheAppAtStartUntilTheMpinIsGiven() {
        companySetting("register_password_style", "mpin");
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").userByLogin("9876543210").addProperty("password", "4321");
            return null;
        });
        AppLockScreen lock = startLoggedIn("9876543210", "4321");
        lock.pinView.setText("1111");
        lock.unlockButton.performClick();
        assertEquals(View.VISIBLE, lock.errorView.getVisibility());
        assertNull(shadowOf(app).getNextStartedActivity());
        lock.forgotLink.performClick();
        Intent forgot = nextStarted();
        assertEquals(ForgotPasswordActivity.class.getName(), started(forgot));
        assertEquals("appLock", forgot.getStringExtra("from"));
        lock.pinView.setText("4321");
        lock.unlockButton.performClick();
        assertEquals(MainActivity.class.getName(), started(nextStarted()));
    }

    // ---- crash screen ----

    @Test
    public void uncaughtExceptionOpensCrashScreenWhichSendsTheReportAndRestarts() throws Exception {
        startLoggedIn("9876543210", "asha@123");
        // Each test's App installs its CrashHandler over the one before: a process has only the first.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Field before = handler.getClass().getDeclaredField("defaultHandler");
        before.setAccessible(true);
        before.set(handler, null);
        org.robolectric.shadows.ShadowBuild.setModel("Pixel 9"); // the phone's model goes into the report
        handler.uncaughtException(new Thread("worker"), new IllegalStateException("boom at start"));
        Intent crash = nextStarted();
        assertEquals(CrashActivity.class.getName(), started(crash));
        CrashActivity screen = open(crash);
        waitUntil("the crash report", () -> backend.locked(() -> backend.store().crashReports.size()) == 1);
        String report = backend.locked(() -> backend.store().crashReports.get(0).toString());
        assertTrue(report, report.contains("\"reason\":\"boom at start\"") && report.contains("\"mobile_no\":\"9876543210\"")
                && report.contains("\"user_id\":\"101\"") && report.contains("\"exception_name\":\"IllegalStateException\"")
                && report.contains("\"os_version\":\"35\"") && report.contains("\"device_model\":\"Pixel 9\"")
                && report.contains("\"device_type\":\"Mobile\"") && report.contains("\"device_id\":\"0123456789abcdef\"")); // a phone, its ANDROID_ID
        assertTrue(report, report.contains("\"device_name\":\"" + android.os.Build.DEVICE + "\"") && report.contains("\"stacktrace\":\"java.lang.IllegalStateException: boom at start")); // the device's own name, the whole trace
        screen.findViewById(0x7f0a0159).performClick();
        assertEquals(SplashActivity.class.getName(), started(nextStarted()));
    }

    // ---- server and company code ----

    @Test
    public void startAsksTheStoredServerWithTheStoredCompanyCode() throws Exception {
        Backend other = new Backend().start();
        try {
            android.content.SharedPreferences.Editor prefs = app.getSharedPreferences("jewelflow_global_data", 0).edit();
            other.appSettings().forEach(prefs::putString);
            prefs.commit();
            startSplash();
            assertEquals(LoginActivity.class.getName(), started(nextStarted()));
            waitUntil("the replies", this::repliesHandled);
            assertTrue(other.called("Setting") && !backend.called("Setting"));
            for (String[] call : other.calls()) {
                if (call[0].equals("Setting")) assertTrue(call[1], call[1].contains("DEMOCOMPANY"));
            }
        } finally {
            other.stop();
        }
    }

    @Test
    public void unknownCompanyCodeStopsOnTheSplash() {
        app.getSharedPreferences("jewelflow_global_data", 0).edit().putString("key_company_code", "NOSUCHCO").commit();
        startSplash();
        waitUntil("the module request", () -> backend.called("Setting/master_setting"));
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(backend.called("Setting"));
    }

    /** A company on the shared CDN bucket keeps its uploads in the store's own folder there. */
    @Test
    public void sharedCdnBucketPutsUploadsUnderTheStoresFolder() {
        companySetting("screenshot_bucket_name", "cdn.app.example");
        startSplash();
        assertEquals(LoginActivity.class.getName(), started(nextStarted()));
        assertEquals("cdn.app.example/samplestore", AppState.getInstance().searchQuery);
    }

    @Test
    public void localServerNotReadyOffersTheOnlineServer() {
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("jewelpos_enabled", true).commit();
        backend.locked(() -> backend.store().serverReady = false);
        startSplash();
        waitUntil("the server switch dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("CANNOT CONNECT TO LOCAL SERVER - http:// DO YOU WISH TO SWITCH TO ONLINE SERVER?", shadowOf(dialog).getMessage().toString());
        waitUntil("the replies", this::repliesHandled);
        assertTrue(backend.called("ValidateServerStatus") && !backend.called("Setting"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), started(nextStarted()));
        assertTrue(backend.called("Setting"));
        assertFalse(app.getSharedPreferences("jewelflow", 0).getBoolean("jewelpos_enabled", true));
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("jewelpos_enabled", true).commit();
        backend.on("ValidateServerStatus", request -> Reply.status(500, "down")); // now the local server fails outright: the same offer
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the dialog again", () -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvVersion).getVisibility()); // the local-server words
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil("the app closed", again::isFinishing); // "No" keeps the local server, which does not answer
    }

    // ---- currencies ----

    /** No currency flagged default: prices in the first; a stored pick the company no longer lists, or one of rate 0: amounts as they are. */
    @Test
    public void pricesFollowTheFirstCurrencyOrNoneForAPickNoLongerListed() {
        backend.locked(() -> {
            com.google.gson.JsonArray currencies = backend.store().company("DEMOCOMPANY").list("currencies");
            currencies.add(currencies.remove(0)); // USD (83 to the rupee) first
            currencies.get(1).getAsJsonObject().addProperty("default", "0");
            currencies.get(1).getAsJsonObject().addProperty("rate", "0");
            return null;
        });
        startSplash();
        waitUntil("the currencies", () -> AppState.getInstance().addresses.size() == 2);
        assertEquals("$ 100", AppUtils.formatCurrencyAmount(8300));
        for (String pick : new String[] {"2", "1"}) { // a third currency, picked before; the rupee at rate 0
            waitUntil("the replies", this::repliesHandled);
            app.getSharedPreferences("jewelflow_currency_data", 0).edit().putString("currency", pick).commit();
            AppState.instance = null;
            startSplash();
            waitUntil("the currencies", () -> AppState.getInstance().addresses.size() == 2);
            assertEquals("\u20b9 8,300", AppUtils.formatCurrencyAmount(8300));
        }
    }

    // ---- rate database ----

    @Test
    public void rateDbNamedInTheSettingsReplacesTheDiamondDatabaseBeforeLogin() throws Exception {
        companySetting("rate_db_download_filename", "rates.zip");
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(zip)) {
            z.putNextEntry(new java.util.zip.ZipEntry("diamond_v3.sqlite"));
            z.write("rate rows".getBytes());
        }
        backend.locked(() -> backend.store().files.put("rates.zip", zip.toByteArray()));
        new java.io.File(app.getApplicationInfo().dataDir, "databases").mkdirs(); // made by OneSignal's database once a process
        startSplash();
        assertEquals(LoginActivity.class.getName(), started(nextStarted()));
        java.io.File db = new java.io.File(app.getApplicationInfo().dataDir + "/databases/diamond_v3.sqlite");
        assertEquals("rate rows", new String(java.nio.file.Files.readAllBytes(db.toPath())));
    }

    // ---- state kept across the process's death ----

    @Test
    public void screenRecreatedAfterTheProcessDiedRecoversTheSavedSession() {
        backend.setCompanyPaid("DEMOCOMPANY", true);
        MainActivity home = startLoggedIn("9876543210", "asha@123");
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(home); // the session is saved
        AppState.instance = null; // the process dies; Android recreates the screen the user was on
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("101", AppState.getInstance().userId);
    }

    /** The karigar's stored login, at the next launch: his home is the KAM order list, as after the login screen. */
    @Test
    public void rememberedKarigarLoginOpensHisKamOrders() {
        assertEquals(KamOrderListing.class, startLoggedIn("9000000007", "kiran@123").getClass());
    }

    /** Started on a tablet: a home product row's cards (of a section's default image type) are a quarter of the screen wide. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void tabletHomeShowsProductCardsAQuarterOfTheScreenWide() {
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").list("featured").get(0).getAsJsonObject().addProperty("image_type", "1");
            return null;
        });
        MainActivity home = startLoggedIn("9876543210", "asha@123");
        RecyclerView[] list = new RecyclerView[1];
        waitUntil("home products", () -> (list[0] = homeProducts(home.getWindow().getDecorView())) != null);
        assertEquals(home.getResources().getDisplayMetrics().widthPixels / 4, row(list[0], 0).findViewById(R.id.cardView).getLayoutParams().width);
    }

    // ---- forced update ----

    @Test
    public void versionAboveTheMinimumGoesOnToLogin() {
        companySetting("check_for_app_update", "Yes");
        companySetting("version_specific_force_update", "Yes");
        startSplash();
        assertEquals(LoginActivity.class.getName(), started(nextStarted()));
        String sent = null;
        for (String[] call : backend.calls()) if (call[0].equals("CheckAppVersionUpdate")) sent = call[1];
        assertTrue(String.valueOf(sent), sent != null && sent.contains("106"));
    }

    /** The user switches away while the start loads: back in the app, the version check runs and login opens. */
    @Test
    public void versionCheckRunsWhenTheUserComesBack() {
        companySetting("check_for_app_update", "Yes");
        companySetting("version_specific_force_update", "Yes");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause();
        waitUntil("the settings", () -> backend.called("Setting"));
        settle();
        assertFalse(backend.called("CheckAppVersionUpdate")); // not while the app is in the background
        splash.resume();
        assertEquals(LoginActivity.class.getName(), started(nextStarted()));
    }

    /** The update check without a version check asks Play for its update info; with no Play Store on the phone that fails, and the start goes on to login. */
    @Test
    public void updateInfoPlayCannotGiveGoesOnToLogin() {
        companySetting("check_for_app_update", "Yes");
        startSplash();
        assertEquals(LoginActivity.class.getName(), started(nextStarted()));
    }

    /** Play answering that no update is out: the start goes on to login. */
    @Test
    public void updateInfoWithNoUpdateGoesOnToLogin() throws Exception {
        companySetting("check_for_app_update", "Yes");
        splashWithPlay(new FakeAppUpdateManager(app));
        assertEquals(LoginActivity.class.getName(), started(nextStarted()));
    }

    @Test
    public void versionBelowTheMinimumStartsTheImmediatePlayUpdateInsteadOfLogin() throws Exception {
        companySetting("check_for_app_update", "Yes");
        companySetting("version_specific_force_update", "Yes");
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").object("app_versions").getAsJsonObject("android").addProperty("min_version", "200");
            return null;
        });
        // Play's update service is not on the test machine: Play's own fake stands in for it.
        FakeAppUpdateManager play = new FakeAppUpdateManager(app);
        play.setUpdateAvailable(200, AppUpdateType.IMMEDIATE);
        java.util.List<Object[]> flows = new java.util.ArrayList<>();
        AppUpdateManager watched = (AppUpdateManager) Proxy.newProxyInstance(AppUpdateManager.class.getClassLoader(), new Class<?>[] {AppUpdateManager.class}, (p, m, a) -> {
            if (m.getName().equals("startUpdateFlowForResult")) flows.add(a);
            return m.invoke(play, a);
        });
        ActivityController<SplashActivity> splash = splashWithPlay(watched);
        waitUntil("the immediate update flow", play::isImmediateFlowVisible);
        assertTrue(backend.called("CheckAppVersionUpdate"));
        settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(String.valueOf(next), next == null || !started(next).equals(LoginActivity.class.getName()));
        play.userAcceptsUpdate();
        splash.pause().resume(); // back from Play's screen while the update is under way: its flow is shown again
        waitUntil("the update flow resumed", () -> flows.size() == 2);
        assertEquals(1640, flows.get(1)[3]);
    }

    /** The splash started with this Play update manager in place of Play's own. */
    private ActivityController<SplashActivity> splashWithPlay(AppUpdateManager play) throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        Field manager = SplashActivity.class.getDeclaredField("updateManager");
        manager.setAccessible(true);
        manager.set(splash.get(), LazyKt.lazyOf(play));
        return splash.setup();
    }

    // ---- push ----

    private static INotification notification(String id, JSONObject data) {
        return (INotification) Proxy.newProxyInstance(INotification.class.getClassLoader(), new Class<?>[] {IDisplayableNotification.class},
                (p, m, a) -> {
                    switch (m.getName()) {
                        case "getNotificationId": return id;
                        case "getAdditionalData": return data;
                        case "getAndroidNotificationId": return 1;
                        case "toString": return "notification " + id;
                        default: return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
                    }
                });
    }

    private static INotificationClickEvent click(INotification n) {
        return (INotificationClickEvent) Proxy.newProxyInstance(INotificationClickEvent.class.getClassLoader(),
                new Class<?>[] {INotificationClickEvent.class}, (p, m, a) -> m.getName().equals("getNotification") ? n : null);
    }

    @Test
    public void orderPushWhileTheLoginScreenIsShownOpensNoAlert() throws Exception {
        startSplash();
        Activity login = open(nextStarted()); // the login screen, shown
        JSONObject data = new JSONObject(Map.of("mode", "NEW_ORDER", "title", "Order placed", "body", "Order 12", "order_id", "12"));
        INotificationWillDisplayEvent shown = (INotificationWillDisplayEvent) Proxy.newProxyInstance(INotificationWillDisplayEvent.class.getClassLoader(),
                new Class<?>[] {INotificationWillDisplayEvent.class}, (p, m, a) -> m.getName().equals("getNotification") ? notification("start-fg-order-1", data) : null);
        NotificationWillDisplayHandler handler = new NotificationWillDisplayHandler();
        handler.context = app;
        handler.onWillDisplay(shown);
        assertEquals("12", app.getSharedPreferences("jewelflow", 0).getString("order_id", ""));
        for (String mode : new String[] {"simple", "vc", "myc", "NEWS_UPDATE", "KAM_STATUS", "FEATURED", "ADD_RETAILER", ""}) { // nor any other push, nor one with no payload (checked below)
            JSONObject other = mode.isEmpty() ? new JSONObject() : new JSONObject(Map.of("mode", mode, "title", "T", "body", "b", "id", "7", "roomCode", "R1", "retailer_id", "5"));
            handler.onWillDisplay((INotificationWillDisplayEvent) Proxy.newProxyInstance(INotificationWillDisplayEvent.class.getClassLoader(),
                    new Class<?>[] {INotificationWillDisplayEvent.class}, (p, m, a) -> m.getName().equals("getNotification") ? notification("start-fg-" + mode, other) : null));
        }
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(login); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // nor when it shows again
        assertNull(shadowOf(app).getNextStartedActivity());
        // a tapped push starts the app even with a screen open; a push handled before, in this session or the last, does nothing
        NotificationClickHandler tap = new NotificationClickHandler();
        tap.context = app;
        tap.onClick(click(notification("start-fg-order-2", new JSONObject(Map.of("mode", "NEW_ORDER", "order_id", "13")))));
        assertEquals(SplashActivity.class.getName(), started(nextStarted()));
        tap.onClick(click(notification("start-fg-order-1", data)));
        AppState.getInstance().imageUrls.clear(); // a new session
        tap.onClick(click(notification("start-fg-order-2", data)));
        assertEquals("13", app.getSharedPreferences("jewelflow", 0).getString("order_id", ""));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Chat pushes come through the app's FCM service: a new token goes to Freshchat, and only a Freshchat message sets its notifications up. */
    @Test
    public void fcmTokenAndChatPushesReachFreshchat() {
        com.evravan.jewelflowpro.common.service.MyFirebaseMessagingService fcm = Robolectric.buildService(com.evravan.jewelflowpro.common.service.MyFirebaseMessagingService.class).create().get();
        com.freshchat.consumer.sdk.Freshchat chat = com.freshchat.consumer.sdk.Freshchat.getInstance(app);
        fcm.onNewToken("fcm-token-7");
        assertEquals("fcm-token-7", chat.getPushRegistrationToken());
        chat.setNotificationConfig(null);
        fcm.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("1@fcm.googleapis.com").addData("source", "crm").build());
        assertNull(chat.getNotificationConfig()); // not a chat message
        fcm.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("1@fcm.googleapis.com").addData("source", "freshchat").build());
        assertTrue(chat.getNotificationConfig() != null);
    }

    @Test
    public void pushClickStartsTheAppAndOpensTheCatalogueItNames() throws Exception {
        backend.setUserActive("9876543210", true);
        rememberLogin("9876543210", "asha@123");
        JSONObject data = new JSONObject(Map.of("mode", "myc", "title", "New designs", "body", "Rings for you",
                "id", "77", "name", "Rings", "product_count", "3", "default_sort", "1", "which_master", "design"));
        NotificationClickHandler handler = new NotificationClickHandler();
        handler.context = app;
        com.evravan.jewelflowpro.App.Companion.setInstanceCount(0); // the app runs no screen (earlier tests' screens were never stopped)
        handler.onClick(click(notification("start-click-1", data)));
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), started(splash));
        handler.onClick(click(notification("start-click-1", data))); // tapped again before the app is up: it starts again
        assertEquals(SplashActivity.class.getName(), started(nextStarted()));
        open(splash);
        Activity home = openNext();
        assertTrue(home instanceof MainActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent alert = nextStarted();
        assertEquals(PushAlertActivity.class.getName(), started(alert));
        open(alert);
        Dialog dialog = dialogWith("the push alert", R.id.dialog_push_alert_tvTitle);
        assertEquals("New designs", ((TextView) dialog.findViewById(R.id.dialog_push_alert_tvTitle)).getText().toString());
        dialog.findViewById(R.id.dialog_push_alert_tvViewBtn).performClick();
        Intent catalogue = nextStarted();
        assertTrue(started(catalogue), started(catalogue).contains("Matrix"));
        assertTrue(String.valueOf(catalogue.getExtras()), String.valueOf(catalogue.getExtras()).contains("77") || catalogue.toUri(0).contains("77"));
        open(catalogue); // the alert was answered: the next screen does not bring it back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Location asked at start and refused for good: the app's settings open, and back from them without the
     * permission the location disclosure shows again (Allow access, or leave), rather than the refused request
     * being sent again, which the phone answers at once and which sends the user back to the settings.
     */
    @Test
    public void locationRefusedAtStartShowsTheDisclosureBackFromTheSettings() {
        companySetting("request_location_on_startup", "Yes");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the disclosure", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission(); // the location question
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        Dialog first = ShadowDialog.getLatestDialog();
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != first && again.isShowing());
        android.widget.Button leave = ((AlertDialog) again).getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Exit App", leave.getText().toString()); // the splash is the task's root
        leave.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    /** Location asked at start, its permission given before: a phone that asks for notifications asks that first, and its answer opens login. */
    @Test
    public void locationAtStartWithItsPermissionAsksForNotificationsThenOpensLogin() {
        companySetting("request_location_on_startup", "Yes");
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app).denyPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the notification question", () -> shadowOf(splash).getLastRequestedPermission() != null);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(LoginActivity.class.getName(), started(nextStarted()));
    }
}
