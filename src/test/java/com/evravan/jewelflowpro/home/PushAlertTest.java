package com.evravan.jewelflowpro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import app.catalogue.AppState;
import app.dialogs2.LoaderDialog;
import app.prefs.SessionPrefs;
import app.pushalert.NotificationWillDisplayHandler;
import backend.Reply;
import com.onesignal.notifications.IDisplayableNotification;
import com.onesignal.notifications.INotificationWillDisplayEvent;
import java.lang.reflect.Proxy;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the push alert screen, from the notification prompt and from a push that arrives. */
public class PushAlertTest extends HomeTestBase {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w800dp-h1280dp-large-mdpi") // a tablet
    public void homeAsksToEnableNotificationsWhenTheyAreOff() {
        setting("notification_prompt_enable", "Yes");
        setting("notification_prompt_title", "Stay updated");
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        AppState.getInstance().isTermsAccepted = false; // a fresh process
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        Activity alert = openNext();
        assertTrue(alert.getClass().getName().endsWith("PushAlertActivity"));
        assertEquals("Stay updated", ((TextView) dialogWith("the push alert", com.evravan.jewelflowpro.R.id.dialog_push_alert_tvTitle).findViewById(com.evravan.jewelflowpro.R.id.dialog_push_alert_tvTitle)).getText().toString());
        // the prompt's picture, which the alert sizes to half its width, is there
        assertTrue(((android.widget.ImageView) dialogWith(com.evravan.jewelflowpro.R.id.dialog_push_alert_img).findViewById(com.evravan.jewelflowpro.R.id.dialog_push_alert_img)).getDrawable() != null);
        assertEquals(400, dialogWith(com.evravan.jewelflowpro.R.id.dialog_push_alert_img).getWindow().getAttributes().width); // 400 dp wide on a tablet
        assertEquals("simple", SessionPrefs.getPushMode(app));
        dialogWith(com.evravan.jewelflowpro.R.id.dialog_push_alert_tvViewBtn).findViewById(com.evravan.jewelflowpro.R.id.dialog_push_alert_tvViewBtn).performClick(); // its button opens the app's notification settings
        assertEquals(app.getPackageName(), nextStarted().getStringExtra(android.provider.Settings.EXTRA_APP_PACKAGE));
        waitUntil("the replies", this::repliesHandled);
        home(); // home again (the app opened once more from the launcher): not asked twice while the app runs
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        AppState.getInstance().isTermsAccepted = false; // a fresh process, with notifications now on
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        home();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        AppState.getInstance().isTermsAccepted = false; // a fresh process, notifications off again, for a user at her first login (a company with user preferences)
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        setting("has_user_preferences", "1");
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").userByLogin("9876543210").addProperty("first_login", "1"); return null; });
        home();
        assertEquals(null, shadowOf(app).getNextStartedActivity()); // not asked at her first login
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w800dp-h1280dp-large-mdpi") // a tablet
    public void pushArrivingOnHomeShowsItsAlertOnce() throws Exception {
        Activity home = home();
        JSONObject data = new JSONObject().put("mode", "simple").put("title", "Diwali sale").put("body", "New designs are in");
        NotificationWillDisplayHandler handler = new NotificationWillDisplayHandler();
        handler.context = app;
        handler.onWillDisplay(event("push-1", data, backend.baseUrl() + "uploads/diwali.png"));
        Activity alert = openNext();
        assertTrue(alert.getClass().getName().endsWith("PushAlertActivity"));
        assertEquals("Diwali sale", ((TextView) dialogWith("the push alert", com.evravan.jewelflowpro.R.id.dialog_push_alert_tvTitle).findViewById(com.evravan.jewelflowpro.R.id.dialog_push_alert_tvTitle)).getText().toString());
        assertEquals("New designs are in", ((TextView) dialogWith(com.evravan.jewelflowpro.R.id.dialog_push_alert_tvText).findViewById(com.evravan.jewelflowpro.R.id.dialog_push_alert_tvText)).getText().toString());
        android.app.Dialog shown = dialogWith(com.evravan.jewelflowpro.R.id.dialog_push_alert_closeBtn);
        assertEquals(400, shown.getWindow().getAttributes().width); // 400 dp wide on a tablet
        assertEquals(android.view.View.GONE, shown.findViewById(com.evravan.jewelflowpro.R.id.dialog_push_alert_tvViewBtn).getVisibility()); // nothing to view
        assertEquals(android.view.View.VISIBLE, shown.findViewById(com.evravan.jewelflowpro.R.id.dialog_push_alert_img).getVisibility()); // the push's big picture
        assertEquals("simple", SessionPrefs.getPushMode(app)); // shown once: the next start shows no alert
        handler.onWillDisplay(event("push-1", data)); // the same push again
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        shown.findViewById(com.evravan.jewelflowpro.R.id.dialog_push_alert_closeBtn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(alert.isFinishing()); // closed with its alert
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home); // a regular screen is showing
        handler.onWillDisplay(event("push-2", new JSONObject())); // another push, with no payload and no picture: an alert of its own words
        openNext();
        assertEquals(android.view.View.GONE, dialogWith("the next alert", com.evravan.jewelflowpro.R.id.dialog_push_alert_img).findViewById(com.evravan.jewelflowpro.R.id.dialog_push_alert_img).getVisibility());
        handler.onWillDisplay(event("push-3", data)); // new pushes arriving over that alert (simple, video call, no payload) start no second one
        handler.onWillDisplay(event("push-4", new JSONObject().put("mode", "vc").put("roomCode", "ROOM42").put("title", "Live showcase").put("body", "Join now")));
        handler.onWillDisplay(event("push-5", new JSONObject()));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** Pushes of every mode arriving while the sign-up form or the preference list shows start no alert over it, nor when it shows again. */
    @Test
    public void pushesOverTheSignUpFormOrThePreferenceListStartNoAlert() throws Exception {
        setting("show_register_button", "Yes");
        setting("has_user_preferences", "1");
        com.evravan.jewelflowpro.feature_account.LoginActivity login = startAtLogin();
        login.registerLink.performClick();
        noAlertOver(openNext());
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        home.preferencesMenu.performClick();
        Activity list = open(nextStarted());
        assertTrue(list.getClass().getName().endsWith("CheckoutFavouriteList"));
        noAlertOver(list);
    }

    /** Pushes of every mode arriving on the screen: none starts an alert. */
    void noAlertOver(Activity screen) throws Exception {
        waitUntil("the replies", this::repliesHandled);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the earlier screens' pending starts (home's delayed alert check) are done
        while (shadowOf(app).getNextStartedActivity() != null) { }
        NotificationWillDisplayHandler handler = new NotificationWillDisplayHandler();
        handler.context = app;
        for (String mode : new String[] {"simple", "vc", "myc", "NEWS_UPDATE", "KAM_STATUS", "FEATURED", "FEATURED_LOGIN", "NEW_ORDER", "ADD_RETAILER", ""}) {
            JSONObject data = mode.isEmpty() ? new JSONObject() : new JSONObject().put("mode", mode).put("title", "T").put("body", "b").put("id", "7").put("roomCode", "ROOM42").put("order_id", "9").put("retailer_id", "5");
            handler.onWillDisplay(event("push-over-" + screen.getClass().getSimpleName() + "-" + mode, data));
            assertEquals(mode + " over " + screen.getClass().getSimpleName(), null, shadowOf(app).getNextStartedActivity());
        }
    }

    /** Close on each alert that has a view button (news, KAM status, catalogue, featured, featured after login, new order): the alert closes and nothing opens. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w800dp-h1280dp-large-mdpi") // a tablet
    public void eachPushAlertsCloseClosesItAndOpensNothing() throws Exception {
        Activity home = home();
        NotificationWillDisplayHandler handler = new NotificationWillDisplayHandler();
        handler.context = app;
        for (String mode : new String[] {"NEWS_UPDATE", "KAM_STATUS", "myc", "FEATURED", "FEATURED_LOGIN", "NEW_ORDER", "ADD_RETAILER"}) {
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home); // a regular screen is showing
            handler.onWillDisplay(event("push-close-" + mode, new JSONObject().put("mode", mode).put("title", "T").put("body", "b").put("id", "3").put("order_id", "9")));
            Activity alert = openNext();
            assertEquals(mode, 400, dialogWith("the " + mode + " alert", com.evravan.jewelflowpro.R.id.dialog_push_alert_closeBtn).getWindow().getAttributes().width); // 400 dp wide on a tablet
            if (!mode.equals("NEW_ORDER") && !mode.equals("ADD_RETAILER")) { // the new-order and retailer pushes keep the first commit's shorter screen list
                handler.onWillDisplay(event("push-over-" + mode, new JSONObject().put("mode", mode).put("title", "T").put("body", "b").put("id", "3")));
                assertEquals(mode, null, shadowOf(app).getNextStartedActivity()); // a push arriving over the alert starts no second one
            }
            dialogWith("the " + mode + " alert", com.evravan.jewelflowpro.R.id.dialog_push_alert_closeBtn).findViewById(com.evravan.jewelflowpro.R.id.dialog_push_alert_closeBtn).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(mode, alert.isFinishing());
            assertEquals(mode, null, shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void videoCallPushJoinsTheRoomForASignedInUser() throws Exception {
        home();
        JSONObject data = new JSONObject().put("mode", "vc").put("roomCode", "ROOM42").put("title", "Live showcase").put("body", "Join now");
        NotificationWillDisplayHandler handler = new NotificationWillDisplayHandler();
        handler.context = app;
        handler.onWillDisplay(event("push-vc", data));
        openNext();
        Intent call = nextStarted();
        assertTrue(call.getComponent().getClassName().endsWith("VideoCalling") && !((com.evravan.jewelflowpro.common.models.RoomData) call.getParcelableExtra("room_data")).accessToken.isEmpty()); // with the room's token
        assertTrue(backend.called("VideoCalling/joinRoom"));
        String sent = lastCall("VideoCalling/joinRoom");
        assertTrue(sent, sent.contains("user_name=Asha Mehta") && sent.contains("user_mobile=9876543210") && sent.contains("country_code=91") && sent.contains("isPresentor=0")); // the user's own; the dial code without its "+"; her is_vc_presentor
    }

    @Test
    public void videoCallPushForAnUnknownRoomShowsTheRefusal() throws Exception {
        home();
        NotificationWillDisplayHandler handler = new NotificationWillDisplayHandler();
        handler.context = app;
        handler.onWillDisplay(event("push-vc-x", new JSONObject().put("mode", "vc").put("roomCode", "NOROOM1").put("title", "Live showcase").put("body", "Join now")));
        Activity alert = openNext();
        waitUntil("refusal", () -> "Invalid room code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(alert.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void videoCallPushWhoseJoinFailsClosesWithoutACall() throws Exception {
        backend.on("VideoCalling/joinRoom", request -> Reply.status(500, "down"));
        home();
        NotificationWillDisplayHandler handler = new NotificationWillDisplayHandler();
        handler.context = app;
        handler.onWillDisplay(event("push-vc-down", new JSONObject().put("mode", "vc").put("roomCode", "ROOM42").put("title", "Live showcase").put("body", "Join now")));
        Activity alert = openNext();
        waitUntil("the failed join", alert::isFinishing);
        assertTrue(!LoaderDialog.getInstance().dialog.isShowing()); // the "Starting VideoCall" loader closed
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** The push arrives on home; its alert's view button is tapped; the screen that button starts. */
    Intent viewFromAlert(Activity screen, NotificationWillDisplayHandler handler, String id, JSONObject data) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen); // a regular screen is showing
        handler.onWillDisplay(event(id, data));
        Activity alert = openNext();
        assertTrue(alert.getClass().getName().endsWith("PushAlertActivity"));
        android.app.Dialog d = dialogWith("the push alert", com.evravan.jewelflowpro.R.id.dialog_push_alert_tvViewBtn);
        String label = java.util.Map.of("NEWS_UPDATE", "VIEW", "KAM_STATUS", "VIEW", "NEW_ORDER", "View Order", "ADD_RETAILER", "View Retailer").getOrDefault(data.optString("mode"), "View Designs");
        assertEquals(data.optString("title") + "|" + data.optString("body") + "|" + label, ((TextView) d.findViewById(com.evravan.jewelflowpro.R.id.dialog_push_alert_tvTitle)).getText() + "|"
                + ((TextView) d.findViewById(com.evravan.jewelflowpro.R.id.dialog_push_alert_tvText)).getText() + "|" + ((TextView) d.findViewById(com.evravan.jewelflowpro.R.id.dialog_push_alert_tvViewBtn)).getText()); // the pushed title and message
        d.findViewById(com.evravan.jewelflowpro.R.id.dialog_push_alert_tvViewBtn).performClick();
        waitUntil("the alert closed behind the screen it opens", alert::isFinishing);
        return nextStarted();
    }

    @Test
    public void newsKamStatusOrderAndRetailerPushesOpenTheirScreens() throws Exception {
        setting("show_cartVC_with_paging_options", "YES"); // the V3 order detail
        Activity home = home();
        NotificationWillDisplayHandler handler = new NotificationWillDisplayHandler();
        handler.context = app;
        Intent news = viewFromAlert(home, handler, "push-n", new JSONObject().put("mode", "NEWS_UPDATE").put("title", "News").put("body", "b").put("id", "3"));
        assertTrue(news.getComponent().getClassName().endsWith("NewsUpdatesActivity"));
        Activity newsScreen = open(news);
        waitUntil("the pushed news, which is gone", () -> screenText(newsScreen).contains("No updates yet"));
        assertEquals("News and Updates", ((TextView) newsScreen.findViewById(com.evravan.jewelflowpro.R.id.title)).getText().toString()); // the screen's title
        String newsSent = lastCall("News_updates");
        assertTrue(newsSent, newsSent.contains("news_id=3")); // the pushed item only
        Intent kam = viewFromAlert(home, handler, "push-k", new JSONObject().put("mode", "KAM_STATUS").put("title", "Order").put("body", "b").put("id", "7"));
        assertTrue(kam.getComponent().getClassName().endsWith("KamOrderTrackingActivity"));
        assertEquals("7 GET_DATA", kam.getStringExtra("order_id") + " " + kam.getStringExtra("mode")); // its detail fetched by that id
        Intent order = viewFromAlert(home, handler, "push-o", new JSONObject().put("mode", "NEW_ORDER").put("title", "Placed").put("body", "b").put("order_id", "9").put("voucher_no", "JF-9"));
        assertTrue(order.getComponent().getClassName().endsWith("OrderDetailV3Activity"));
        assertEquals("9", order.getStringExtra("order_id"));
        assertEquals("JF-9", order.getStringExtra("voucher_no")); // the number the detail's title shows
        assertEquals("No", order.getStringExtra("can_cancel_order")); // every order push resets the cancel flag
        Intent retailer = viewFromAlert(home, handler, "push-r", new JSONObject().put("mode", "ADD_RETAILER").put("title", "Retailer").put("body", "b").put("retailer_id", "5"));
        assertTrue(retailer.getComponent().getClassName().endsWith("RetailerListActivity"));
        assertEquals("5", retailer.getStringExtra("retailer_id"));
        AppState.getInstance().settingsMap.put("cart_style", "2"); // the V1 cart
        Intent orderV1 = viewFromAlert(home, handler, "push-o1", new JSONObject().put("mode", "NEW_ORDER").put("title", "Placed").put("body", "b").put("order_id", "9"));
        assertTrue(orderV1.getComponent().getClassName().endsWith("OrderDetailV1Activity")); // its order detail
    }

    @Test
    public void newOrderPushOpensTheOrderWithItsTotalsAsTheListDoes() throws Exception {
        String orderId = new JSONObject(placeCartOrder("101", "501")).getString("order_id");
        Activity home = home();
        NotificationWillDisplayHandler handler = new NotificationWillDisplayHandler();
        handler.context = app;
        com.evravan.jewelflowpro.feature_order.OrderDetailV2Activity detail = open(viewFromAlert(home, handler, "push-o",
                new JSONObject().put("mode", "NEW_ORDER").put("title", "Placed").put("body", "b").put("order_id", orderId)));
        waitUntil("the order", () -> detail.hasCartData && repliesHandled());
        // the push sends no retailer: the order shows with its totals, without a retailer row
        assertEquals(android.view.View.GONE, detail.emptyView.getVisibility());
        assertTrue(detail.grossWtValue.getText().toString().endsWith(" gms"));
        assertEquals(android.view.View.GONE, detail.retailerSection.getVisibility());
    }

    @Test
    public void catalogueAndFeaturedPushesOpenTheGrid() throws Exception {
        Activity home = home();
        NotificationWillDisplayHandler handler = new NotificationWillDisplayHandler();
        handler.context = app;
        for (String mode : new String[] {"myc", "FEATURED", "FEATURED_LOGIN"}) {
            Intent grid = viewFromAlert(home, handler, "push-" + mode, new JSONObject().put("mode", mode).put("title", "New designs").put("body", "b")
                    .put("id", "f1").put("name", "Bridal").put("product_count", "2").put("default_sort", "weight_low_high").put("which_master", "design_master").put("based_on", "featured"));
            assertTrue(mode, grid.getComponent().getClassName().endsWith("MatrixActivity") && String.valueOf(grid.getExtras()).contains("f1")); // the pushed catalogue or section
            app.matrix.MatrixParams p = grid.getParcelableExtra("matrixParams"); // under its name; a featured section as featured
            assertEquals(mode, mode.equals("myc") ? "Bridal f1" : "Bridal featuredBased f1", p.matrixTitle + " " + (mode.equals("myc") ? p.myCatalogueId : p.mode + " " + p.featuredId));
            assertEquals(mode, "weight_low_high design_master", p.sortPosition + " " + p.whichMaster); // in the pushed sort and master
        }
        for (String mode : new String[] {"FEATURED", "FEATURED_LOGIN"}) { // a section based on a filter, not featured
            Intent grid = viewFromAlert(home, handler, "push-filter-" + mode, new JSONObject().put("mode", mode).put("title", "Gold 22K").put("body", "b").put("id", "k22").put("name", "22K").put("based_on", "karat"));
            app.matrix.MatrixParams p = grid.getParcelableExtra("matrixParams");
            assertEquals(mode, "filter k22 ", p.mode + " " + p.categoryId + " " + p.featuredId); // its value as the filter, no featured id
        }
    }

    /** A guest's catalogue push: View Designs asks for a login; after it the alert comes back over home, which stays below it, and opens the catalogue. */
    @Test
    public void aGuestsCataloguePushOpensTheCatalogueOverHomeAfterTheLogin() throws Exception {
        Intent catalogue = openedAfterAGuestsLogin("push-myc-guest", new JSONObject().put("mode", "myc")
                .put("title", "New designs").put("body", "b").put("id", "f1").put("name", "Bridal").put("product_count", "2").put("which_master", "design_master"));
        assertTrue(String.valueOf(catalogue.getExtras()).contains("myCatalogueId=f1"));
    }

    /** The same for a featured push meant for signed-in users: after the login the pushed section opens at once. */
    @Test
    public void aGuestsFeaturedLoginPushOpensTheSectionAfterTheLogin() throws Exception {
        Intent grid = openedAfterAGuestsLogin("push-fl-guest", new JSONObject().put("mode", "FEATURED_LOGIN").put("title", "New designs").put("body", "b")
                .put("id", "f1").put("name", "Bridal").put("product_count", "2").put("default_sort", "weight_low_high").put("which_master", "design_master").put("based_on", "featured"));
        app.matrix.MatrixParams p = grid.getParcelableExtra("matrixParams");
        assertEquals("featuredBased f1 Bridal weight_low_high", p.mode + " " + p.featuredId + " " + p.matrixTitle + " " + p.sortPosition);
    }

    /** The same for a featured push based on a filter: after the login the section opens on its filter value. */
    @Test
    public void aGuestsFilterFeaturedLoginPushOpensItsFilterAfterTheLogin() throws Exception {
        Intent grid = openedAfterAGuestsLogin("push-flf-guest", new JSONObject().put("mode", "FEATURED_LOGIN").put("title", "Gold 22K").put("body", "b").put("id", "k22").put("name", "22K").put("based_on", "karat"));
        app.matrix.MatrixParams p = grid.getParcelableExtra("matrixParams");
        assertEquals("filter k22 ", p.mode + " " + p.categoryId + " " + p.featuredId); // its value as the filter, no featured id
    }

    /** The same for a KAM order's status push: after the login the order's tracking opens at once. */
    @Test
    public void aGuestsKamStatusPushOpensTheOrdersTrackingAfterTheLogin() throws Exception {
        Intent tracking = openedAfterAGuestsLogin("push-kam-guest", new JSONObject().put("mode", "KAM_STATUS").put("title", "Order").put("body", "b").put("id", "7"));
        assertTrue(tracking.getComponent().getClassName().endsWith("KamOrderTrackingActivity"));
        assertEquals("7 GET_DATA", tracking.getStringExtra("order_id") + " " + tracking.getStringExtra("mode"));
        NotificationWillDisplayHandler handler = new NotificationWillDisplayHandler();
        handler.context = app;
        viewFromAlert(guestsHome, handler, "push-kam-next", new JSONObject().put("mode", "KAM_STATUS").put("title", "Order").put("body", "b").put("id", "8")); // the next status push shows its alert again
    }

    /** A guest who leaves the login a sign-in push asked for: its alert, back over home, closes at once and opens nothing. */
    @Test
    public void aGuestWhoLeavesThePushesLoginIsShownNothing() throws Exception {
        setting("login_on_startup_online", "No");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        AppState.instance = null; // a fresh process, no one signed in
        org.robolectric.Robolectric.buildActivity(com.evravan.jewelflowpro.feature_splash.SplashActivity.class).setup();
        Activity home = openNext();
        NotificationWillDisplayHandler handler = new NotificationWillDisplayHandler();
        handler.context = app;
        for (JSONObject data : new JSONObject[] {new JSONObject().put("mode", "KAM_STATUS").put("title", "Order").put("body", "b").put("id", "7"),
                new JSONObject().put("mode", "myc").put("title", "New designs").put("body", "b").put("id", "f1").put("name", "Bridal"),
                new JSONObject().put("mode", "FEATURED_LOGIN").put("title", "New designs").put("body", "b").put("id", "f1").put("name", "Bridal").put("based_on", "featured")}) {
            assertTrue(viewFromAlert(home, handler, "push-left-" + data.getString("mode"), data).getComponent().getClassName().endsWith("LoginActivity"));
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home); // Back from the login: home shows again
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertTrue(open(nextStarted()).isFinishing()); // the alert comes back and closes at once
            assertEquals(data.getString("mode") + " opens nothing", null, shadowOf(app).getNextStartedActivity()); // no tracking, catalogue or section for a guest
            assertEquals("simple", SessionPrefs.getPushMode(app));
        }
    }

    /** The home a guest's login led to (openedAfterAGuestsLogin). */
    Activity guestsHome;

    /** A push shown to a guest (a fresh process, no login at start): its view button asks for a login; after it the alert comes back over home, which stays below it; returns the screen the alert then opens. */
    Intent openedAfterAGuestsLogin(String id, JSONObject data) throws Exception {
        setting("login_on_startup_online", "No");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        backend.setUserActive("9876543210", true);
        AppState.instance = null; // a fresh process, no one signed in
        org.robolectric.Robolectric.buildActivity(com.evravan.jewelflowpro.feature_splash.SplashActivity.class).setup();
        NotificationWillDisplayHandler handler = new NotificationWillDisplayHandler();
        handler.context = app;
        com.evravan.jewelflowpro.feature_account.LoginActivity login = open(viewFromAlert(openNext(), handler, id, data));
        logIn(login, "9876543210", "asha@123");
        guestsHome = open(nextStarted()); // home
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent alert = nextStarted();
        assertEquals(0, alert.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Activity shown = open(alert);
        assertTrue(shown.isFinishing()); // no alert this time: it only opens the screen
        return nextStarted();
    }

    /** A news push tapped while the app is in the background: the app comes up, and over its next screen the news opens at once, with no alert. */
    @Test
    public void aNewsPushTappedInTheBackgroundOpensTheNewsAtOnce() throws Exception {
        Activity home = home();
        app.pushalert.NotificationClickHandler tap = new app.pushalert.NotificationClickHandler();
        tap.context = app;
        com.onesignal.notifications.INotification pushed = event("push-n-tap", new JSONObject().put("mode", "NEWS_UPDATE").put("title", "News").put("body", "b").put("id", "3")).getNotification();
        tap.onClick((com.onesignal.notifications.INotificationClickEvent) Proxy.newProxyInstance(PushAlertTest.class.getClassLoader(), new Class<?>[] {com.onesignal.notifications.INotificationClickEvent.class},
                (p, m, a) -> m.getName().equals("getNotification") ? pushed : null));
        assertTrue(started().endsWith("SplashActivity")); // the app brought up
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home); // a regular screen shows
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Activity alert = openNext();
        assertTrue(alert.isFinishing());
        Intent news = nextStarted();
        assertTrue(news.getComponent().getClassName().endsWith("NewsUpdatesActivity"));
        assertEquals("3", news.getStringExtra("news_id")); // the pushed item
    }

    @Test
    public void videoCallPushAsksAGuestForDetailsThenJoins() throws Exception {
        backend.locked(() -> { // an open room with a full seven-letter code, as the dialog requires
            com.google.gson.JsonArray rooms = backend.store().company("DEMOCOMPANY").list("video_rooms");
            com.google.gson.JsonObject room = rooms.get(0).getAsJsonObject().deepCopy();
            room.addProperty("room_code", "ROOM427");
            room.addProperty("status", "open");
            room.remove("participants");
            rooms.add(room);
            return null;
        });
        Activity alert = videoCallPushToAGuest("push-vc-guest", "ROOM427");
        assertTrue(alert.getClass().getName().endsWith("PushAlertActivity"));
        int code = com.evravan.jewelflowpro.R.id.dialog_room_code_edtRC;
        android.app.Dialog d = dialogWith("the room dialog", code);
        assertEquals("ROOM427", ((android.widget.EditText) d.findViewById(code)).getText().toString());
        ((android.widget.EditText) d.findViewById(com.evravan.jewelflowpro.R.id.dialog_room_code_edtName)).setText("Meena Shah");
        ((android.widget.EditText) d.findViewById(com.evravan.jewelflowpro.R.id.dialog_room_code_edtMobile)).setText("9811122233");
        d.findViewById(com.evravan.jewelflowpro.R.id.dialog_room_code_btnSubmit).performClick();
        assertTrue(!d.isShowing()); // the room dialog closes as the join starts
        waitUntil("join", () -> backend.called("VideoCalling/joinRoom"));
        assertTrue(started().endsWith("VideoCalling"));
        android.content.SharedPreferences kept = app.getSharedPreferences("jewelflow_personal_data", 0); // kept for the guest's next call
        assertEquals("Meena Shah 9811122233 IN", kept.getString("personal_name", "") + " " + kept.getString("personal_mobile_no", "") + " " + kept.getString("personal_company_code", ""));
        videoCallPushToAGuest("push-vc-guest-next", "ROOM427"); // the next call's push offers them
        d = dialogWith("the next room dialog", code);
        assertEquals("Meena Shah 9811122233", ((android.widget.EditText) d.findViewById(com.evravan.jewelflowpro.R.id.dialog_room_code_edtName)).getText() + " " + ((android.widget.EditText) d.findViewById(com.evravan.jewelflowpro.R.id.dialog_room_code_edtMobile)).getText());
    }

    /** The guest's room dialog rules in turn (no code, a six-letter code, no name, no mobile): each is marked on its field and nothing joins. */
    @Test
    public void guestRoomDialogMarksEachMissingOrWrongEntry() throws Exception {
        Activity alert = videoCallPushToAGuest("push-vc-rules", "");
        android.app.Dialog d = dialogWith("the room dialog", com.evravan.jewelflowpro.R.id.dialog_room_code_edtRC);
        android.widget.EditText code = d.findViewById(com.evravan.jewelflowpro.R.id.dialog_room_code_edtRC);
        android.widget.EditText name = d.findViewById(com.evravan.jewelflowpro.R.id.dialog_room_code_edtName);
        android.widget.EditText mobile = d.findViewById(com.evravan.jewelflowpro.R.id.dialog_room_code_edtMobile);
        android.view.View submit = d.findViewById(com.evravan.jewelflowpro.R.id.dialog_room_code_btnSubmit);
        submit.performClick();
        assertEquals("Please enter Room code", String.valueOf(code.getError()));
        code.setText("ROOM42");
        submit.performClick();
        assertEquals("Invalid Room code", String.valueOf(code.getError()));
        code.setText("ROOM427");
        submit.performClick();
        assertEquals("Please enter Name", String.valueOf(name.getError()));
        name.setText("Meena Shah");
        submit.performClick();
        assertEquals("Please enter Mobile number", String.valueOf(mobile.getError()));
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("VideoCalling/joinRoom"));
        d.findViewById(com.evravan.jewelflowpro.R.id.dialog_room_code_btnCancel).performClick();
        assertTrue(!d.isShowing() && alert.isFinishing()); // Cancel closes the dialog and its alert
    }

    /** A video-call push shown to a guest of a paid company that asks no login at start (a fresh process); returns the alert screen. */
    Activity videoCallPushToAGuest(String id, String roomCode) throws Exception {
        setting("login_on_startup_online", "No");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        waitUntil("the earlier screens' replies", this::repliesHandled); // none lands in the fresh process
        AppState.instance = null; // a fresh process, no one signed in
        org.robolectric.Robolectric.buildActivity(com.evravan.jewelflowpro.feature_splash.SplashActivity.class).setup();
        openNext();
        NotificationWillDisplayHandler handler = new NotificationWillDisplayHandler();
        handler.context = app;
        handler.onWillDisplay(event(id, new JSONObject().put("mode", "vc").put("roomCode", roomCode).put("title", "Live showcase").put("body", "Join now")));
        return openNext();
    }

    /** What OneSignal hands the app for a push shown in the foreground. */
    static INotificationWillDisplayEvent event(String id, JSONObject data) {
        return event(id, data, "");
    }

    /** The same, with the notification's big picture. */
    static INotificationWillDisplayEvent event(String id, JSONObject data, String bigPicture) {
        Object notification = Proxy.newProxyInstance(PushAlertTest.class.getClassLoader(), new Class<?>[] {IDisplayableNotification.class},
                (p, m, a) -> {
                    if (m.getName().equals("getNotificationId")) return id;
                    if (m.getName().equals("getAdditionalData")) return data;
                    if (m.getName().equals("getBigPicture")) return bigPicture;
                    if (m.getReturnType() == boolean.class) return false;
                    if (m.getReturnType() == int.class) return 0;
                    if (m.getReturnType() == long.class) return 0L;
                    return m.getReturnType() == String.class ? "" : null;
                });
        return (INotificationWillDisplayEvent) Proxy.newProxyInstance(PushAlertTest.class.getClassLoader(), new Class<?>[] {INotificationWillDisplayEvent.class},
                (p, m, a) -> m.getName().equals("getNotification") ? notification : null);
    }
}
