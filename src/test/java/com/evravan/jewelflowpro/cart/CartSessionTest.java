package com.evravan.jewelflowpro.cart;

import static backend.Endpoints.byKey;
import static backend.Endpoints.rowsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.model.NavigationTab;
import backend.Reply;
import backend.Store;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity;
import com.google.gson.JsonObject;
import org.junit.Test;

/** Cart sessions: the cart's SS button opens the user's sessions; a row's sheet picks, edits or deletes one. */
public class CartSessionTest extends CartTestBase {

    /** Opens the session list from the cart's SS button and taps the seeded session's row; returns the list. */
    private CartSessionListActivity openSessionSheet() {
        return openSessionSheet(home -> { });
    }

    /** As openSessionSheet(), first doing onHome's steps from the home screen. */
    private CartSessionListActivity openSessionSheet(java.util.function.Consumer<com.evravan.jewelflowpro.feature_home.MainActivity> onHome) {
        backend.locked(() -> {
            company().userById(RETAILER_ID).addProperty("cart_operation_based_on_session", "Yes");
            JsonObject s = new JsonObject();
            s.addProperty("id", "77");
            s.addProperty("user_id", RETAILER_ID);
            s.addProperty("session_name", "Mehta Diwali");
            s.addProperty("contact_person_name", "Asha Mehta");
            s.addProperty("card1", "front.jpg");
            s.addProperty("card2", "back.jpg");
            company().list("sessions").add(s);
            return null;
        });
        backend.setCompanyPaid("DEMOCOMPANY", true);
        com.evravan.jewelflowpro.feature_home.MainActivity home = startLoggedIn(RETAILER, PASS);
        onHome.accept(home);
        openFromHomeBar(home, NavigationTab.CART);
        waitUntil("the SS button", () -> withText(screen(), "SS") != null);
        tap(withText(screen(), "SS"));
        CartSessionListActivity sessions = openNext();
        shown = sessions;
        waitUntil("the session row", () -> withText(screen(), "Session: Mehta Diwali") != null);
        tap(withText(screen(), "Session: Mehta Diwali"));
        waitUntil("the session sheet", () -> dialogWith(2131364016) != null);
        return sessions;
    }

    @Test
    public void pickingASessionMakesItTheCartSession() {
        backend.locked(() -> { company().list("sessions").add(com.google.gson.JsonParser.parseString(
                "{id:'78',user_id:'" + RETAILER_ID + "',session_name:'Walk-in',contact_person_name:'',card1:'',card2:''}")); return null; }); // listed first
        setting("show_qr_scanner_in_cart", "Yes");
        setting("show_pos_scanner_in_cart", "show");
        CartSessionListActivity sessions = openSessionSheet();
        tap(withText(dialogWith(2131364016).getWindow().getDecorView(), "Select"));
        assertEquals("77", AppState.getInstance().discountAmount);
        assertEquals("Mehta Diwali", AppState.getInstance().taxId); // the name the cart's session banner shows
        assertEquals("front.jpg back.jpg", AppState.getInstance().gstNumber + " " + AppState.getInstance().panNumber); // its cards, the finalize form's card1 / card2
        assertEquals("77", app.getSharedPreferences("jewelflow", 0).getString("session", ""));
        assertEquals("Mehta Diwali", app.getSharedPreferences("jewelflow", 0).getString("sessionname", "")); // the banner's name at the next start
        assertEquals("front.jpg", app.getSharedPreferences("jewelflow", 0).getString("sessionCard1", "")); // its cards at the next start
        assertEquals("back.jpg", app.getSharedPreferences("jewelflow", 0).getString("sessionCard2", ""));
        assertTrue(sessions.isFinishing());
        shown = opened.pause().resume().get(); // back on the cart
        waitUntil("the cart's banner naming it", () -> withText(screen(), "Session: Mehta Diwali") != null);
        screen().findViewWithTag("qr_code_btn").performClick(); // the scanner works in it too
        android.widget.TextView label = ((com.evravan.jewelflowpro.feature_pos_scanner.PosScannerActivity) openNext()).binding.tvSessionText;
        assertEquals("Session: Mehta Diwali", label.isShown() ? label.getText().toString() : "hidden");
        ((com.evravan.jewelflowpro.feature_pos_scanner.PosScannerActivity) label.getContext()).binding.llSessionRipple.performClick(); // the banner opens its session's form
        android.content.Intent form = nextStarted();
        assertEquals("FinalizeOrderActivity 77 edit SimmerEdit", form.getComponent().getClassName().replaceAll(".*\\.", "") + " " + form.getStringExtra("session_id") + " " + form.getStringExtra("mode") + " " + form.getStringExtra("fromwhere")); // saved, the form goes back to the scanner
        FinalizeOrderActivity edit = open(form);
        waitUntil("the session's form", () -> edit.textFields.containsKey("contact_person_number"));
        edit.textFields.get("contact_person_number").setText("9876543210");
        tap(withText(edit.multiSelects.get("delivery_type").getView(), "Hand Delivery"));
        edit.submitButton.performClick();
        waitUntil("saved, the form closes", edit::isFinishing);
    }

    @Test
    public void deletingASessionRemovesItAfterConfirming() {
        app.getSharedPreferences("jewelflow", 0).edit().putString("session", "77").putString("sessionname", "Mehta Diwali").commit(); // the cart's session
        app.getSharedPreferences("jewelflow", 0).edit().putString("sessionCard1", "front.jpg").putString("sessionCard2", "back.jpg").commit(); // and its cards
        CartSessionListActivity sessions = openSessionSheet();
        assertTrue(screen().findViewById(R.id.textSessionChecked).isShown()); // its row is ticked
        tap(withText(dialogWith(2131364008).getWindow().getDecorView(), "Delete"));
        waitUntil("the confirmation", () -> dialogWith(R.id.positive_button) != null);
        assertEquals("Are you sure you want to delete this Session? | null | Select Session", ((android.widget.TextView) dialogWith(R.id.positive_button).findViewById(R.id.dialog_message)).getText() + " | " + dialogWith(2131364016) + " | " + ((android.widget.TextView) sessions.findViewById(R.id.title)).getText()); // the question asked, the row's sheet closed before it, on the list titled so
        assertEquals("No", ((android.widget.TextView) dialogWith(R.id.positive_button).findViewById(R.id.negative_button)).getText().toString()); // and a way out
        dialogWith(R.id.positive_button).findViewById(R.id.positive_button).performClick();
        waitUntil("the row gone", () -> withText(screen(), "Session: Mehta Diwali") == null);
        assertEquals("Session deleted", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // the reply's words
        assertEquals(0, backend.locked(() -> rowsOf(company().list("sessions"), RETAILER_ID).size()).intValue());
        assertEquals("0", AppState.getInstance().discountAmount); // the cart has no session any more
        assertEquals("0", app.getSharedPreferences("jewelflow", 0).getString("session", "")); // nor at the next start
        assertEquals("|", AppState.getInstance().taxId + "|" + app.getSharedPreferences("jewelflow", 0).getString("sessionname", "")); // nor its name
        assertEquals("|||", String.join("|", AppState.getInstance().gstNumber, AppState.getInstance().panNumber, app.getSharedPreferences("jewelflow", 0).getString("sessionCard1", ""), app.getSharedPreferences("jewelflow", 0).getString("sessionCard2", ""))); // nor its cards
        assertEquals(android.view.View.VISIBLE, sessions.binding.titleText.getVisibility()); // the empty list's words
    }

    /** A product the grid added while the session was the cart's loses its cart mark when the session is deleted. */
    @Test
    public void deletingTheCartsSessionTakesItsGridAddsOutOfTheCartMarks() {
        app.getSharedPreferences("jewelflow", 0).edit().putString("session", "77").putString("sessionname", "Mehta Diwali").commit(); // the cart's session
        app.matrix.DesignItem[] chain = new app.matrix.DesignItem[1];
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity[] grids = new com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity[1];
        openSessionSheet(home -> {
            waitUntil("the category tiles", () -> home.findViewById(R.id.categoryContainer) != null && withText(home.findViewById(R.id.categoryContainer), "Chains") != null);
            withText(home.findViewById(R.id.categoryContainer), "Chains").performClick();
            com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity grid = grids[0] = openNext();
            waitUntil("the grid", () -> !grid.getViewModel().matrixItems.isEmpty());
            chain[0] = grid.getViewModel().matrixItems.get(0);
            row(grid.matrixFragment.binding.rvMatrix, 0).findViewById(R.id.btnAddToCart).performClick();
            waitUntil("the chain in the cart", () -> AppDataManager.getCartIds(chain[0].designType).contains(chain[0].designMasterId));
        });
        tap(withText(dialogWith(2131364008).getWindow().getDecorView(), "Delete"));
        dialogWith("the confirmation", R.id.positive_button).findViewById(R.id.positive_button).performClick();
        waitUntil("the row gone", () -> withText(screen(), "Session: Mehta Diwali") == null);
        assertTrue(!AppDataManager.getCartIds(chain[0].designType).contains(chain[0].designMasterId)); // the grid shows it out of the cart
        row(grids[0].matrixFragment.binding.rvMatrix, 0).findViewById(R.id.btnAddToCart).performClick(); // added again, with no session now: the session list first
        assertEquals(CartSessionListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void deletingAnotherSessionIsRefusedOnceGoneAndLeavesTheCartsSession() {
        app.getSharedPreferences("jewelflow", 0).edit().putString("session", "78").putString("sessionname", "Walk-in").putBoolean("jewelpos_enabled", true).putString("sb_jewelpos_mode", "Yes").commit(); // the cart's session is another; in JewelPos mode
        backend.locked(() -> { company().list("sessions").add(com.google.gson.JsonParser.parseString("{id:'78',user_id:'" + RETAILER_ID + "',session_name:'Walk-in',contact_person_name:'',card1:'',card2:''}")); return null; }); // the cart's session, listed too
        CartSessionListActivity sessions = openSessionSheet();
        tap(withText(dialogWith(2131364008).getWindow().getDecorView(), "Delete"));
        waitUntil("the confirmation", () -> dialogWith(R.id.positive_button) != null);
        JsonObject s77 = backend.locked(() -> byKey(company().list("sessions"), "id", "77"));
        backend.locked(() -> company().list("sessions").remove(s77)); // deleted on another device
        dialogWith(R.id.positive_button).findViewById(R.id.positive_button).performClick();
        waitUntil("the refusal", () -> "Session not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(withText(screen(), "Session: Mehta Diwali") != null && sessions.sessions.size() == 2);
        backend.locked(() -> { company().list("sessions").add(s77); return null; });
        tap(withText(screen(), "Session: Mehta Diwali"));
        tap(withText(dialogWith("the session sheet", 2131364008).getWindow().getDecorView(), "Delete"));
        dialogWith("the confirmation", R.id.positive_button).findViewById(R.id.positive_button).performClick();
        waitUntil("the row gone", () -> withText(screen(), "Session: Mehta Diwali") == null && withText(screen(), "Session: Walk-in") != null); // the other row stays
        assertEquals("78", AppState.getInstance().discountAmount); // deleting another session leaves the cart's
        assertEquals(3, backend.calls().stream().filter(c -> c[0].matches("Finalize/(get|delete)_session(_list)?") && c[1].contains("sb_jewelpos_mode=Yes")).count()); // the list and both deletes name the JewelPos mode
    }

    @Test
    public void clearSessionLeavesTheCartWithoutOne() {
        setting("show_qr_scanner_in_cart", "Yes");
        app.getSharedPreferences("jewelflow", 0).edit().putString("session", "77").putString("sessionname", "Mehta Diwali").putString("sessionCard1", "front.jpg").putString("sessionCard2", "back.jpg").commit(); // the cart's session and its cards
        backend.locked(() -> { company().userById(RETAILER_ID).addProperty("cart_operation_based_on_session", "Yes"); return null; });
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart's session banner", () -> withText(screen(), "Session: Mehta Diwali") != null);
        tap(withText(screen(), "Session: Mehta Diwali")); // the banner opens the session's own form
        android.content.Intent edit = nextStarted();
        assertEquals(FinalizeOrderActivity.class.getName() + " 77", edit.getComponent().getClassName() + " " + edit.getStringExtra("session_id"));
        screen().findViewWithTag("qr_code_btn").performClick(); // with a session the scanner opens
        assertEquals(com.evravan.jewelflowpro.feature_cart_qr.CartQrCodeScanner.class.getName(), nextStarted().getComponent().getClassName());
        tap(withText(screen(), "SS"));
        CartSessionListActivity sessions = openNext();
        shown = sessions;
        tap(withText(screen(), "Clear session"));
        assertEquals("0", AppState.getInstance().discountAmount);
        assertEquals("0", app.getSharedPreferences("jewelflow", 0).getString("session", "")); // nor at the next start
        assertEquals("|||||", String.join("|", AppState.getInstance().taxId, AppState.getInstance().gstNumber, AppState.getInstance().panNumber, app.getSharedPreferences("jewelflow", 0).getString("sessionname", ""), app.getSharedPreferences("jewelflow", 0).getString("sessionCard1", ""), app.getSharedPreferences("jewelflow", 0).getString("sessionCard2", ""))); // its name and cards go too
        assertTrue(sessions.isFinishing());
        shown = opened.pause().resume().get(); // back on the cart: its banner has no session, and its scanner asks for one first
        waitUntil("the banner without a session", () -> withText(screen(), "No Session Selected") != null);
        screen().findViewWithTag("qr_code_btn").performClick();
        assertEquals(CartSessionListActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(withText(screen(), "No Session Selected")); // the banner too asks for one
        assertEquals(CartSessionListActivity.class.getName(), nextStarted().getComponent().getClassName());
        AppState.getInstance().settingsMap.put("show_pos_scanner_in_cart", "show"); // so does the POS scanner in the QR scanner's place
        screen().findViewWithTag("qr_code_btn").performClick();
        assertEquals(CartSessionListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land-mdpi")
    public void onATabletTheSessionSheetPeeksAt600PxAndTheSearchKeepsOnlyTheSessionsItMatches() {
        CartSessionListActivity sessions = openSessionSheet();
        assertEquals(600, sessions.bottomSheetBehavior.getPeekHeight());
        assertTrue("the sheet's close mark shows", dialogWith(2131364016).findViewById(2131362797).isShown());
        tap(withText(dialogWith(2131364016).getWindow().getDecorView(), "Cancel"));
        assertEquals(null, dialogWith(2131364016)); // the sheet's Cancel closes it
        waitUntil("its dismissal handled", () -> sessions.bottomSheetDialog == null);
        tap(withText(screen(), "Session: Mehta Diwali")); // the row's sheet again: its close mark closes it too
        waitUntil("the session sheet", () -> dialogWith(2131364016) != null);
        tap(dialogWith(2131364016).findViewById(2131362797));
        assertEquals(null, dialogWith(2131364016));
        android.widget.EditText search = (android.widget.EditText) sessions.binding.searchField;
        search.setText("walk-in");
        waitUntil("no row", () -> withText(screen(), "Session: Mehta Diwali") == null);
        assertEquals(android.view.View.VISIBLE, sessions.binding.titleText.getVisibility());
        search.setText("diwali");
        waitUntil("the matching row", () -> withText(screen(), "Session: Mehta Diwali") != null);
        tap(sessions.binding.scrollView); // the search's clear mark
        assertEquals("", search.getText().toString());
    }

    @Test
    public void editingASessionSavesTheChangedForm() {
        openSessionSheet();
        tap(withText(dialogWith(2131364011).getWindow().getDecorView(), "Edit"));
        assertTrue(dialogWith(2131364011) == null); // the sheet closes
        FinalizeOrderActivity form = openNext();
        shown = form;
        waitUntil("the session's form", () -> form.textFields.containsKey("contact_person_name"));
        assertEquals("Asha Mehta", form.textFields.get("contact_person_name").getText().toString());
        form.textFields.get("contact_person_name").setText("Ravi Mehta");
        form.textFields.get("contact_person_number").setText("9876543210");
        tap(withText(form.multiSelects.get("delivery_type").getView(), "Hand Delivery"));
        form.submitButton.performClick();
        waitUntil("the saved session", () -> "Ravi Mehta".equals(backend.locked(() ->
                Store.str(byKey(company().list("sessions"), "id", "77"), "contact_person_name"))));
        assertTrue(backend.locked(() -> Store.str(byKey(company().list("sessions"), "id", "77"), "card2")).startsWith("back.")); // its back card stays its back card
    }

    /** A card asked for: removing the session's stored back card while the server is down is told, and the stored front card left counts as the card. */
    @Test
    public void aFailedCardRemovalIsToldAndTheFrontCardLeftCountsAsTheCardAskedFor() {
        backend.locked(() -> {
            company().userById(RETAILER_ID).addProperty("show_vc_finalise_fields", "1"); // the login reply turns the cards on
            company().userById(RETAILER_ID).addProperty("vc_finalise_fields_required", "1"); // and asks for one
            return null;
        });
        openSessionSheet();
        tap(withText(dialogWith(2131364011).getWindow().getDecorView(), "Edit"));
        FinalizeOrderActivity form = openNext();
        shown = form;
        waitUntil("the session's back card", () -> form.textFields.containsKey("contact_person_number") && form.visitingCards.containsKey("visiting_card")
                && form.visitingCards.get("visiting_card").subtitleView.getVisibility() == android.view.View.VISIBLE);
        backend.on("Finalize/session_remove_visiting_card_image", request -> Reply.status(500, "down"));
        form.visitingCards.get("visiting_card").subtitleView.performClick(); // asked first
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil("the failed removal", () -> backend.called("Finalize/session_remove_visiting_card_image") && repliesHandled());
        assertEquals(app.getString(R.string.msg_something_went_wrong), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        form.textFields.get("contact_person_number").setText("9876543210");
        tap(withText(form.multiSelects.get("delivery_type").getView(), "Hand Delivery"));
        form.submitButton.performClick(); // the front card alone: saved
        waitUntil("the saved session", () -> backend.called("Finalize/add_update_session"));
    }

    /** A salesperson's session picked at login is the cart's session: the cart's session list shows it. */
    @Test
    public void theSessionPickedAtLoginIsInTheCartsSessionList() {
        backend.setCompanyPaid("DEMOCOMPANY", true);
        backend.setUserActive("9123456780", true);
        com.evravan.jewelflowpro.feature_account.LoginActivity login = startAtLogin();
        logIn(login, "9123456780", "ravi@123");
        waitUntil("the login's session list", () -> login.alertDialog != null && login.alertDialog.isShowing()
                && login.alertDialog.findViewById(R.id.session_list) != null);
        ((android.widget.ListView) login.alertDialog.findViewById(R.id.session_list)).performItemClick(null, 0, 0); // Morning walk-in
        openFromHomeBar(openNext(), NavigationTab.CART);
        waitUntil("the SS button", () -> withText(screen(), "SS") != null);
        android.widget.LinearLayout bar = ((com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity) shown).cartLayout;
        bar.getChildAt(bar.getChildCount() - 1).performClick(); // the menu's Cart Summary is the session's
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        org.robolectric.Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.cart_sumary));
        assertTrue(nextStarted().getStringExtra("url").endsWith("&session_id=501"));
        tap(withText(screen(), "SS"));
        shown = openNext();
        waitUntil("the login's session in the list", () -> withText(screen(), "Session: Morning walk-in") != null);
    }

    @Test
    public void v1ScannerWithTheCartsSessionOpensTheScanner() {
        setting("cart_style", "0");
        setting("show_qr_scanner_in_cart", "Yes");
        cartSessionMehtaDiwali();
        openFromHomeBar(NavigationTab.CART);
        assertTheQrButtonOpensTheScanner();
    }

    @Test
    public void v3ScannerWithTheCartsSessionOpensTheScanner() {
        setting("show_cartVC_with_paging_options", "Yes");
        setting("show_qr_scanner_in_cart", "Yes");
        cartSessionMehtaDiwali();
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "1");
        openFromHomeBar(NavigationTab.CART);
        assertEquals(com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity.class, shown.getClass());
        assertTheQrButtonOpensTheScanner();
    }

    /** A salesperson's V1 cart summary is his cart session's. */
    @Test
    public void v1SalespersonsCartSummaryIsHisSessions() {
        setting("cart_style", "0");
        app.getSharedPreferences("jewelflow", 0).edit().putString("session", "77").putString("sessionname", "Mehta Diwali").commit(); // the cart's session
        String row = addRow("cart", "501", "RG-101", "Gold Ring Classic", "1");
        backend.locked(() -> { byKey(company().list("cart"), "id", row).addProperty("user_id", "102"); return null; }); // a line in his cart
        backend.setCompanyPaid("DEMOCOMPANY", true);
        com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity v1 = (com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity) openFromHomeBar(startLoggedIn("9123456780", "ravi@123"), NavigationTab.CART);
        v1.cartLayout.getChildAt(v1.cartLayout.getChildCount() - 1).performClick(); // the menu's Cart Summary
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        org.robolectric.Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_view_cart_summary));
        assertTrue(nextStarted().getStringExtra("url").endsWith("&session_id=77"));
        waitUntil("his cart row", () -> withText(screen(), "MOVE TO SHORTLIST") != null);
        v1.cartLayout.getChildAt(v1.cartLayout.getChildCount() - 2).performClick(); // the cart button: his totals name the session he sells in
        waitUntil("the totals' session row", () -> dialogWith(R.id.mainlayout) != null && texts(dialogWith(R.id.mainlayout).findViewById(R.id.mainlayout)).contains("Mehta Diwali"));
        java.util.List<String> totals = texts(dialogWith(R.id.mainlayout).findViewById(R.id.mainlayout));
        assertEquals(totals.toString(), "Mehta Diwali", totals.get(totals.indexOf("Salesperson") + 1));
    }

    /** A salesperson's V3 cart summary is his cart session's too. */
    @Test
    public void v3SalespersonsCartSummaryIsHisSessions() {
        setting("show_cartVC_with_paging_options", "Yes");
        app.getSharedPreferences("jewelflow", 0).edit().putString("session", "77").putString("sessionname", "Mehta Diwali").commit(); // the cart's session
        backend.setCompanyPaid("DEMOCOMPANY", true);
        android.widget.LinearLayout bar = ((com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity) openFromHomeBar(startLoggedIn("9123456780", "ravi@123"), NavigationTab.CART)).cartContainer;
        waitUntil("the cart's replies", this::repliesHandled);
        bar.getChildAt(bar.getChildCount() - 1).performClick(); // the menu's Cart Summary
        android.widget.PopupMenu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        org.robolectric.Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.cart_summary));
        assertTrue(nextStarted().getStringExtra("url").endsWith("&session_id=77"));
    }

    /** The cart works by sessions, and the stored cart session is "Mehta Diwali" (77). */
    private void cartSessionMehtaDiwali() {
        app.getSharedPreferences("jewelflow", 0).edit().putString("session", "77").putString("sessionname", "Mehta Diwali").commit(); // the cart's session
        backend.locked(() -> {
            company().userById(RETAILER_ID).addProperty("cart_operation_based_on_session", "Yes");
            return null;
        });
    }

    /** On the cart screen shown, with its session banner up, the QR button opens the scanner. */
    private void assertTheQrButtonOpensTheScanner() {
        waitUntil("the SS button", () -> withText(screen(), "SS") != null);
        screen().findViewWithTag("qr_code_btn").performClick();
        assertEquals(com.evravan.jewelflowpro.feature_cart_qr.CartQrCodeScanner.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land-mdpi")
    public void v1OnATabletSessionButtonAndScannerWithoutASessionOpenTheSessionList() {
        setting("cart_style", "0");
        setting("show_qr_scanner_in_cart", "Yes");
        backend.locked(() -> { company().userById(RETAILER_ID).addProperty("cart_operation_based_on_session", "Yes"); return null; });
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the SS button", () -> withText(screen(), "SS") != null);
        assertEquals(8, ((android.widget.LinearLayout.LayoutParams) withText(screen(), "SS").getLayoutParams()).rightMargin); // 8 dp on a tablet, 6 on a phone
        tap(withText(screen(), "SS"));
        assertEquals(CartSessionListActivity.class.getName(), nextStarted().getComponent().getClassName());
        screen().findViewWithTag("qr_code_btn").performClick(); // no session picked yet: the scanner asks for one first
        assertEquals(CartSessionListActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(withText(((com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity) shown).cartLayout, "Finalise")); // the bar's Finalise, on the empty cart
        assertEquals("Your cart is empty", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void v3SessionButtonOpensTheSessionList() {
        setting("show_cartVC_with_paging_options", "Yes");
        setting("show_qr_scanner_in_cart", "Yes");
        backend.locked(() -> { company().userById(RETAILER_ID).addProperty("cart_operation_based_on_session", "Yes"); return null; });
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "1"); // an empty V3 cart disables SS (showEmptyState)
        openFromHomeBar(NavigationTab.CART);
        assertEquals(com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity.class, shown.getClass());
        waitUntil("the SS button", () -> withText(screen(), "SS") != null);
        screen().findViewWithTag("qr_code_btn").performClick(); // no session picked yet: the scanner asks for one first
        assertEquals(CartSessionListActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(withText(screen(), "SS"));
        CartSessionListActivity sessions = open(nextStarted());
        shown = sessions;
        waitUntil("the reply", () -> backend.called("Finalize/get_session_list") && repliesHandled());
        assertTrue(backend.calls().stream().noneMatch(c -> c[0].equals("Finalize/get_session_list") && c[1].contains("sb_jewelpos_mode"))); // no JewelPos mode asked without JewelPos
        assertEquals(android.view.View.VISIBLE, sessions.binding.titleText.getVisibility()); // no sessions: the empty list's words
    }
}
