package com.evravan.jewelflowpro.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import org.junit.Test;

/** Job 4: the notifications list (nList); news and updates (News_updates): ViewersTest#newsItemPlaysItsVideo. */
public class NotificationsNewsTest extends HomeTestBase {

    @Test
    public void notificationsItemListsTheCompanyNotifications() {
        backend.locked(() -> {
            com.google.gson.JsonObject newer = new com.google.gson.JsonObject();
            newer.addProperty("title", "Diwali offers");
            backend.store().company("DEMOCOMPANY").list("notifications").add(newer);
            return null;
        });
        MainActivity home = home();
        shadowOf(home).clickMenuItem(2131363552);
        Activity list = openNext();
        waitUntil("notifications", () -> screenText(list).contains("Welcome"));
        assertTrue(screenText(list), screenText(list).contains("Thanks for installing the app.") && screenText(list).contains("2024-10-01 10:00:00"));
        assertTrue(backend.called("nList"));
        org.junit.Assert.assertEquals("Notifications", ((android.widget.TextView) list.findViewById(com.evravan.jewelflowpro.R.id.title)).getText().toString());
        assertTrue((list.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SECURE) != 0); // kept out of screenshots, as the company's other screens
        android.view.ViewGroup first = (android.view.ViewGroup) row(list.findViewById(2131363770), 0);
        org.junit.Assert.assertEquals("Diwali offers", ((android.widget.TextView) first.getChildAt(0)).getText().toString()); // the title, above its message; the newest first, as the server lists them
        org.junit.Assert.assertEquals("0 24", first.getTop() + " " + (row(list.findViewById(2131363770), 1).getTop() - first.getBottom())); // 12 px on each side between rows, none above the first
    }
}
