package com.evravan.jewelflowpro.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
    }

    @Test
    public void toggleNeedsThePosAddressWhenOfflinePosIsAllowed() {
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").userByLogin("9876543210").addProperty("offline_status", "Yes"); return null; });
        home();
        new OfflinePosModeWidget().onReceive(app, TOGGLE);
        assertEquals("Offline POS Mode Ip address not found", ShadowToast.getTextOfLatestToast());
    }
}
