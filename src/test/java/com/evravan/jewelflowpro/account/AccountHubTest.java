/*
 * Drives the account hub and the screens it opens through Robolectric, against a backend whose
 * company store each test edits under backend.locked or through setting(). Most tests reach the
 * hub with hub(), which logs a user in and taps home's account item, then click its entries and
 * check the intents, dialogs, sheets, toasts and shared preferences that result. Started intents
 * are consumed in order by nextScreen, nextStarted and nextScreenOrAction, so every check takes
 * the next one. A backend change only shows after a fresh start, so several tests wait for pending
 * replies, null AppState.instance to stand for a new process, and call hub() again.
 */
package com.evravan.jewelflowpro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.catalogue.AppState;
import app.helpers.AppUtils;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import com.evravan.jewelflowpro.feature_splash.SplashActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The account hub's other entries and openers: guest login/register, currency, share, server settings, the karigar's way in; the contacts. */
public class AccountHubTest extends AccountTestBase {

    /**
     * With login_on_startup_online at "No" the splash goes straight to home with no remembered
     * login, so the hub is seen as a guest's.
     */
    @Test
    public void guestLogsInOrRegistersFromTheHub() {
        setting("login_on_startup_online", "No");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainActivity home = openNext();
        // The raw id is the same one hub() clicks for home's account item.
        shadowOf(home).clickMenuItem(2131361965);
        MyAccountActivityNew hub = openNext();
        // A guest has no logout entry; the login and register entries below work instead.
        assertEquals(View.GONE, hub.findViewById(R.id.acc_new_logout).getVisibility());
        hub.findViewById(R.id.acc_new_login).performClick();
        // nextScreen takes the started intent but leaves the hub open, so the next entry can be
        // clicked on the same hub.
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        hub.findViewById(R.id.acc_new_register).performClick();
        assertEquals(RegistrationActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The reset confirmation is a plain AlertDialog whose positive button runs the reset.
        hub.findViewById(R.id.acc_new_reset_settings).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertNull(shadowOf(app).getNextStartedActivity()); // a guest's reset has no login to end: the hub stays
    }

    @Test
    public void pickedCurrencyIsKept() {
        // Turns the currency entry on; the seed leaves it off, as the orders test checks.
        setting("show_currency", "Yes");
        MyAccountActivityNew hub = hub();
        assertEquals(View.VISIBLE, hub.findViewById(R.id.acc_new_currency).getVisibility());
        waitUntil("the currencies", () -> !AppState.getInstance().addresses.isEmpty()); // the splash's Currency reply
        assertEquals(0, AppState.getInstance().pageIndex); // the company's default currency (INR) until one is picked
        hub.findViewById(R.id.acc_new_currency).performClick();
        // The view under this raw id holds one row per currency in AppState.addresses, as the wait
        // below shows.
        RecyclerView list = hub.currentDialog.findViewById(2131361997);
        // Rows are laid out asynchronously, and more than one is needed so that row 1, the second
        // currency, can be tapped.
        waitUntil("the currencies", () -> list.getChildCount() == AppState.getInstance().addresses.size() && list.getChildCount() > 1);
        list.getChildAt(1).performClick();
        // The pick is stored by its index as text, "1", with its locale, and pageIndex follows it;
        // a restart reads these values back.
        assertEquals("1", app.getSharedPreferences("jewelflow_currency_data", 0).getString("currency", ""));
        assertEquals("en_US", app.getSharedPreferences("jewelflow_currency_data", 0).getString("locale", ""));
        assertEquals(1, AppState.getInstance().pageIndex);
        // prices show in the picked currency: 8300 at 83 to the dollar
        assertTrue(AppUtils.formatCurrencyAmount(8300).endsWith(" 100"));
        waitUntil("the replies", this::repliesHandled); // the first start's replies land before its state goes
        AppState.instance = null; // the next start, in a new process, keeps the picked currency
        hub = hub();
        assertTrue(lastCall("Setting").contains("user_id=101")); // the relaunch's settings name the user
        waitUntil("the currencies", () -> !AppState.getInstance().addresses.isEmpty());
        // After the restart the amount still converts, so the stored pick was read back without
        // another tap.
        assertTrue(AppUtils.formatCurrencyAmount(8300).endsWith(" 100"));
        hub.findViewById(R.id.acc_new_currency).performClick(); // the list opens on it, and closing it keeps it
        RecyclerView again = hub.currentDialog.findViewById(2131361997);
        // Row 1's tick shows the list opening on the stored pick, not on the company default.
        waitUntil("the picked currency ticked", () -> again.getChildCount() > 1 && again.getChildAt(1).findViewById(R.id.imageview).getVisibility() == View.VISIBLE);
        hub.currentDialog.dismiss();
        assertTrue(AppUtils.formatCurrencyAmount(8300).endsWith(" 100"));
    }

    /** Asha, logged in, in the hub from home's account item. */
    MyAccountActivityNew hub() {
        // The company is marked paid before each login, so every call lands on home.
        backend.setCompanyPaid("DEMOCOMPANY", true);
        // Each call logs in afresh and consumes the next started screen, so after
        // AppState.instance is nulled it plays a new process's start, its settings call included.
        MainActivity home = startLoggedIn(ASHA, "asha@123");
        shadowOf(home).clickMenuItem(2131361965);
        return openNext();
    }

    /** The own-design entry also needs the login's show_past_order "1", as in the bottom bar's sheet. */
    @Test
    public void ordersSheetListsTheModulesTheCompanyShows() {
        // The KAM and bulk order modules are switched on so that both show in the orders sheet.
        setting("online_show_kam_module", "Yes");
        setting("online_show_bulk_order_module", "Yes");
        // The own-design entry is enabled and titled at company level; the user's show_past_order
        // set to "0" below still keeps it out.
        setting("show_syod_pastorder", "Yes");
        setting("syod_pastorder_title", "Own Design");
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").userById("101").addProperty("show_past_order", "0");
            return null;
        });
        MyAccountActivityNew hub = hub();
        assertEquals(View.GONE, hub.findViewById(R.id.acc_new_currency).getVisibility()); // the seed's show_currency "No"
        assertEquals(View.GONE, hub.binding.sessionText.getVisibility()); // sessions are a salesperson's
        hub.findViewById(R.id.acc_new_orders).performClick();
        // The options list is the assertion message, so a failure prints what the sheet held.
        assertTrue(hub.orderOptions.toString(), hub.orderOptions.contains("Bulk Order") && hub.orderOptions.contains("KAM Orders"));
        assertFalse(hub.orderOptions.toString(), hub.orderOptions.contains("Own Design"));
        hub.bottomSheetDialog.findViewById(R.id.acc_sheet_second).performClick(); // Cancel closes the sheet
        // Idling the main looper runs the dismissal, which clears the hub's bottomSheetDialog
        // field to null.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(hub.bottomSheetDialog);
        hub.findViewById(R.id.acc_new_orders).performClick();
        RecyclerView sheet = hub.bottomSheetDialog.findViewById(R.id.acc_sheet_list);
        // The row is found by the option's index, so the tap does not depend on the sheet's order.
        row(sheet, hub.orderOptions.indexOf("KAM Orders")).findViewById(R.id.linLayList).performClick();
        assertFalse(hub.bottomSheetDialog.isShowing()); // the sheet closes with the pick
        assertEquals(KamOrderListing.class.getName(), nextScreen().getComponent().getClassName());
        // The user's flag changes only in the store; the open hub keeps its sheet until the next
        // login reads it.
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").userById("101").addProperty("show_past_order", "1"); return null; });
        waitUntil("the replies", this::repliesHandled);
        AppState.instance = null; // her next start: past orders shown
        assertTrue(hub().orderOptions.contains("Own Design"));
    }

    @Test
    public void shareSendsTheAppLink() {
        MyAccountActivityNew hub = hub(); // the seed's menu_shareapp_show_referral_code "No": no code
        hub.findViewById(R.id.acc_new_share).performClick();
        hub.bottomSheetDialog.findViewById(R.id.acc_sheet_first).performClick();
        // nextScreenOrAction skips started screens and returns the chooser; the share intent sits
        // inside it under EXTRA_INTENT.
        assertFalse(((Intent) nextScreenOrAction().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("ASHA10"));
        // The referral code setting only takes effect once a new start reads the settings, hence
        // the wait and the null state below.
        setting("menu_shareapp_show_referral_code", "Yes");
        waitUntil("the replies", this::repliesHandled);
        AppState.instance = null;
        hub = hub();
        hub.findViewById(R.id.acc_new_share).performClick();
        hub.bottomSheetDialog.findViewById(R.id.acc_sheet_first).performClick();
        Intent chooser = nextScreenOrAction();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("Download App: http://127.0.0.1/app"));
        // With the setting on, the text ends with the user's referral code, after the download
        // link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith("ASHA10"));
        // Choosing share closes the sheet.
        assertFalse(hub.bottomSheetDialog.isShowing());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).startsWith(hub.getString(R.string.share_message_account))); // the share words first
        assertEquals("Share via", String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))); // the chooser's title
    }

    @Test
    public void serverSettingsAreSavedAndLogOut() {
        MyAccountActivityNew hub = hub();
        hub.findViewById(R.id.acc_new_server_settings).performClick();
        EditText company = hub.currentDialog.findViewById(R.id.acc_settings_company);
        // Fields are checked in order, company code, then server, then folder, and the first empty
        // one gets the error and stops the save.
        company.setText(""); // no company code: refused
        hub.currentDialog.findViewById(R.id.acc_settings_save).performClick();
        assertEquals("Please enter the company code", String.valueOf(company.getError()));
        company.setText("othercompany");
        EditText server = hub.currentDialog.findViewById(R.id.acc_settings_server);
        String served = server.getText().toString();
        server.setText(" "); // no server: refused, nothing saved
        hub.currentDialog.findViewById(R.id.acc_settings_save).performClick();
        // The company field already holds a new code, yet the stored code stays the old one, so a
        // refused save writes nothing.
        assertTrue(server.getError() != null && "DEMOCOMPANY".equals(app.getSharedPreferences("jewelflow_global_data", 0).getString("key_company_code", "")));
        // A trailing space is added to show that the saved server is trimmed.
        server.setText(served + " ");
        EditText folder = hub.currentDialog.findViewById(R.id.acc_settings_folder);
        folder.setText(" "); // no folder: refused too
        hub.currentDialog.findViewById(R.id.acc_settings_save).performClick();
        // A refused save keeps the dialog open.
        assertTrue(folder.getError() != null && hub.currentDialog.isShowing());
        folder.setText("api2/");
        hub.currentDialog.findViewById(R.id.acc_settings_save).performClick();
        // The company code is stored upper-cased: "othercompany" becomes "OTHERCOMPANY".
        assertEquals("OTHERCOMPANY", app.getSharedPreferences("jewelflow_global_data", 0).getString("key_company_code", ""));
        // The folder is kept exactly as typed.
        assertEquals("api2/", app.getSharedPreferences("jewelflow_global_data", 0).getString("key_folder", ""));
        assertEquals(served, app.getSharedPreferences("jewelflow_global_data", 0).getString("key_server", "")); // the server as typed, trimmed
        assertEquals("Settings saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(hub.currentDialog.isShowing());
        // Saving also logs out: key "0" in the jewelflow preferences reads "0" and the login entry
        // shows again.
        assertEquals("0", app.getSharedPreferences("jewelflow", 0).getString("0", ""));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.acc_new_login).getVisibility());
    }

    @Test
    public void karigarOpensTheHubFromKamOrders() {
        // The own-design setting is on, so its absence from the options below comes from the user,
        // not the company.
        setting("show_syod_pastorder", "Yes");
        backend.setUserActive("9000000007", true);
        // This user's login lands on the KAM order listing, not on home.
        logIn(startAtLogin(), "9000000007", "kiran@123");
        KamOrderListing listing = openNext();
        shadowOf(listing).clickMenuItem(R.id.menu_account);
        Intent next = nextScreen();
        assertEquals(MyAccountActivityNew.class.getName(), next.getComponent().getClassName());
        // The listing passes "kam" as the hub's "from" extra.
        assertEquals("kam", next.getStringExtra("from"));
        MyAccountActivityNew hub = open(next);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.acc_new_logout).getVisibility());
        assertEquals("Kiran Karigar", ((android.widget.TextView) hub.findViewById(R.id.acc_new_user)).getText().toString());
        assertFalse(hub.orderOptions.toString(), hub.orderOptions.contains("Submit Your Own Design")); // a karigar has no past orders
    }

    /** The rows of the contact list the latest dialog shows (its list view id given). */
    RecyclerView contactRows(int listId, int count) {
        // A one-slot array carries the dialog out of the lambda, which cannot assign a local
        // variable.
        Dialog[] d = new Dialog[1];
        // Waits for the latest dialog to be showing, to hold the list, and to have exactly count
        // rows; count 0 checks an empty list.
        waitUntil("the contact list", () -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
                && d[0].findViewById(listId) != null && ((RecyclerView) d[0].findViewById(listId)).getChildCount() == count);
        return d[0].findViewById(listId);
    }

    @Test
    public void expiredUserCallsUsOrWritesOnWhatsApp() {
        // A second WhatsApp contact is added to the store, so the WhatsApp list has two rows and
        // this one is the second.
        backend.locked(() -> { backend.store().defaultCompany().list("whatsapp_contacts").add(com.google.gson.JsonParser.parseString(
                "{\"person_name\":\"Support\",\"whatsapp_mobile_number_country_code\":\"91\",\"whatsapp_mobile_number\":\"9820099999\"}")); return null; });
        LoginActivity login = startAtLogin();
        logIn(login, ASHA, "asha@123");
        alertMessage();
        // The expired account's dialog offers calling on its positive button and WhatsApp on its
        // negative one.
        assertEquals("Call us", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.positive_button)).getText().toString());
        assertEquals("Talk to us", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.negative_button)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        // The call list uses R.id.recyclerView; the WhatsApp list below uses R.id.recycler_view.
        RecyclerView places = contactRows(R.id.recyclerView, 2);
        assertEquals("Call Us", ((android.widget.TextView) places.getRootView().findViewById(R.id.modalTitle)).getText().toString());
        assertEquals(View.GONE, places.getRootView().findViewById(R.id.searchField).getVisibility()); // no search over the list
        View place = places.getChildAt(0);
        assertEquals("Mumbai Head Office", ((android.widget.TextView) place.findViewById(R.id.tvHeader)).getText().toString());
        assertEquals("+912240001111|" + View.GONE, ((android.widget.TextView) place.findViewById(R.id.contactView)).getText() + "|" + place.findViewById(R.id.mapUrlButton).getVisibility()); // its number; no map address, no map button
        // Tapping a row's container dials its number and closes the list.
        place.findViewById(R.id.linLayContainer).performClick();
        Intent dial = nextScreenOrAction();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+912240001111", dial.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the list closes

        // A second login with the same expired account shows the expired dialog again, so the
        // WhatsApp side can be tried.
        logIn(login, ASHA, "asha@123");
        waitUntil("the expired dialog again", () -> ShadowDialog.getLatestDialog().findViewById(R.id.negative_button) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        RecyclerView people = contactRows(R.id.recycler_view, 2);
        assertEquals("WhatsApp Us", ((android.widget.TextView) people.getRootView().findViewById(R.id.data)).getText().toString());
        assertEquals(View.GONE, people.getRootView().findViewById(R.id.search_layout).getVisibility()); // no search over this list either
        // The added contact was appended, so it is the second row.
        View person = people.getChildAt(1);
        assertEquals("Support", ((android.widget.TextView) person.findViewById(R.id.tvHeader)).getText().toString());
        person.findViewById(R.id.linLayContainer).performClick();
        String chat = nextScreenOrAction().getDataString();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The link carries the tapped row's country code and number joined, 91 and 9820099999
        // giving 919820099999.
        assertTrue(chat, chat.startsWith("http://api.whatsapp.com/send?phone=919820099999&text=")); // the tapped row's number
        assertEquals(login.getString(R.string.hi_welcome_to_jewelflowpro) + "\n" + login.getString(R.string.whatsapp_default_msg), android.net.Uri.parse(chat).getQueryParameter("text")); // encoded in the link

        backend.setUserActive(SessionTest.RAVI, true); // signed in (a salesperson who left his session list), the greeting names the typed mobile
        logIn(login, SessionTest.RAVI, "ravi@123");
        // The salesperson's login opens a session list; backing out of it leaves the login screen
        // for the next login.
        waitUntil("the session list", () -> login.alertDialog != null && login.alertDialog.isShowing() && login.alertDialog.findViewById(R.id.session_list) != null);
        login.alertDialog.onBackPressed();
        logIn(login, ASHA, "asha@123");
        waitUntil("the expired dialog again", () -> ShadowDialog.getLatestDialog().findViewById(R.id.negative_button) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        contactRows(R.id.recycler_view, 2).getChildAt(1).findViewById(R.id.linLayContainer).performClick();
        chat = nextScreenOrAction().getDataString();
        // The message now ends with the default text and the name_is string followed by the typed
        // mobile.
        assertTrue(chat, android.net.Uri.parse(chat).getQueryParameter("text").endsWith(login.getString(R.string.whatsapp_default_msg) + "\n" + login.getString(R.string.name_is) + ASHA));

        shadowOf(app).checkActivities(true); // a phone without WhatsApp: the tap says so
        logIn(login, ASHA, "asha@123");
        waitUntil("the expired dialog again", () -> ShadowDialog.getLatestDialog().findViewById(R.id.negative_button) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        contactRows(R.id.recycler_view, 2).getChildAt(1).findViewById(R.id.linLayContainer).performClick();
        assertEquals("Your device dosen't have the WhatsApp installed.Please Download WhatsApp to continue", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void companyWithoutContactsShowsAnEmptyListAndNoWhatsAppContact() {
        backend.locked(() -> {
            // Both the call contacts and the WhatsApp contacts are emptied in the store.
            for (String list : new String[]{"contacts", "whatsapp_contacts"}) {
                com.google.gson.JsonArray a = backend.store().defaultCompany().list(list);
                while (a.size() > 0) a.remove(0);
            }
            return null;
        });
        LoginActivity login = startAtLogin();
        logIn(login, ASHA, "asha@123");
        alertMessage();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        // The call side still opens, with a list of zero rows.
        contactRows(R.id.recyclerView, 0);
        logIn(login, ASHA, "asha@123");
        waitUntil("the expired dialog again", () -> ShadowDialog.getLatestDialog().findViewById(R.id.negative_button) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        // The WhatsApp side shows no list, only the no-contacts toast.
        waitUntil("no contacts told", () -> login.getString(R.string.error_no_contact_details).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** The next intent the app started with an action (a dial or a web link). */
    Intent nextScreenOrAction() {
        // Screens started by component carry no action and are skipped until a dial, share or web
        // intent comes up.
        Intent next = nextStarted();
        while (next.getAction() == null) next = nextStarted();
        return next;
    }

    @Test
    public void resetSettingsClearsThemAndLogsOut() {
        MyAccountActivityNew hub = hub();
        // A company code is written first, so the empty file below shows the reset cleared it.
        app.getSharedPreferences("jewelflow_global_data", 0).edit().putString("key_company_code", "DEMOCOMPANY").commit();
        hub.findViewById(R.id.acc_new_reset_settings).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The reset empties the whole global settings file, not only the company code.
        assertTrue(app.getSharedPreferences("jewelflow_global_data", 0).getAll().isEmpty());
        assertEquals("Settings saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // As with saved server settings, the reset logs out: key "0" reads "0" and the login entry
        // shows.
        assertEquals("0", app.getSharedPreferences("jewelflow", 0).getString("0", ""));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.acc_new_login).getVisibility());
    }

    @Test
    public void offlinePosChoiceAsksForARestart() {
        MyAccountActivityNew hub = hub();
        hub.findViewById(R.id.acc_new_offline_pos).performClick();
        // The sheet's first button answers yes to the offline POS choice.
        hub.bottomSheetDialog.findViewById(R.id.acc_sheet_first).performClick(); // "Yes"
        assertTrue(!hub.bottomSheetDialog.isShowing());
        // The restart question comes as a separate AlertDialog once the sheet has closed.
        android.app.AlertDialog restart = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(restart.isShowing());
        // its OK stores the choice, then ends the process (System.exit), which a test cannot run; cancel keeps the app
        restart.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        // Cancelling the restart leaves the hub open.
        assertTrue(!hub.isFinishing());
    }
}
