package com.evravan.jewelflowpro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;
import app.catalogue.AppState;
import app.prefs.SessionPrefs;
import app.pushalert.NotificationWillDisplayHandler;
import com.onesignal.notifications.IDisplayableNotification;
import com.onesignal.notifications.INotificationWillDisplayEvent;
import java.lang.reflect.Proxy;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: the push alert screen, from the notification prompt and from a push that arrives. */
public class PushAlertTest extends HomeTestBase {

    @Test
    public void homeAsksToEnableNotificationsWhenTheyAreOff() {
        setting("notification_prompt_enable", "Yes");
        setting("notification_prompt_title", "Stay updated");
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        AppState.getInstance().isTermsAccepted = false; // a fresh process
        home();
        Activity alert = openNext();
        assertTrue(alert.getClass().getName().endsWith("PushAlertActivity"));
        assertEquals("Stay updated", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.dialog_push_alert_tvTitle)).getText().toString());
        assertEquals("simple", SessionPrefs.getPushMode(app));
    }

    @Test
    public void pushArrivingOnHomeShowsItsAlertOnce() throws Exception {
        home();
        JSONObject data = new JSONObject().put("mode", "simple").put("title", "Diwali sale").put("body", "New designs are in");
        NotificationWillDisplayHandler handler = new NotificationWillDisplayHandler();
        handler.context = app;
        handler.onWillDisplay(event("push-1", data));
        Activity alert = openNext();
        assertTrue(alert.getClass().getName().endsWith("PushAlertActivity"));
        assertEquals("Diwali sale", ((TextView) ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.dialog_push_alert_tvTitle)).getText().toString());
        handler.onWillDisplay(event("push-1", data)); // the same push again
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void videoCallPushJoinsTheRoomForASignedInUser() throws Exception {
        home();
        JSONObject data = new JSONObject().put("mode", "vc").put("roomCode", "ROOM42").put("title", "Live showcase").put("body", "Join now");
        NotificationWillDisplayHandler handler = new NotificationWillDisplayHandler();
        handler.context = app;
        handler.onWillDisplay(event("push-vc", data));
        openNext();
        assertTrue(started().endsWith("VideoCalling"));
        assertTrue(backend.called("VideoCalling/joinRoom"));
    }

    /** What OneSignal hands the app for a push shown in the foreground. */
    static INotificationWillDisplayEvent event(String id, JSONObject data) {
        Object notification = Proxy.newProxyInstance(PushAlertTest.class.getClassLoader(), new Class<?>[] {IDisplayableNotification.class},
                (p, m, a) -> {
                    if (m.getName().equals("getNotificationId")) return id;
                    if (m.getName().equals("getAdditionalData")) return data;
                    if (m.getReturnType() == boolean.class) return false;
                    if (m.getReturnType() == int.class) return 0;
                    if (m.getReturnType() == long.class) return 0L;
                    return m.getReturnType() == String.class ? "" : null;
                });
        return (INotificationWillDisplayEvent) Proxy.newProxyInstance(PushAlertTest.class.getClassLoader(), new Class<?>[] {INotificationWillDisplayEvent.class},
                (p, m, a) -> m.getName().equals("getNotification") ? notification : null);
    }
}
