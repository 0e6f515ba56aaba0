/*
 * Robolectric tests of the session choice a salesperson meets after logging in. Each test marks
 * the RAVI login active on the fake backend, starts at the login screen, logs in and then waits
 * through sessionList for the login activity's alertDialog to show its session list. One test
 * filters the list, picks a row and follows the pick into home's cart-count request, the shared
 * preferences and the account screen. One checks that Add Session fits a short window, and one
 * empties the company's sessions and then tries an unnamed add and a named add.
 */
package com.evravan.jewelflowpro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import java.util.Map;
import org.junit.Test;

/** A salesperson picks or adds a sales session at login (Session_Master, Session_Master/addToSession). */
public class SessionTest extends AccountTestBase {
    /**
     * The same value serves as the login id and as the user marked active, so both calls must
     * agree.
     */
    static final String RAVI = "9123456780";

    /**
     * Polls instead of reading at once: alertDialog is assigned and shown only after login's work
     * completes, so it can still be null or hidden when logIn returns; the list view is looked up
     * inside that dialog on each poll.
     */
    ListView sessionList(LoginActivity login) {
        waitUntil("the session list", () -> login.alertDialog != null && login.alertDialog.isShowing()
                && login.alertDialog.findViewById(R.id.session_list) != null);
        return login.alertDialog.findViewById(R.id.session_list);
    }

    @Test
    public void salespersonPicksSessionThenHomeOpens() {
        // Runs before login, so the list the dialog loads already holds a second row for the
        // search to drop.
        secondSession();
        backend.setUserActive(RAVI, true);
        LoginActivity login = startAtLogin();
        logIn(login, RAVI, "ravi@123");
        ListView list = sessionList(login);
        assertEquals("Select Session", ((android.widget.TextView) login.alertDialog.findViewById(R.id.title_bar)).getText().toString());
        // Each list item is a Map, and its "session_name" entry is what the row's first line
        // shows, as the next assertion confirms through the adapter's own view.
        assertEquals("Morning walk-in", ((Map<?, ?>) list.getItemAtPosition(0)).get("session_name"));
        assertEquals("Morning walk-in", ((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString()); // the row's first line
        // getView is called with no recycled view, so this reads a freshly bound row; text2
        // carries the session's time exactly as stored.
        assertEquals("2026-12-14 10:15:00", ((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2)).getText().toString());
        ((EditText) login.alertDialog.findViewById(R.id.text_input_area)).setText("even"); // the search keeps the row it matches
        // setText does not apply the filter synchronously, so the count is polled. "even" is lower
        // case yet keeps the row named "Evening show", so the match ignores case.
        waitUntil("the matching row", () -> list.getCount() == 1);
        // Position 0 now refers to the one filtered row, Evening show with id 502, and not to the
        // unfiltered first row.
        list.performItemClick(null, 0, 0);
        assertFalse(login.alertDialog.isShowing()); // the list closes
        android.content.Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = open(home); // home's cart count asks for the picked session
        // Polled because the cart-count request is sent only after the home activity has been
        // created.
        waitUntil("home's cart count for the session", () -> String.valueOf(lastCall("Cart/CartCount")).contains("session_id=502"));
        // The default "" makes a missing key fail the equality instead of throwing.
        assertEquals("502", app.getSharedPreferences("jewelflow", 0).getString("session", ""));
        assertEquals("Evening show", app.getSharedPreferences("jewelflow", 0).getString("sessionname", ""));
        org.robolectric.Shadows.shadowOf(main).clickMenuItem(2131361965); // the account hub names the picked session
        assertEquals("Session : Evening show", ((com.evravan.jewelflowpro.feature_account.MyAccountActivityNew) openNext()).binding.sessionText.getText().toString());
    }

    /** On a short window (a phone in split screen) the session list gives way to its Add Session button. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w568dp-h320dp")
    public void addSessionStaysOnAShortWindow() {
        backend.setUserActive(RAVI, true);
        LoginActivity login = startAtLogin();
        logIn(login, RAVI, "ravi@123");
        sessionList(login);
        // Compares the button's bounds with the dialog's decor view in a 568 by 320 dp window.
        assertLiesWithin("Add Session", login.alertDialog.findViewById(R.id.textview_ok), login.alertDialog.getWindow().getDecorView());
    }

    @Test
    public void salespersonAddsSession() {
        backend.locked(() -> { // no session yet: the list is refused, and its dialog still offers Add Session
            // The sessions array is emptied in place, one remove(0) at a time; the lambda returns
            // null because locked expects a value back.
            com.google.gson.JsonArray sessions = backend.store().defaultCompany().list("sessions");
            while (sessions.size() > 0) sessions.remove(0);
            return null;
        });
        backend.setUserActive(RAVI, true);
        LoginActivity login = startAtLogin();
        logIn(login, RAVI, "ravi@123");
        sessionList(login);
        assertEquals("No session found", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) login.alertDialog.findViewById(R.id.text_input_area)).setText("even"); // the empty list's search has nothing to filter
        // The search text typed just before this is not taken as a session name, so the add that
        // follows still reports an empty name.
        login.alertDialog.findViewById(R.id.textview_ok).performClick();
        login.alertDialog.findViewById(R.id.btn_add_session).performClick(); // no name: told, nothing sent, the dialog closes
        assertEquals(login.getString(R.string.enteression), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(login.alertDialog.isShowing());
        // Waits until pending replies are handled, so a late addToSession request would be caught
        // by the next assertion.
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("Session_Master/addToSession"));
        // The dialog closed, so the test logs in again to get a fresh session list.
        logIn(login, RAVI, "ravi@123");
        sessionList(login);
        login.alertDialog.findViewById(R.id.textview_ok).performClick();
        ((EditText) login.alertDialog.findViewById(R.id.text_input_area)).setText("Evening show");
        login.alertDialog.findViewById(R.id.btn_add_session).performClick();
        // sessionList is re-read on every poll because the list shown after the add may sit in a
        // newly shown dialog.
        waitUntil("the new list", () -> sessionList(login).getCount() == 1);
        assertTrue(lastCall("Session_Master/addToSession").contains("session_name=Evening show"));
        assertEquals(login.getString(R.string.notification_sent_push), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
