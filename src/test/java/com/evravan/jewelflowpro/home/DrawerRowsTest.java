/*
 * Robolectric tests of the drawer's custom rows, each found by its tag. The gift card form is
 * checked rule by rule, and its accepted request is read back from the company's
 * gift_card_requests list. The share app dialog's texts, padding and referral code depend on
 * settings, on screen size and on the user's code. Settings changed partway through a test only
 * take effect after AppState.instance is cleared and a new home starts. The call us and WhatsApp
 * rows build lists from backend replies and start a dial or view intent for the row tapped. A
 * blocked user's My Catalogue row shows a notice instead.
 */
package com.evravan.jewelflowpro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import app.catalogue.AppState;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.google.gson.JsonArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6 and 7 from the drawer's custom rows: gift card, share app with referral, call us, WhatsApp. */
public class DrawerRowsTest extends HomeTestBase {

    /**
     * Only the container's direct children are scanned, and a child matches when its tag equals
     * the key. A row that is not there fails with its key, not with a null pointer.
     */
    static View row(MainActivity home, String key) {
        ViewGroup rows = home.findViewById(2131363098);
        for (int i = 0; i < rows.getChildCount(); i++) if (key.equals(rows.getChildAt(i).getTag())) return rows.getChildAt(i);
        throw new AssertionError("no row " + key);
    }

    JsonArray giftRequests() {
        // The list is copied under the backend lock, so the assertions read a snapshot without
        // holding the lock.
        return backend.locked(() -> backend.store().company("DEMOCOMPANY").list("gift_card_requests").deepCopy());
    }

    @Test
    public void giftCardRowSendsTheRequestAndChecksTheEmail() {
        MainActivity home = home();
        row(home, "menu_giftcard").performClick();
        Activity gift = openNext();
        gift.findViewById(R.id.plusButton).performClick();
        // One plus from the form's starting amount gives 1000.
        assertEquals("1000", ((EditText) gift.findViewById(R.id.amountField)).getText().toString());
        gift.findViewById(R.id.minusButton).performClick();
        gift.findViewById(R.id.minusButton).performClick(); // 1000, then 500, the least it goes down to
        ((EditText) gift.findViewById(R.id.nameField)).setText("Asha Mehta");
        ((EditText) gift.findViewById(R.id.emailField)).setText("asha@demo");
        ((EditText) gift.findViewById(R.id.phoneField)).setText("9876543210");
        ((EditText) gift.findViewById(R.id.addressField)).setText("12 MG Road");
        ((EditText) gift.findViewById(R.id.remarksField)).setText("For Diwali");
        // This first submit is refused at the email, which means the name passed its check.
        gift.findViewById(R.id.submitButton).performClick();
        // An address with no dot after the @ is refused with the valid-email message on that
        // field.
        assertEquals(gift.getString(R.string.err_valid_email), String.valueOf(((EditText) gift.findViewById(R.id.emailField)).getError()));
        ((EditText) gift.findViewById(R.id.emailField)).setText("asha@demo.example");
        gift.findViewById(R.id.submitButton).performClick();
        // The form finishes only once the request has been accepted, so finishing is the sign it
        // was sent.
        waitUntil("request sent", gift::isFinishing);
        assertEquals("Your gift card request has been sent", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        com.google.gson.JsonObject sent = giftRequests().get(0).getAsJsonObject();
        // Every typed field is stored as given, and amount is 500 after plus, minus and minus.
        for (String[] kv : new String[][] {{"amount", "500"}, {"name", "Asha Mehta"}, {"email", "asha@demo.example"}, {"phone", "9876543210"}, {"address", "12 MG Road"}, {"remarks", "For Diwali"}})
            assertEquals(kv[1], sent.get(kv[0]).getAsString());
    }

    /** The gift card form's other rules in turn (name, email, phone of ten digits, address): each is marked on its field and nothing is sent. */
    @Test
    public void giftCardFormMarksEachMissingEntry() {
        MainActivity home = home();
        row(home, "menu_giftcard").performClick();
        Activity gift = openNext();
        EditText name = gift.findViewById(R.id.nameField), email = gift.findViewById(R.id.emailField);
        EditText phone = gift.findViewById(R.id.phoneField), address = gift.findViewById(R.id.addressField);
        View submit = gift.findViewById(R.id.submitButton);
        // Each submit stops at the first field that fails. Fixing the fields one at a time
        // therefore brings up the errors in order: name, email, phone, address.
        submit.performClick();
        assertEquals(gift.getString(R.string.err_name), String.valueOf(name.getError()));
        name.setText("Asha Mehta");
        submit.performClick();
        assertEquals(gift.getString(R.string.err_required_field), String.valueOf(email.getError()));
        email.setText("asha@demo.example");
        submit.performClick();
        assertEquals(gift.getString(R.string.err_required_field), String.valueOf(phone.getError()));
        phone.setText("98765");
        submit.performClick();
        assertEquals(gift.getString(R.string.err_valid_phone), String.valueOf(phone.getError()));
        phone.setText("98765432101"); // eleven digits
        submit.performClick();
        // Address has no error yet, which shows the check stopped at the phone.
        assertEquals(gift.getString(R.string.err_valid_phone) + " null", phone.getError() + " " + address.getError());
        phone.setText("98765-4321"); // ten characters, not all digits
        submit.performClick();
        assertEquals(gift.getString(R.string.err_valid_phone) + " null", phone.getError() + " " + address.getError()); // still refused at the phone
        phone.setText("9876543210");
        submit.performClick();
        assertEquals(gift.getString(R.string.add_add), String.valueOf(address.getError()));
        EditText amount = gift.findViewById(R.id.amountField);
        amount.setText("");
        gift.findViewById(R.id.plusButton).performClick();
        // Plus from an empty amount gives 1000, so the empty amount was taken as 500.
        assertEquals("1000", amount.getText().toString()); // an emptied amount counts as 500
        amount.setText("");
        gift.findViewById(R.id.minusButton).performClick();
        // Minus from an empty amount stays at 500, the floor.
        assertEquals("500", amount.getText().toString());
        waitUntil("the replies", this::repliesHandled);
        // None of the refused submits stored a request.
        assertEquals(0, giftRequests().size());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w800dp-h1280dp-large-mdpi") // a tablet
    public void shareAppRowSharesInviteWithReferralCode() {
        MainActivity home = home(); // the seed's menu_shareapp_show_referral_code "No": the code is neither shown nor sent
        row(home, "menu_shareapp").performClick();
        // The dialog's title reads SHARE APP.
        assertEquals("SHARE APP", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(2131364240)).getText().toString());
        // The referral block is hidden while the setting is No.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(2131362221).getVisibility());
        assertEquals("60 20", ShadowDialog.getLatestDialog().findViewById(2131364425).getPaddingLeft() + " " + ShadowDialog.getLatestDialog().findViewById(2131364423).getPaddingLeft()); // the subtitle set in further on a tablet
        assertEquals("INVITE YOUR FRIENDS|Share the app with your customers|Invite", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(2131364423)).getText() + "|" + ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(2131364425)).getText() + "|" + ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(2131362084)).getText());
        ShadowDialog.getLatestDialog().findViewById(2131362084).performClick();
        // The shared text leaves out the user's code.
        org.junit.Assert.assertFalse(nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("ASHA10"));
        setting("menu_shareapp_show_referral_code", "Yes");
        waitUntil("the replies", this::repliesHandled);
        // Clearing the singleton makes the next home() load settings afresh, so it sees the new
        // Yes.
        AppState.instance = null; // the next start takes the setting
        home = home();
        row(home, "menu_shareapp").performClick();
        ShadowDialog.getLatestDialog().findViewById(2131362084).performClick();
        Intent chooser = nextStarted();
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("Download the Demo Jewellers app\nUse Referral Code: ASHA10 - http://127.0.0.1/app", text); // share_app_text (no invite text set), the code and the link
        setting("user_invite_share_text", "Join me on Demo Jewellers");
        waitUntil("the replies", this::repliesHandled);
        AppState.instance = null; // the next start takes the setting
        row(home(), "menu_shareapp").performClick();
        ShadowDialog.getLatestDialog().findViewById(2131362084).performClick();
        // The invite text replaces the default first line, and the code and link still follow it.
        assertTrue(nextStarted().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).startsWith("Join me on Demo Jewellers\n")); // the invite text, once set, in its place
        backend.locked(() -> {
            // An empty referral code is stored for the user, and the next sign-in picks it up.
            backend.store().company("DEMOCOMPANY").userByLogin("9876543210").addProperty("referral_code", "");
            return null;
        });
        waitUntil("the replies", this::repliesHandled);
        AppState.instance = null; // the next start signs in again, now without a code
        row(home(), "menu_shareapp").performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(2131362221).getVisibility()); // no code: its block stays hidden though the setting says Yes
    }

    @Test
    public void shareAppDialogKeepsItsTextsNarrowlyPaddedOnAPhone() {
        row(home(), "menu_shareapp").performClick();
        // On a phone both texts keep a left padding of 20.
        assertEquals("20 20", ShadowDialog.getLatestDialog().findViewById(2131364425).getPaddingLeft() + " " + ShadowDialog.getLatestDialog().findViewById(2131364423).getPaddingLeft());
    }

    @Test
    public void callUsRowListsBranchesAndDialsTheChosenOne() {
        MainActivity home = home();
        row(home, "menu_callus").performClick();
        // The call us list is shown in home's own alertDialog once the branches reply has been
        // handled.
        waitUntil("call-us list", () -> home.alertDialog != null && home.alertDialog.isShowing());
        RecyclerView list = home.alertDialog.findViewById(2131361840);
        waitUntil("rows", () -> list.getChildCount() == 2);
        // Row 1 is the second branch in the list.
        assertEquals("Surat Branch", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.tvHeader)).getText().toString());
        ((View) list.getChildAt(1).findViewById(R.id.tvHeader).getParent()).performClick(); // a tap on the branch's name
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the branch's number as a tel: URI.
        assertEquals("tel:+912612000222", dial.getDataString());
    }

    /** Call us tapped, then Back out of the app before the branches arrive: no list pops up on the closed home screen. */
    @Test
    public void callUsListArrivingAfterLeavingIsNotShown() {
        org.robolectric.android.controller.ActivityController<MainActivity> screen = homeScreen();
        row(screen.get(), "menu_callus").performClick();
        // Back is pressed before the reply is handled, and the screen is then destroyed.
        screen.get().onBackPressed(); // the main looper has not run: the reply is not handled yet
        screen.pause().stop().destroy();
        // The wait lasts until CallUs was called and its reply has been handled, so the late reply
        // has had its chance to act.
        settle("the branches", () -> backend.called("CallUs") && repliesHandled());
        // No dialog shown at any point in the test is still showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
    }

    @Test
    public void whatsappRowOffersTheContactsAndOpensWhatsApp() {
        MainActivity home = home();
        row(home, "menu_whatsappus").performClick();
        // The wait needs the Whatsapp call and a showing dialog that has its recycler view.
        waitUntil("contact list", () -> backend.called("Whatsapp") && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view) != null);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        waitUntil("rows", () -> list.getChildCount() == 1);
        ((View) list.getChildAt(0).findViewById(R.id.tvHeader).getParent()).performClick();
        // The started intent's data carries the contact's number.
        assertTrue(nextStarted().getDataString().contains("919820012345"));
    }

    /** A user the company has blocked (user_blocked "yes") is told so from the drawer's My Catalogue row, which opens nothing. */
    @Test
    public void aBlockedUsersMyCatalogueRowShowsTheBlockNotice() {
        setting("app_block_dueto_screenshort_title", "Access blocked");
        // The user is marked blocked in the store before home() signs in.
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").userByLogin("9876543210").addProperty("user_blocked", "yes"); return null; });
        MainActivity home = home();
        // A blocked user's drawer shows the lock icon.
        assertEquals(View.VISIBLE, home.lockIcon.getVisibility());
        home.myCatalogueLayout.performClick();
        assertEquals("Access blocked", ((android.widget.TextView) dialogWith("the notice", R.id.dialog_title).findViewById(R.id.dialog_title)).getText().toString());
        // No activity was queued, so the row opened nothing beyond the notice.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
