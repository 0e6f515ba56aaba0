package com.evravan.jewelflowpro.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import org.junit.Test;

/** Job 4: the notifications list (nList) and news and updates (News_updates). */
public class NotificationsNewsTest extends HomeTestBase {

    @Test
    public void notificationsItemListsTheCompanyNotifications() {
        MainActivity home = home();
        shadowOf(home).clickMenuItem(2131363552);
        Activity list = openNext();
        waitUntil("notifications", () -> screenText(list).contains("Welcome"));
        assertTrue(backend.called("nList"));
    }

    @Test
    public void newsRowListsTheCompanyNews() {
        setting("show_news_and_updates", "Yes");
        MainActivity home = home();
        home.findViewById(2131363178).performClick();
        Activity news = openNext();
        waitUntil("news", () -> screenText(news).contains("Festive collection launched"));
    }
}
