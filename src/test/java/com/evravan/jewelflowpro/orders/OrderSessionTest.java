package com.evravan.jewelflowpro.orders;

import static backend.Endpoints.byKey;
import static backend.Endpoints.rowsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.FragmentActivity;
import app.catalogue.AppState;
import app.model.NavigationTab;
import backend.Store;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity;
import com.google.gson.JsonObject;
import org.junit.Test;
import com.evravan.jewelflowpro.R;
import org.robolectric.shadows.ShadowDialog;

/** Cart -> "SS" -> the cart sessions: create (Finalize/add_update_session) makes a new session the cart's; editing one removes a stored card. */
public class OrderSessionTest extends OrdersTestBase {

    private FragmentActivity cart;

    /** Home -> Cart -> "SS": the user's cart sessions. */
    private CartSessionListActivity openSessionList() {
        backend.locked(() -> {
            company().userById(ASHA_ID).addProperty("cart_operation_based_on_session", "Yes");
            return null;
        });
        backend.setCompanyPaid("DEMOCOMPANY", true);
        MainActivity main = startLoggedIn(ASHA, ASHA_PASS);
        cart = open(clickTab(main, NavigationTab.CART));
        View[] ss = new View[1];
        waitUntil("the SS button", () -> (ss[0] = withText(cart.getWindow().getDecorView(), "SS")) != null);
        tap(ss[0]);
        return openNext();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the cards are photographed and cropped as on a device
    public void aSessionCreatedFromTheSessionListIsSavedAndBecomesTheCartSession() throws Exception {
        backend.locked(() -> {
            company().userById(ASHA_ID).addProperty("show_vc_finalise_fields", "1"); // the login reply turns the cards on,
            company().userById(ASHA_ID).addProperty("vc_finalise_fields_required", "1"); // asks one for an order,
            company().userById(ASHA_ID).addProperty("vc_finalise_fields_create_session_required", "0"); // but none for a new session
            return null;
        });
        CartSessionListActivity sessions = openSessionList();
        assertEquals("Select Session", label(sessions.findViewById(R.id.title)));
        sessions.binding.subtitleText.performClick();
        assertTrue(sessions.isFinishing()); // Back from the new session's form does not return to the list
        FinalizeOrderActivity form = openNext();
        assertEquals("Create Session", label(form.findViewById(R.id.title)));
        waitUntil("the session form", () -> form.textFields.containsKey("session_name") && form.textFields.containsKey("contact_person_name"));
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_CAP_WORDS, form.textFields.get("session_name").getInputType()); // a name's words capitalised
        form.textFields.get("session_name").setText("Diwali Visit");
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        photographCard(form, form.visitingCards.get("visiting_card").primaryImage); // both sides taken and removed again, unasked
        photographCard(form, form.visitingCards.get("visiting_card").secondaryImage);
        form.visitingCards.get("visiting_card").subtitleView.performClick();
        form.visitingCards.get("visiting_card").titleView.performClick();
        assertEquals(0 + "|" + View.GONE + "|" + View.GONE, form.visitingCardImages.size() + "|" + form.visitingCards.get("visiting_card").titleView.getVisibility() + "|" + form.visitingCards.get("visiting_card").subtitleView.getVisibility());
        photographCard(form, form.visitingCards.get("visiting_card").secondaryImage); // a back card alone goes too
        form.visitingCards.get("visiting_card").subtitleView.performClick();
        assertEquals(0, form.visitingCardImages.size());
        fillRequired(form);
        form.submitButton.performClick();
        waitUntil("the session", () -> backend.locked(() -> rowsOf(company().list("sessions"), ASHA_ID).size()) == 1);
        JsonObject s = backend.locked(() -> rowsOf(company().list("sessions"), ASHA_ID).get(0).getAsJsonObject());
        assertEquals("Diwali Visit", Store.str(s, "session_name"));
        assertEquals(ASHA_ID, Store.str(s, "user_id"));
        assertEquals("create_session", Store.str(s, "mode"));
        assertFalse(Store.str(s, "time_stamp").isEmpty()); // the login's session list (Session_Master) reads every row's time stamp
        waitUntil("the cart's session", () -> Store.str(s, "id").equals(AppState.getInstance().discountAmount));
        assertEquals("Diwali Visit", AppState.getInstance().taxId);
    }

    /** A session saved with a retailer picked: back in the cart's session list, its row names the retailer and its city. */
    @Test
    public void theRetailerPickedForASessionShowsInTheSessionList() {
        addFormField("Retailer", "retailer", "Dropdown");
        setting("show_finalise_fields", "Yes");
        openSessionList().binding.subtitleText.performClick();
        FinalizeOrderActivity form = openNext();
        waitUntil("the retailers", () -> form.textFields.containsKey("session_name") && form.retailerSpinner != null && AppState.getInstance().shippingZones.size() > 2);
        form.textFields.get("session_name").setText("Diwali Visit");
        fillRequired(form);
        form.retailerSpinner.setSelection(2); // Kanak Gold of Nashik, after "Select" and Shree Jewels
        form.retailerSpinner.getOnItemSelectedListener().onItemSelected(form.retailerSpinner, null, 2, 2);
        form.submitButton.performClick();
        waitUntil("the session", () -> backend.locked(() -> rowsOf(company().list("sessions"), ASHA_ID).size()) == 1);
        tap(withText(cart.getWindow().getDecorView(), "SS"));
        CartSessionListActivity sessions = openNext();
        waitUntil("the session row", () -> withText(sessions.getWindow().getDecorView(), "Session: Diwali Visit") != null);
        assertTrue(withText(sessions.getWindow().getDecorView(), "Retailer: Kanak Gold") != null);
        assertTrue(withText(sessions.getWindow().getDecorView(), "City: Nashik") != null);
        assertTrue(withText(sessions.getWindow().getDecorView(), "Contact Person: Asha Mehta") != null);
        assertTrue(withText(sessions.getWindow().getDecorView(), "Contact Person Number: +-9876543210") != null); // the form's number field is a plain Textfield: no country picker, so the "+code-" prefix has no code
    }

    /** From the cart's session list, the named session's sheet, then Edit: the session's order form. */
    private FinalizeOrderActivity editSession(String name) {
        CartSessionListActivity sessions = openSessionList();
        View[] row = new View[1];
        waitUntil("the session row", () -> (row[0] = withText(sessions.getWindow().getDecorView(), "Session: " + name)) != null);
        tap(row[0]);
        dialogWith("the session sheet", 2131364011).findViewById(2131364011).performClick();
        return openNext();
    }

    /** Editing a session: the form shows the session's stored dropdown choice and delivery date (and its retailer's contact), and saving changes the session. */
    @Test
    public void editingASessionShowsItsStoredChoiceAndDateAndSavesIt() {
        backend.locked(() -> {
            JsonObject date = company().list("finalize_fields").get(0).getAsJsonObject().deepCopy();
            date.addProperty("field_name", "Delivery Date");
            date.addProperty("short_code", "delivery_date");
            date.addProperty("control_type", "Datepicker");
            date.addProperty("required", "0");
            company().list("finalize_fields").add(date);
            JsonObject s = new JsonObject();
            s.addProperty("id", "79");
            s.addProperty("user_id", ASHA_ID);
            s.addProperty("session_name", "Shah Wedding");
            s.addProperty("delivery_type", "Hand Delivery");
            s.addProperty("delivery_date", "2026-12-24");
            s.addProperty("retailer", "302"); // Kanak Gold
            s.addProperty("remarks", "Gift wrap");
            company().list("sessions").add(s);
            return null;
        });
        addFormField("Retailer", "retailer", "Dropdown");
        addFormField("Remarks", "remarks", "TextArea");
        backend.locked(() -> { lastFormField().add("control_value", com.google.gson.JsonParser.parseString("['Handle with care']")); return null; }); // its default text, which the stored remark replaces
        app.getSharedPreferences("jewelflow", 0).edit().putString("session", "79").putString("sessionname", "Shah Wedding").commit(); // the cart's session
        FinalizeOrderActivity form = editSession("Shah Wedding");
        waitUntil("the session form", () -> form.multiSelects.containsKey("delivery_type") && form.dateFields.containsKey("delivery_date"));
        waitUntil("the retailer's contact", () -> "Arun Joshi 9820067890".equals(form.textFields.get("contact_person_name").getText() + " " + form.textFields.get("contact_person_number").getText())); // filled from the session's retailer
        assertEquals("Hand Delivery", form.multiSelects.get("delivery_type").getSelectedValue());
        assertEquals("Edit Session", label(form.findViewById(R.id.title)));
        assertEquals("2026-12-24", form.dateFields.get("delivery_date").getText().toString());
        assertEquals("Gift wrap", form.textAreas.get("remarks").getText().toString());
        // saving the edit changes the stored session (Finalize/add_update_session, edit), making no new one
        form.textFields.get("session_name").setText("Shah Reception");
        form.textFields.get("contact_person_name").setText("Asha Mehta");
        form.textFields.get("contact_person_number").setText("9876543210");
        form.submitButton.performClick();
        waitUntil("the edit saved", () -> "Shah Reception".equals(backend.locked(() -> Store.str(byKey(company().list("sessions"), "id", "79"), "session_name"))));
        waitUntil("the cart's session renamed", () -> "Shah Reception".equals(AppState.getInstance().taxId) && "Shah Reception".equals(app.getSharedPreferences("jewelflow", 0).getString("sessionname", "")));
        assertEquals(1, backend.locked(() -> rowsOf(company().list("sessions"), ASHA_ID).size()).intValue());
    }

    /** With a telephone number field, editing a session fills its retailer's number under the retailer's country code. */
    @Test
    public void editingASessionFillsItsRetailersNumberUnderTheRetailersCountryCode() {
        backend.locked(() -> {
            company().list("finalize_fields").get(1).getAsJsonObject().addProperty("control_type", "Telephone");
            byKey(company().list("retailers"), "id", "302").addProperty("contact_person_number", "+971-501234567");
            company().list("sessions").add(com.google.gson.JsonParser.parseString("{id: '79', user_id: '" + ASHA_ID + "', session_name: 'Shah Wedding', retailer: '302'}"));
            return null;
        });
        addFormField("Retailer", "retailer", "Dropdown");
        FinalizeOrderActivity form = editSession("Shah Wedding");
        waitUntil("the retailer's number", () -> form.textFields.containsKey("contact_person_number") && "501234567".equals(form.textFields.get("contact_person_number").getText().toString()));
        assertEquals("971", form.countryCodePicker.getSelectedCountryCode());
    }

    /** Editing a session with plain spinners (catalogue_selection_based_on not button): the spinner shows the session's stored choice. */
    @Test
    public void editingASessionInSpinnersShowsItsStoredChoice() {
        setting("catalogue_selection_based_on", "");
        backend.locked(() -> {
            company().list("sessions").add(com.google.gson.JsonParser.parseString("{id: '79', user_id: '" + ASHA_ID + "', session_name: 'Shah Wedding', delivery_type: 'Hand Delivery'}"));
            return null;
        });
        FinalizeOrderActivity form = editSession("Shah Wedding");
        waitUntil("the session form", () -> form.dropdowns.containsKey("delivery_type"));
        assertEquals("Hand Delivery", form.dropdowns.get("delivery_type").getSelectedItem());
    }

    /** The session deleted elsewhere while its form was open: saving the edit is refused and the form says why. */
    @Test
    public void savingASessionDeletedMeanwhileIsRefusedWithTheReason() {
        backend.locked(() -> {
            JsonObject s = new JsonObject();
            s.addProperty("id", "77");
            s.addProperty("user_id", ASHA_ID);
            s.addProperty("session_name", "Joshi Visit");
            company().list("sessions").add(s);
            return null;
        });
        FinalizeOrderActivity form = editSession("Joshi Visit");
        waitUntil("the session form", () -> form.textFields.containsKey("contact_person_name"));
        fillRequired(form);
        backend.locked(() -> company().list("sessions").remove(byKey(company().list("sessions"), "id", "77")));
        form.submitButton.performClick();
        waitUntil("the refusal", () -> backend.called("Finalize/add_update_session") && repliesHandled());
        assertEquals("Session not found", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // a new back card is photographed and cropped as on a device
    public void aStoredVisitingCardIsRemovedFromTheSessionBeingEdited() throws Exception {
        setting("unified_jewelkam_bucket", "1"); // new cards go to the company's folder of the bucket
        FinalizeOrderActivity form = editSessionWithAStoredCard();
        form.visitingCards.get("visiting_card").titleView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil("the card removed", () -> backend.locked(() -> Store.str(byKey(company().list("sessions"), "id", "78"), "card1")).isEmpty());
        assertEquals("vc_front.jpeg", backend.calls().stream().filter(c -> c[0].equals("Finalize/session_remove_visiting_card_image"))
                .findFirst().map(c -> c[1].replaceAll(".*file_name=([^,}]*).*", "$1")).orElse(""));
        assertEquals("", form.frontCardName);
        assertEquals(View.GONE, form.visitingCards.get("visiting_card").titleView.getVisibility()); // its remove mark goes with it
        form.visitingCards.get("visiting_card").subtitleView.performClick(); // then the back card, asked the same way
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil("the back card removed", () -> backend.locked(() -> Store.str(byKey(company().list("sessions"), "id", "78"), "card2")).isEmpty());
        assertEquals(View.GONE, form.visitingCards.get("visiting_card").subtitleView.getVisibility());
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        photographCard(form, form.visitingCards.get("visiting_card").primaryImage); // both sides taken and removed again, unasked as neither is stored yet
        photographCard(form, form.visitingCards.get("visiting_card").secondaryImage);
        Object frontShot = form.visitingCardImages.get(0);
        form.visitingCards.get("visiting_card").subtitleView.performClick();
        assertTrue(form.visitingCardImages.size() == 1 && form.visitingCardImages.get(0) == frontShot); // the back one goes
        photographCard(form, form.visitingCards.get("visiting_card").secondaryImage);
        Object backShot = form.visitingCardImages.get(1);
        form.visitingCards.get("visiting_card").titleView.performClick();
        assertTrue(form.visitingCardImages.size() == 1 && form.visitingCardImages.get(0) == backShot); // the front one goes
        form.visitingCards.get("visiting_card").subtitleView.performClick();
        assertEquals(0 + "|" + View.GONE + "|" + View.GONE, form.visitingCardImages.size() + "|" + form.visitingCards.get("visiting_card").titleView.getVisibility() + "|" + form.visitingCards.get("visiting_card").subtitleView.getVisibility());
        photographCard(form, form.visitingCards.get("visiting_card").secondaryImage); // a new back card alone,
        fillRequired(form);
        form.submitButton.performClick();
        waitUntil("the session saved with it", () -> backend.locked(() -> Store.str(byKey(company().list("sessions"), "id", "78"), "card2")).startsWith("android_card" + ASHA_ID + "-"));
        assertEquals("", backend.locked(() -> Store.str(byKey(company().list("sessions"), "id", "78"), "card1"))); // as the back card, not the front
        String back = backend.locked(() -> Store.str(byKey(company().list("sessions"), "id", "78"), "card2"));
        assertTrue(backend.s3().requests().toString(), backend.s3().object("kam.catalog.example", "acmegold/uploads/visiting_card/" + back) != null);
    }

    /** In JewelPos mode a new front card is posted to the server, and the session edited is saved with its stored name and its stored back card. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void inJewelPosModeANewFrontCardIsPostedAndTheSessionKeepsItsStoredBack() throws Exception {
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("jewelpos_enabled", true).commit();
        FinalizeOrderActivity form = editSessionWithAStoredCard();
        form.visitingCards.get("visiting_card").titleView.performClick(); // the stored front removed
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        photographCard(form, form.visitingCards.get("visiting_card").primaryImage);
        fillRequired(form);
        form.submitButton.performClick();
        waitUntil("the session saved", () -> backend.locked(() -> Store.str(byKey(company().list("sessions"), "id", "78"), "card1")).startsWith("vc_"));
        assertTrue(lastCall("Finalize/add_update_session").matches("(?s).*[{ ]card2=vc_back\\.jpeg[,}].*")); // the upload names no back card
    }

    /** A stored card is read from the company's folder of a unified bucket, and in JewelPos mode from the CDN. */
    @Test
    public void aStoredCardsAddressFollowsTheUnifiedBucketAndJewelPos() throws Exception {
        setting("unified_jewelkam_bucket", "1");
        FinalizeOrderActivity form = editSessionWithAStoredCard();
        form.visitingCards.get("visiting_card").primaryImage.performClick();
        form.bottomSheetDialog.findViewById(R.id.btnView).performClick();
        assertEquals(java.util.List.of("https://kam.catalog.example/acmegold/uploads/visiting_card/vc_front.jpeg"), nextStarted().getStringArrayListExtra("img_names"));
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("jewelpos_enabled", true).commit(); // as My Account's POS switch turns it on
        form.visitingCards.get("visiting_card").secondaryImage.performClick();
        form.bottomSheetDialog.findViewById(R.id.btnView).performClick();
        assertEquals(java.util.List.of(backend.baseUrl() + "uploads/visiting_card/vc_back.jpeg"), nextStarted().getStringArrayListExtra("img_names"));
    }

    /** An order placed under the cart's session shows the session's stored cards, and removing each (asked first) removes it from the session too. */
    @Test
    public void theCartSessionsStoredBackCardIsRemovedFromTheOrderForm() {
        backend.locked(() -> {
            company().userById(ASHA_ID).addProperty("show_vc_finalise_fields", "1"); // the login reply turns the cards on
            company().list("sessions").add(com.google.gson.JsonParser.parseString("{id: '78', user_id: '" + ASHA_ID + "', session_name: 'Mehta Diwali', card1: 'vc_front.jpeg', card2: 'vc_back.jpeg'}"));
            return null;
        });
        app.getSharedPreferences("jewelflow", 0).edit().putString("session", "78").putString("sessionname", "Mehta Diwali").putString("sessionCard1", "vc_front.jpeg").putString("sessionCard2", "vc_back.jpeg").commit(); // the cart's session
        setting("show_finalise_fields", "Yes");
        FinalizeOrderActivity form = placeOrderFromCart();
        waitUntil("the session's back card", () -> form.visitingCards.containsKey("visiting_card") && form.visitingCards.get("visiting_card").subtitleView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, form.visitingCards.get("visiting_card").titleView.getVisibility()); // and its front card
        form.visitingCards.get("visiting_card").subtitleView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil("the card removed", () -> backend.locked(() -> Store.str(byKey(company().list("sessions"), "id", "78"), "card2")).isEmpty());
        assertEquals("", app.getSharedPreferences("jewelflow", 0).getString("sessionCard2", "")); // nor kept for the next start
        assertEquals(View.GONE, form.visitingCards.get("visiting_card").subtitleView.getVisibility());
        form.visitingCards.get("visiting_card").titleView.performClick(); // then the front card, asked the same way
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil("the front card removed", () -> backend.locked(() -> Store.str(byKey(company().list("sessions"), "id", "78"), "card1")).isEmpty());
        assertEquals("|" + View.GONE, app.getSharedPreferences("jewelflow", 0).getString("sessionCard1", "") + "|" + form.visitingCards.get("visiting_card").titleView.getVisibility());
    }

    @Test
    public void aStoredVisitingCardOpensInTheViewerWhoseCloseButtonLeavesIt() throws Exception {
        FinalizeOrderActivity form = editSessionWithAStoredCard();
        form.visitingCards.get("visiting_card").primaryImage.performClick();
        form.bottomSheetDialog.findViewById(R.id.btnView).performClick();
        com.evravan.jewelflowpro.feature_other.ZoomImage card = openNext();
        assertTrue(com.evravan.jewelflowpro.catalogue.CatalogueTestBase.shownUrl(card.thumb_pagers.get(0)).endsWith("/uploads/visiting_card/vc_front.jpeg")); // loaded from its address
        View close = card.findViewById(R.id.imgBtnNotification);
        assertTrue(close.isShown()); // the Visiting Card mode shows the toolbar, not the lone back button
        close.performClick();
        assertTrue(card.isFinishing());
        form.visitingCards.get("visiting_card").secondaryImage.performClick(); // the stored back card offers the same sheet
        form.bottomSheetDialog.findViewById(R.id.cancel).performClick();
        assertFalse(form.bottomSheetDialog.isShowing()); // Cancel closes it
        form.visitingCards.get("visiting_card").secondaryImage.performClick();
        form.bottomSheetDialog.findViewById(R.id.btnView).performClick();
        com.evravan.jewelflowpro.feature_other.ZoomImage back = openNext();
        assertTrue(com.evravan.jewelflowpro.catalogue.CatalogueTestBase.shownUrl(back.thumb_pagers.get(0)).endsWith("/uploads/visiting_card/vc_back.jpeg"));
        backend.locked(() -> company().list("sessions").remove(byKey(company().list("sessions"), "id", "78"))); // the session deleted elsewhere meanwhile:
        form.visitingCards.get("visiting_card").titleView.performClick(); // removing its card is refused with the reason
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil("the refusal", () -> backend.called("Finalize/session_remove_visiting_card_image") && repliesHandled());
        assertEquals("Session not found", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        fillRequired(form); // the stored back card alone counts as the card asked for: the save is sent
        form.submitButton.performClick();
        waitUntil("the save's refusal", () -> backend.called("Finalize/add_update_session") && repliesHandled());
    }

    private FinalizeOrderActivity editSessionWithAStoredCard() {
        backend.locked(() -> {
            company().userById(ASHA_ID).addProperty("show_vc_finalise_fields", "1"); // the login reply turns the cards on
            company().userById(ASHA_ID).addProperty("vc_finalise_fields_required", "1"); // and asks for one
            JsonObject s = new JsonObject();
            s.addProperty("id", "78");
            s.addProperty("user_id", ASHA_ID);
            s.addProperty("session_name", "Mehta Diwali");
            s.addProperty("card1", "vc_front.jpeg");
            s.addProperty("card2", "vc_back.jpeg");
            company().list("sessions").add(s);
            return null;
        });
        FinalizeOrderActivity form = editSession("Mehta Diwali");
        waitUntil("the session's card", () -> form.visitingCards.containsKey("visiting_card")
                && form.visitingCards.get("visiting_card").titleView.getVisibility() == View.VISIBLE);
        return form;
    }
}
