package com.evravan.jewelflowpro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.prefs.SessionPrefs;
import com.evravan.jewelflowpro.utils.app_widget.OfflinePosModeWidget;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the offline-POS widget's toggle and its gate (signed in, offline POS allowed, a POS address). */
public class PosWidgetTest extends HomeTestBase {
    static final Intent TOGGLE = new Intent("com.evravan.jewelflowpro.action.TOGGLE_OFFLINE_POS_STATUS");

    @Test
    public void toggleIsRefusedWithoutASignedInUser() {
        new OfflinePosModeWidget().onReceive(app, TOGGLE);
        assertEquals("Offline POS Mode is unavailable", ShadowToast.getTextOfLatestToast());
        home(); // signed in, offline POS not allowed for him
        ShadowToast.reset();
        new OfflinePosModeWidget().onReceive(app, TOGGLE);
        assertEquals("Offline POS Mode is unavailable", ShadowToast.getTextOfLatestToast());
        assertEquals(com.evravan.jewelflowpro.R.drawable.icons8_filter_off_48, placedWidgetsIcon()); // a widget placed now shows the off icon
    }

    @Test
    public void toggleNeedsThePosAddressWhenOfflinePosIsAllowed() {
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").userByLogin("9876543210").addProperty("offline_status", "Yes"); return null; });
        home();
        new OfflinePosModeWidget().onReceive(app, TOGGLE);
        assertEquals("Offline POS Mode Ip address not found", ShadowToast.getTextOfLatestToast());
        assertEquals(com.evravan.jewelflowpro.R.drawable.icons8_filter_off_48, placedWidgetsIcon()); // allowed, but no POS address
    }

    /** The picture a widget placed now shows on its icon. */
    int placedWidgetsIcon() {
        org.robolectric.shadows.ShadowAppWidgetManager manager = org.robolectric.Shadows.shadowOf(android.appwidget.AppWidgetManager.getInstance(app));
        android.widget.ImageView icon = manager.getViewFor(manager.createWidget(OfflinePosModeWidget.class, com.evravan.jewelflowpro.R.layout.widget_offline_pos)).findViewById(com.evravan.jewelflowpro.R.id.btnLoadImage);
        return org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void widgetShowsTheOffIconWhileOfflinePosIsOff() {
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").userByLogin("9876543210").addProperty("offline_status", "Yes"); return null; });
        setting("offline_pos_ip", "192.168.1.20");
        home();
        android.appwidget.AppWidgetManager manager = android.appwidget.AppWidgetManager.getInstance(app);
        int id = org.robolectric.Shadows.shadowOf(manager).createWidget(OfflinePosModeWidget.class, com.evravan.jewelflowpro.R.layout.widget_offline_pos);
        android.widget.ImageView icon = org.robolectric.Shadows.shadowOf(manager).getViewFor(id).findViewById(com.evravan.jewelflowpro.R.id.btnLoadImage);
        assertEquals(com.evravan.jewelflowpro.R.drawable.icons8_filter_off_48, org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
        ((com.evravan.jewelflowpro.App) app).setCurrentActivity(null); // tapped with no screen of the app open (else the app closes)
        org.robolectric.Shadows.shadowOf(manager).getViewFor(id).findViewById(com.evravan.jewelflowpro.R.id.imgWidget).performClick(); // the widget tapped
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(SessionPrefs.isJewelPosEnabled(app));
        assertEquals("0", app.getSharedPreferences("jewelflow", 0).getString("session", null)); // the order session cleared
        assertEquals("Yes", SessionPrefs.getJewelPosMode(app)); // the mode the cart's finalize sends
        android.widget.ImageView placed = org.robolectric.Shadows.shadowOf(manager).getViewFor(org.robolectric.Shadows.shadowOf(manager).createWidget(OfflinePosModeWidget.class, com.evravan.jewelflowpro.R.layout.widget_offline_pos)).findViewById(com.evravan.jewelflowpro.R.id.btnLoadImage);
        assertEquals(com.evravan.jewelflowpro.R.drawable.icons8_filter_on_48, org.robolectric.Shadows.shadowOf(placed.getDrawable()).getCreatedFromResId()); // a widget placed now shows the on icon
        org.robolectric.Shadows.shadowOf(manager).getViewFor(id).findViewById(com.evravan.jewelflowpro.R.id.imgWidget).performClick(); // tapped again
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("No", SessionPrefs.getJewelPosMode(app)); // switched back off, finalize sends "No"
    }
}
