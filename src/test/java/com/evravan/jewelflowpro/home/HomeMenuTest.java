package com.evravan.jewelflowpro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import org.junit.Test;

/** Job 1: toolbar items, drawer rows and bottom-bar tabs open the screens the navigation map names. */
public class HomeMenuTest extends HomeTestBase {

    @Test
    public void toolbarItemsOpenNotificationsAccountAndScanner() {
        MainActivity home = home();
        shadowOf(home).clickMenuItem(2131363552);
        assertEquals("com.evravan.jewelflowpro.feature_notification.NotificationList", started());
        shadowOf(home).clickMenuItem(2131361965);
        assertTrue(started().endsWith("MyAccountActivityNew"));
        shadowOf(home).clickMenuItem(2131361983);
        assertTrue(started().endsWith("ScanCodeActivity"));
    }

    @Test
    public void drawerGoldRateAndNewsRowsOpenTheirScreens() {
        setting("show_news_and_updates", "Yes");
        MainActivity home = home();
        home.findViewById(2131363226).performClick();
        assertTrue(started().endsWith("GoldRateNewActivity"));
        home.findViewById(2131363178).performClick();
        assertTrue(started().endsWith("NewsUpdatesActivity"));
    }

    @Test
    public void bottomBarCartAndLiveRateTabsOpenTheirScreens() {
        MainActivity home = home();
        ViewGroup bar = home.findViewById(2131363025);
        bar.getChildAt(1).performClick(); // CART
        assertTrue(started().contains("ProductCartShortlist"));
        bar.getChildAt(3).performClick(); // LIVE_RATE (after SHORTLIST)
        assertTrue(started().endsWith("GoldRateNewActivity"));
    }

    @Test
    public void customRowsOpenWebPagesAndCallUsList() {
        setting("menu_shortcodes", "[\"menu_aboutus_position\",\"menu_callus_position\"]");
        MainActivity home = home();
        ViewGroup rows = home.findViewById(2131363098);
        rows.getChildAt(0).performClick();
        android.content.Intent about = nextStarted();
        assertEquals("About Us", about.getStringExtra("title"));
        rows.getChildAt(1).performClick();
        waitUntil("call-us list", () -> home.alertDialog != null && home.alertDialog.isShowing());
        assertTrue(backend.called("CallUs"));
    }
}
