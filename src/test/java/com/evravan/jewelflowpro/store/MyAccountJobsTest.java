package com.evravan.jewelflowpro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import com.evravan.jewelflowpro.feature_account.MyAccountActivity;
import com.evravan.jewelflowpro.feature_enquiries.AllEnquiries;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import org.junit.Test;

/** Enquiries (old My Account screen) and the order feedback the home screen reopens while it is pending. */
public class MyAccountJobsTest extends StoreTestBase {

    @Test
    public void enquiriesWithoutOrdersShowTheEmptyView() {
        loggedIn();
        // The Intent the account tab / toolbar item builds when is_new_account is not "yes"; the splash's
        // SettingsResponseListener forces "Yes", so the program itself opens MyAccountActivityNew instead.
        MyAccountActivity account = open(new Intent(app, MyAccountActivity.class).putExtra("from", "home"));
        account.enquiriesView.performClick();
        AllEnquiries e = open(nextStarted());
        waitUntil("enquiries", () -> e.adapter != null);
        assertEquals(View.VISIBLE, e.emptyView.getVisibility());
        assertTrue(lastCall("Orders").contains("date_tab_index=0"));
    }

    @Test
    public void pendingOrderFeedbackIsReopenedAndSent() {
        setting("force_order_feedback", "Yes");
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("feedback_open", true)
                .putString("feedback_type", "order").putString("kam_feedback_order", "5001").commit();
        MainActivity home = home();
        FeedbackActivity f = openNext();
        waitUntil("form", () -> f.textAreaFields.containsKey("comments"));
        f.textAreaFields.get("comments").setText("Lovely designs");
        f.submitButton.performClick();
        waitUntil("sent", () -> !app.getSharedPreferences("jewelflow", 0).getBoolean("feedback_open", true));
        String sent = lastCall("Finalize/set_order_feedback");
        assertTrue(sent, sent.contains("rating=Excellent") && sent.contains("comments=Lovely designs") && sent.contains("order_id=5001"));
        assertFalse(home.isFinishing());
    }
}
