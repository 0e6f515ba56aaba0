/*
 * Robolectric tests for the cart's Place Order across three cart layouts: the default cart
 * (finishOrder), the cart_style "0" cart (finalize_button) and the paging cart, whose button is
 * found by its "Place Order" text. Each test stores company settings, retailer properties and cart
 * rows in the fake backend, opens the cart from the home bar and taps Place Order. It then checks
 * what follows: a refusal toast or alert, the finalize form, the review screen, or an order and a
 * return home. Some tests change AppState's settingsMap on an open screen, so the next tap reads
 * the new rule without reopening. Others write the "jewelflow" preferences before the cart opens
 * so its requests carry them. The helpers at the end open the finalize form with its required
 * fields filled and read back the one order placed.
 */
package com.evravan.jewelflowpro.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.model.NavigationTab;
import backend.Reply;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_order.ReviewOrderActivity;
import android.app.Dialog;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Place Order on the cart: finalize at once, or the review screen, and the rules before it. */
public class FinalizeOrderTest extends CartTestBase {

    /**
     * Checks the server's refusal of an emptied cart before the same cart is ordered, so the
     * refusal path and the success path run on one screen.
     */
    @Test
    public void placeOrderFinalizesTheCartAndGoesHome() {
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart group", () -> withText(screen(), "2 pcs") != null && repliesHandled()); // no fetch in flight sees the emptied cart
        com.google.gson.JsonElement row = backend.locked(() -> company().list("cart").remove(0)); // emptied on another device: refused
        // The screen still shows the row, so the tap reaches the server, and the server's "Your
        // cart is empty" refusal is what appears.
        shownById(screen(), R.id.finishOrder).performClick();
        waitUntil("the refusal", () -> "Your cart is empty".equals(ShadowToast.getTextOfLatestToast()));
        backend.locked(() -> { company().list("cart").add(row); return null; });
        shownById(screen(), R.id.finishOrder).performClick();
        waitUntil("the order placed dialog", () -> dialogWith(R.id.positive_button) != null);
        Dialog placed = dialogWith(R.id.positive_button);
        // The dialog message joins the reply's title and subtitle with a space.
        assertEquals("Order placed. Your order ORD-1001 is placed", ((TextView) placed.findViewById(R.id.dialog_message)).getText().toString());
        placed.findViewById(R.id.positive_button).performClick();
        // OK on the placed dialog starts the home activity.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, rows("cart").size());
        // Exactly one order: the refused tap created none.
        assertEquals(1, backend.locked(() -> company().list("orders").size()).intValue());
        org.junit.Assert.assertFalse(AppDataManager.isDuplicateEntry("design_master", "501")); // ordered: no longer marked as in the cart
    }

    /**
     * An empty cart is refused on the device itself, with a string resource rather than a server
     * reply.
     */
    @Test
    public void emptyCartIsNotFinalized() {
        openFromHomeBar(NavigationTab.CART);
        // Waits for the cart fetch, so the screen knows the cart is empty before the tap.
        waitUntil("the cart reply", () -> backend.called("Cart/FetchCartListGrouped"));
        shownById(screen(), R.id.finishOrder).performClick();
        assertEquals(app.getString(R.string.label_add_atleast_product_to_processed), ShadowToast.getTextOfLatestToast());
        // Lets any pending replies land first, so a late Finalize request would be counted by the
        // next check.
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("Finalize"));
    }

    /** The retailer's orders must weigh 20 grams; the cart holds one 2-piece ring. */
    private void cartUnderAMinimumOf20Grams() {
        // Minimum-weight checks apply only with this setting on; the limit itself comes from the
        // retailer's user record.
        setting("enable_minimum_cart_quantity", "Yes");
        backend.locked(() -> { company().userById(RETAILER_ID).addProperty("minimum_cart_quantity", "20"); return null; });
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
    }

    /**
     * One row of 2 pieces weighs 10 g gross against a 20 g minimum, so the alert shows and nothing
     * is sent.
     */
    @Test
    public void cartUnderTheMinimumWeightIsNotFinalized() {
        cartUnderAMinimumOf20Grams();
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart group", () -> withText(screen(), "2 pcs") != null);
        shownById(screen(), R.id.finishOrder).performClick();
        waitUntil("the minimum weight alert", () -> dialogWith(R.id.dialog_message) != null);
        assertEquals("Order cannot be processed as the minimum order weight is less than 20 grams.",
                ((TextView) dialogWith(R.id.dialog_message).findViewById(R.id.dialog_message)).getText().toString());
        waitUntil("the replies", this::repliesHandled);
        // Both halves must hold: no Finalize request, and the cart row is still there.
        assertTrue(!backend.called("Finalize") && rows("cart").size() == 1);
    }

    /**
     * A 10 g cart against a 10 g minimum passes, so an equal weight is enough; the net-weight and
     * form-off variants follow on the same screen.
     */
    @Test
    public void cartAtTheMinimumWeightGoesOnToTheFinalizeForm() {
        setting("enable_minimum_cart_quantity", "Yes");
        setting("show_finalise_fields", "Yes");
        backend.locked(() -> { company().userById(RETAILER_ID).addProperty("minimum_cart_quantity", "10"); return null; });
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2"); // 2 x 5 g: the minimum itself
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart group", () -> withText(screen(), "2 pcs") != null);
        shownById(screen(), R.id.finishOrder).performClick();
        // With show_finalise_fields "Yes" the tap only opens the form; no order is placed yet.
        assertEquals(com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The setting is changed on the open screen, so the next tap compares 9 g net against 10 g
        // and shows the alert.
        AppState.getInstance().settingsMap.put("compare_minimum_cart_quantity_based_on", "net_wt"); // by net weight the ring's 9 grams fall short
        shownById(screen(), R.id.finishOrder).performClick();
        waitUntil("the minimum weight alert", () -> dialogWith(R.id.dialog_message) != null);
        // Back to gross weight, so the 10 g cart passes again for the last tap.
        AppState.getInstance().settingsMap.put("compare_minimum_cart_quantity_based_on", "gross_wt");
        AppState.getInstance().settingsMap.put("show_finalise_fields", "No"); // with the form off, the cart at the minimum is finalized at once
        shownById(screen(), R.id.finishOrder).performClick();
        // With the form off and the weight passing, the tap sends Finalize directly.
        waitUntil("the finalize", () -> backend.called("Finalize"));
    }

    /**
     * With the review screen on, an inventory row at the minimum is checked for availability
     * before the review screen opens.
     */
    @Test
    public void cartAtTheMinimumWeightWithTheReviewScreenOnIsCheckedForAvailabilityFirst() {
        setting("enable_minimum_cart_quantity", "Yes");
        setting("show_review_order_screen", "Yes");
        backend.locked(() -> { company().userById(RETAILER_ID).addProperty("minimum_cart_quantity", "10"); return null; });
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2", "inventory_master"); // 2 x 5 g: the minimum itself
        // Committed before the cart opens, so the availability request can carry the mode.
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("jewelpos_enabled", true).putString("sb_jewelpos_mode", "Yes").commit(); // in JewelPos mode
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart group", () -> withText(screen(), "2 pcs") != null);
        shownById(screen(), R.id.finishOrder).performClick();
        // The pattern needs "{" or a space before the key and "," or "}" after the value. This
        // matches the whole key sb_jewelpos_mode=Yes inside the printed request, not a longer key
        // or value.
        waitUntil("the availability check", () -> backend.calls().stream().anyMatch(c -> c[0].equals("Finalize/check_only_availability") && c[1].matches(".*[{ ]sb_jewelpos_mode=Yes[,}].*"))); // the JewelPos mode
        // The review screen opens after the check, and no order is placed here.
        assertEquals(ReviewOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * The cart_style "0" cart: eight rows of 10 g make 80 g, exactly the 80 g minimum, so the
     * weight check passes.
     */
    @Test
    public void v1PlaceOrderFinalizesTheCartAndGoesHome() {
        setting("cart_style", "0");
        setting("enable_minimum_cart_quantity", "Yes");
        backend.locked(() -> { company().userById(RETAILER_ID).addProperty("minimum_cart_quantity", "80"); return null; }); // the cart's weight itself
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("jewelpos_enabled", true).putString("sb_jewelpos_mode", "Yes").commit(); // in JewelPos mode
        for (int i = 0; i < 8; i++) addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart rows", () -> withText(screen(), "MOVE TO SHORTLIST") != null);
        android.view.View placeOrder = shownById(screen(), R.id.finalize_button);
        // Eight rows make a long list, and the footer button must still lie inside the screen's
        // bounds.
        assertLiesWithin("the button lies within the screen, under the long list", placeOrder, screen());
        com.google.gson.JsonArray taken = backend.locked(() -> {
            com.google.gson.JsonArray all = company().list("cart").deepCopy();
            while (company().list("cart").size() > 0) company().list("cart").remove(0);
            return all;
        });
        // The screen still lists the rows, so the tap reaches the server and its refusal is shown.
        placeOrder.performClick(); // emptied on another device: the server's refusal shown
        waitUntil("the refusal", () -> "Your cart is empty".equals(ShadowToast.getTextOfLatestToast()));
        backend.locked(() -> { company().list("cart").addAll(taken); return null; });
        placeOrder.performClick();
        // This cart shows no placed dialog; it goes home and reports success with a toast.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, rows("cart").size());
        assertEquals("Order placed successfully", ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertFalse(AppDataManager.isDuplicateEntry("design_master", "501")); // ordered: no longer marked as in the cart
        waitUntil("the finalize sent from this device", () -> backend.calls().stream().anyMatch(c -> c[0].equals("Finalize") && c[1].contains("device=android_mobile") && c[1].matches(".*[{ ]sb_jewelpos_mode=Yes[,}].*"))); // and its JewelPos mode
    }

    /**
     * On an xlarge landscape screen the cart_style "0" cart places orders from the Finalise entry
     * in its cart layout, not from the footer button.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void v1OnATabletFinalisesFromTheBarAndShowsNoSecondFinaliseButton() {
        setting("enable_minimum_cart_quantity", "Yes");
        backend.locked(() -> { company().userById(RETAILER_ID).addProperty("minimum_cart_quantity", "20"); return null; });
        openV1CartWithARing();
        assertEquals(null, shownById(screen(), R.id.finalize_button)); // the phone's footer button, wired only on phones
        // Found by its text inside the activity's cartLayout, so it is the tablet's own Finalise
        // and not any footer control.
        android.view.View finalise = withText(((com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity) shown).cartLayout, app.getString(R.string.common_finalise));
        tap(finalise);
        // One ring is 10 g against the 20 g minimum.
        waitUntil("the minimum weight alert", () -> dialogWith(R.id.dialog_message) != null); // the 10-gram ring is under the retailer's 20 grams
        addRow("cart", "502", "RG-102", "Diamond Ring Solitaire", "2");
        opened.pause().resume();
        // Two rows give 20 g, which meets the 20 g minimum for the taps that follow.
        waitUntil("the second row", () -> ((androidx.recyclerview.widget.RecyclerView) shown.findViewById(R.id.cart_list)).getAdapter().getItemCount() == 2 && repliesHandled());
        AppState.getInstance().settingsMap.put("show_finalise_fields", "Yes"); // with the finalise form on, the bar's Finalise opens the form
        tap(finalise);
        assertEquals(com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
        AppState.getInstance().settingsMap.put("show_finalise_fields", "No");
        // With the form off, the same entry places the order, goes home and empties the cart.
        tap(finalise);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, rows("cart").size());
    }

    /**
     * The cart_style "0" cart applies the same 20 g minimum to its single 10 g row.
     */
    @Test
    public void v1CartUnderTheMinimumWeightIsNotFinalized() {
        setting("cart_style", "0");
        cartUnderAMinimumOf20Grams();
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart row", () -> withText(screen(), "MOVE TO SHORTLIST") != null);
        shownById(screen(), R.id.finalize_button).performClick();
        waitUntil("the minimum weight alert", () -> dialogWith(R.id.dialog_message) != null);
        waitUntil("the replies", this::repliesHandled);
        // The alert stops the order: no Finalize request, and the row is kept.
        assertTrue(!backend.called("Finalize") && rows("cart").size() == 1);
    }

    /**
     * The paging cart: one 10 g row fails a 20 g minimum, a second row passes by gross weight but
     * fails by net, and then the order goes through.
     */
    @Test
    public void v3PlaceOrderFinalizesTheCartAndGoesHome() {
        setting("show_cartVC_with_paging_options", "Yes");
        setting("enable_minimum_cart_quantity", "Yes");
        backend.locked(() -> { company().userById(RETAILER_ID).addProperty("minimum_cart_quantity", "20"); return null; }); // two rows' gross weight
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("jewelpos_enabled", true).putString("sb_jewelpos_mode", "Yes").commit(); // in JewelPos mode
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.CART);
        // The totals text contains "10.00", the one row's gross weight, once the cart groups are
        // loaded.
        waitUntil("the cart groups", () -> texts(screen()).toString().contains("10.00"));
        tap(withText(screen(), "Place Order"));
        // dialogWith with a label waits for the alert and returns it; its OK is tapped so the next
        // tap meets no open dialog.
        dialogWith("the minimum weight alert", R.id.dialog_message).findViewById(R.id.positive_button).performClick(); // one row's 10 g is under the 20 g
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2"); // another row meanwhile: a pull shows it
        pull(screen().findViewById(2131363904));
        // "20.00" shows both rows counted; waiting for the replies keeps a late fetch from
        // redrawing during the next tap.
        waitUntil("the cart groups", () -> texts(screen()).toString().contains("20.00") && repliesHandled());
        AppState.getInstance().settingsMap.put("compare_minimum_cart_quantity_based_on", "net_wt"); // by net weight the two rows' 18 g are under the 20 g
        tap(withText(screen(), "Place Order"));
        dialogWith("the net weight alert", R.id.dialog_message).findViewById(R.id.positive_button).performClick();
        AppState.getInstance().settingsMap.put("compare_minimum_cart_quantity_based_on", "gross_wt");
        // Neither alert let an order through.
        assertTrue(!backend.called("Finalize"));
        // Back on gross weight, the two rows' 20 g meets the 20 g minimum.
        tap(withText(screen(), "Place Order"));
        waitUntil("the order placed dialog", () -> dialogWith(R.id.positive_button) != null);
        dialogWith(R.id.positive_button).findViewById(R.id.positive_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, rows("cart").size());
        assertTrue(backend.calls().stream().anyMatch(c -> c[0].equals("Finalize") && c[1].matches(".*[{ ]sb_jewelpos_mode=Yes[,}].*"))); // the JewelPos mode
    }

    /**
     * With the review screen on, the paging cart checks availability, opens the review screen and
     * places no order.
     */
    @Test
    public void v3WithReviewScreenAvailabilityIsCheckedAndReviewOpens() {
        setting("show_cartVC_with_paging_options", "Yes");
        setting("show_review_order_screen", "Yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2", "inventory_master"); // a cart of designs is finalized without the review
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("jewelpos_enabled", true).putString("sb_jewelpos_mode", "Yes").commit(); // in JewelPos mode
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart groups", () -> texts(screen()).toString().contains("10.00"));
        tap(withText(screen(), "Place Order"));
        waitUntil("the review screen", () -> backend.calls().stream().anyMatch(c -> c[0].equals("Finalize/check_only_availability") && c[1].matches(".*[{ ]sb_jewelpos_mode=Yes[,}].*"))); // the JewelPos mode
        assertEquals(ReviewOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitUntil("the replies", this::repliesHandled);
        // Waiting for the replies first makes sure no Finalize follows the review screen.
        assertTrue(!backend.called("Finalize"));
    }

    /**
     * With conversion allowed, the alert's OK for an unavailable inventory row turns it into a
     * design row, and nothing is ordered.
     */
    @Test
    public void v3UnavailableInventoryRowIsReplacedWithItsDesign() {
        setting("show_cartVC_with_paging_options", "Yes");
        setting("show_review_order_screen", "Yes");
        setting("allow_to_convert_inventory_to_design_when_placing_order", "Yes");
        // Product 9999 is the row the availability check reports as gone, with the message "INV-9
        // is no longer available".
        addRow("cart", "9999", "INV-9", "Sold Bangle", "2", "inventory_master");
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart groups", () -> texts(screen()).toString().contains("10.00"));
        tap(withText(screen(), "Place Order"));
        waitUntil("the unavailable alert", () -> dialogWith(R.id.dialog_message) != null
                && ((TextView) dialogWith(R.id.dialog_message).findViewById(R.id.dialog_message)).getText().toString().equals("INV-9 is no longer available"));
        dialogWith(R.id.positive_button).findViewById(R.id.positive_button).performClick();
        // The row stays in the cart, and only its which_master changes from inventory_master to
        // design_master.
        waitUntil("the replacement", () -> "design_master".equals(((com.google.gson.JsonObject) rows("cart").get(0)).get("which_master").getAsString()));
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("Finalize"));
    }

    /**
     * In the paging cart, with show_finalise_fields "Yes", Place Order opens the finalize form.
     */
    @Test
    public void v3WithFinaliseFieldsTheFinalizeFormOpens() {
        setting("show_cartVC_with_paging_options", "Yes");
        setting("show_finalise_fields", "Yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart groups", () -> texts(screen()).toString().contains("10.00"));
        tap(withText(screen(), "Place Order"));
        assertEquals(com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * The cart_style "0" cart opens the same form from its footer button when the fields are on.
     */
    @Test
    public void v1WithFinaliseFieldsTheFinalizeFormOpens() {
        setting("show_finalise_fields", "Yes");
        openV1CartWithARing();
        shownById(screen(), R.id.finalize_button).performClick();
        assertEquals(com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Background processing sends the cart to Finalize/update_session_user_id instead of Finalize,
     * and still goes home with the reply's toast.
     */
    @Test
    public void v1WithBackgroundProcessingTheCartGoesToTheSessionUser() {
        setting("background_order_processing", "Yes");
        openV1CartWithARing();
        shownById(screen(), R.id.finalize_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Order placed successfully", ShadowToast.getTextOfLatestToast()); // the reply's words
        waitUntil("the replies", this::repliesHandled);
        // Both must hold: the session call was made and no Finalize request was sent.
        assertTrue(backend.called("Finalize/update_session_user_id") && !backend.called("Finalize"));
        assertEquals(0, rows("cart").size());
    }

    /** With the review screen on, a cart of designs that passes the availability check is finalized at once (show_finalise_fields "No"). */
    @Test
    public void withTheReviewScreenOnADesignCartIsFinalizedAfterTheAvailabilityCheck() {
        setting("show_review_order_screen", "Yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.CART);
        // Waiting for the replies keeps a late cart fetch from racing the tap.
        waitUntil("the cart group", () -> withText(screen(), "2 pcs") != null && repliesHandled());
        shownById(screen(), R.id.finishOrder).performClick();
        // Both the availability check and the placed dialog must be seen; the dialog shows only
        // after the check has passed and the order is placed.
        waitUntil("the order placed dialog", () -> backend.called("Finalize/check_only_availability") && dialogWith(R.id.positive_button) != null);
        // Exactly one order is stored.
        assertEquals(1, backend.locked(() -> company().list("orders").size()).intValue());
        assertEquals("Order placed. Your order ORD-1001 is placed", ((TextView) dialogWith(R.id.positive_button).findViewById(R.id.dialog_message)).getText().toString()); // the reply's title and subtitle
        org.junit.Assert.assertFalse(AppDataManager.isDuplicateEntry("design_master", "501")); // ordered: no longer marked as in the cart
        dialogWith(R.id.positive_button).findViewById(R.id.positive_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName()); // OK goes home
    }

    /**
     * Without conversion, the unavailable row is removed after an OK-only alert, and the available
     * row is kept.
     */
    @Test
    public void unavailableInventoryRowIsDroppedAfterTheAlert() {
        setting("show_review_order_screen", "Yes");
        // allow_to_convert_inventory_to_design_when_placing_order as the company has it: "No"
        addRow("cart", "9999", "INV-9", "Sold Bangle", "2", "inventory_master");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "1");
        openFromHomeBar(NavigationTab.CART);
        // "General" is the group heading the two rows are shown under once loaded.
        waitUntil("the cart group", () -> withText(screen(), "General") != null);
        shownById(screen(), R.id.finishOrder).performClick();
        waitUntil("the unavailable alert", () -> dialogWith(R.id.dialog_message) != null
                && ((TextView) dialogWith(R.id.dialog_message).findViewById(R.id.dialog_message)).getText().toString().equals("INV-9 is no longer available"));
        assertEquals("OK", ((TextView) dialogWith(R.id.positive_button).findViewById(R.id.positive_button)).getText().toString()); // no conversion offered
        dialogWith(R.id.positive_button).findViewById(R.id.positive_button).performClick();
        // Only the unavailable row is gone; one row remains.
        waitUntil("the dropped row", () -> rows("cart").size() == 1);
        waitUntil("the cart count the grid and product page show", () -> AppState.getInstance().startTime == 1L);
        // The row left is the ring, so the dropped row was the bangle.
        assertEquals("RG-101", ((com.google.gson.JsonObject) rows("cart").get(0)).get("search_item_code").getAsString());
    }

    /** The V2 cart's copy of the rule: with the company converting, the alert's OK keeps the row as its design. */
    @Test
    public void unavailableInventoryRowIsReplacedWithItsDesignWhenTheCompanyConverts() {
        // The helper stops after the tap; each caller waits for the alert and answers it in its
        // own way.
        checkOutAStockRowThatIsGoneWhileTheCompanyConverts();
        waitUntil("the unavailable alert", () -> dialogWith(R.id.positive_button) != null);
        // With conversion on, the alert asks a yes/no question instead of showing OK.
        assertEquals("Yes", ((TextView) dialogWith(R.id.positive_button).findViewById(R.id.positive_button)).getText().toString());
        dialogWith(R.id.positive_button).findViewById(R.id.positive_button).performClick();
        waitUntil("the row kept as its design", () -> rows("cart").size() == 1
                && "design_master".equals(((com.google.gson.JsonObject) rows("cart").get(0)).get("which_master").getAsString()));
    }

    /** The alert's other button declines the conversion: the row is dropped. */
    @Test
    public void unavailableInventoryRowIsDroppedWhenTheConversionIsDeclined() {
        // Same setup as above; this time the No button is tapped.
        checkOutAStockRowThatIsGoneWhileTheCompanyConverts();
        waitUntil("the unavailable alert", () -> dialogWith(R.id.negative_button) != null);
        assertEquals("No", ((TextView) dialogWith(R.id.negative_button).findViewById(R.id.negative_button)).getText().toString());
        dialogWith(R.id.negative_button).findViewById(R.id.negative_button).performClick();
        // Declining drops the only row, leaving the cart empty.
        waitUntil("the dropped row", () -> rows("cart").size() == 0);
    }

    /** A V2 cart of one stock row that is no longer available, checked out while the company converts such rows. */
    private void checkOutAStockRowThatIsGoneWhileTheCompanyConverts() {
        // Both settings are needed: the review screen brings the availability check, and the
        // conversion setting makes the alert offer Yes and No.
        setting("show_review_order_screen", "Yes");
        setting("allow_to_convert_inventory_to_design_when_placing_order", "Yes");
        addRow("cart", "9999", "INV-9", "Sold Bangle", "2", "inventory_master");
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart group", () -> withText(screen(), "General") != null);
        shownById(screen(), R.id.finishOrder).performClick();
    }

    /** The finalize form the cart's Place Order opens (show_finalise_fields "Yes"), its fields in. */
    private FinalizeOrderActivity openFinalizeForm() {
        // The setting makes Place Order open the form instead of ordering directly.
        setting("show_finalise_fields", "Yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart group", () -> withText(screen(), "2 pcs") != null);
        shownById(screen(), R.id.finishOrder).performClick();
        // openNext returns the started activity; assigning it to shown makes screen() and the
        // dialog helpers look at the form.
        FinalizeOrderActivity form = openNext();
        shown = form;
        // The fields arrive from the server; the wait ends only when the contact name field exists
        // and no replies are pending.
        waitUntil("the form", () -> form.textFields.containsKey("contact_person_name") && repliesHandled());
        // Fills the contact name, number and a delivery type, so submit can pass the form's own
        // checks in the tests that use it.
        form.textFields.get("contact_person_name").setText("Asha Mehta");
        form.textFields.get("contact_person_number").setText("9876543210");
        withText(form.multiSelects.get("delivery_type").getView(), "Hand Delivery").performClick();
        return form;
    }

    /** A field of the company's finalize form, shaped as the first one (a required text). */
    private void formField(String name, String code, String type) {
        // Done inside backend.locked so the change to the company's field list is made while the
        // backend is locked.
        backend.locked(() -> {
            // The first field is deep-copied, so renaming the copy leaves the original field
            // untouched; the copy keeps the first field's other properties.
            com.google.gson.JsonObject f = company().list("finalize_fields").get(0).getAsJsonObject().deepCopy();
            f.addProperty("field_name", name);
            f.addProperty("short_code", code);
            f.addProperty("control_type", type);
            company().list("finalize_fields").add(f);
            return null;
        });
    }

    private com.google.gson.JsonObject placedOrder() {
        // Waits until exactly one order is stored, then returns it; a second order would keep the
        // wait from ending.
        waitUntil("the order", () -> rows("orders").size() == 1);
        return rows("orders").get(0).getAsJsonObject();
    }

    /**
     * Scans the order's "fields" array in order and returns the value of the first entry whose key
     * matches.
     */
    private static String fieldOf(com.google.gson.JsonObject order, String key) {
        for (com.google.gson.JsonElement e : order.getAsJsonArray("fields")) {
            if (e.getAsJsonObject().get("key").getAsString().equals(key)) return e.getAsJsonObject().get("value").getAsString();
        }
        // No matching key gives an empty string, so a missing field fails as a mismatched
        // assertion.
        return "";
    }

    /** The delivery date opens on, and allows nothing before, today plus the company's gap (finalize_delivery_date_min_date_gap); the day picked goes with the order, as do the remarks typed. */
    @Test
    public void theDeliveryDateIsPickedNoSoonerThanTheCompanysGapAndGoesWithTheRemarks() {
        // A gap of 3 makes today plus 3 days the first date the picker allows.
        setting("finalize_delivery_date_min_date_gap", "3");
        formField("Delivery Date", "delivery_date", "Datepicker");
        backend.locked(() -> { company().list("finalize_fields").get(company().list("finalize_fields").size() - 1).getAsJsonObject().addProperty("value", "0000-00-00"); return null; }); // not yet set
        FinalizeOrderActivity form = openFinalizeForm();
        // The field's placeholder text is what opens the date picker.
        withText(form.formContainer, "Select Delivery Date").performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        java.time.LocalDate first = java.time.LocalDate.now().plusDays(3);
        android.widget.DatePicker days = picker.getDatePicker();
        // DatePicker months are zero-based, so one is added before comparing with LocalDate.
        assertEquals(first, java.time.LocalDate.of(days.getYear(), days.getMonth() + 1, days.getDayOfMonth()));
        // getMinDate is epoch milliseconds, turned into a date in the device's default zone.
        assertEquals(first, java.time.Instant.ofEpochMilli(days.getMinDate()).atZone(java.time.ZoneId.systemDefault()).toLocalDate());
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the picker's date-set callback fills the field before it is
        // checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(withText(form.formContainer, first.format(java.time.format.DateTimeFormatter.ofPattern("dd-MMM-yyyy", java.util.Locale.ENGLISH))) != null); // shown as dd-MMM-yyyy
        form.textAreas.get("remarks").setText("Gift wrap");
        form.submitButton.performClick();
        com.google.gson.JsonObject order = placedOrder();
        // The stored date has no zero padding: the 7th of March is written with month 3 and day 7.
        // Both fields are joined with a space so one assertion checks them together.
        assertEquals(first.getYear() + "-" + first.getMonthValue() + "-" + first.getDayOfMonth() + " Gift wrap", fieldOf(order, "Delivery Date") + " " + fieldOf(order, "Remarks"));
    }

    /** A retailer's own order (client_type 2) is tagged with the retailer placing it, its client_id. */
    @Test
    public void aRetailersOrderIsTaggedWithTheRetailerPlacingIt() {
        // client_type "2" marks the user as a retailer placing its own order, with client_id "302"
        // as the value expected in the order's retailer field.
        backend.locked(() -> { company().userById(RETAILER_ID).addProperty("client_type", "2"); company().userById(RETAILER_ID).addProperty("client_id", "302"); return null; });
        FinalizeOrderActivity form = openFinalizeForm();
        form.submitButton.performClick();
        assertEquals("302", placedOrder().get("retailer").getAsString());
    }

    /** A retailer list the server answers unreadably leaves a client_type 4 user's retailer field empty and shut. */
    @Test
    public void anUnreadableRetailerListShutsTheRetailerField() {
        // client_type "4" is the user type whose form asks the server for a retailer list.
        backend.locked(() -> { company().userById(RETAILER_ID).addProperty("client_type", "4"); return null; });
        formField("Retailer", "retailer", "Dropdown");
        // The retailer request is answered with HTML instead of JSON, which the form cannot read
        // as a list.
        backend.on("Finalize/get_retailer", request -> Reply.html("<html>Service busy</html>"));
        FinalizeOrderActivity form = openFinalizeForm();
        settle("the retailer reply", () -> backend.called("Finalize/get_retailer") && repliesHandled());
        // Count and enabled state are joined into one string: no entries, and the spinner
        // disabled.
        assertEquals("0 false", form.retailerSpinner.getCount() + " " + form.retailerSpinner.isEnabled());
    }

    /** An order reply that neither places nor refuses the order says something went wrong, and the form stays. */
    @Test
    public void anOrderReplyWithoutAnAnswerSaysSomethingWentWrong() {
        FinalizeOrderActivity form = openFinalizeForm();
        // Set after the form is open, so only the submit gets the reply whose status is neither a
        // placement nor a refusal.
        backend.on("Finalize", request -> Reply.json("{\"status\":\"busy\"}"));
        form.submitButton.performClick();
        waitUntil("the reply", () -> backend.called("Finalize") && repliesHandled());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        // The form is not finishing and no next activity was started, so the user stays on the
        // form.
        assertTrue(!form.isFinishing() && org.robolectric.Shadows.shadowOf(app).getNextStartedActivity() == null);
    }

    /** In the cart's session, the session's stored visiting cards answer the company's required card: the order names them and ends the session, here and at the next start. */
    @Test
    public void anOrderInTheCartsSessionGoesWithItsCardsAndEndsTheSession() {
        // Both properties ride on the login reply: one turns the visiting-card fields on, the
        // other makes a card required.
        backend.locked(() -> {
            company().userById(RETAILER_ID).addProperty("show_vc_finalise_fields", "1"); // the login reply turns the cards on
            company().userById(RETAILER_ID).addProperty("vc_finalise_fields_required", "1"); // and asks for one
            return null;
        });
        // Committed before the form opens, so the form finds the session's two stored card images.
        app.getSharedPreferences("jewelflow", 0).edit().putString("session", "77").putString("sessionname", "Mehta Diwali").putString("sessionCard1", "vc_front.jpeg").putString("sessionCard2", "vc_back.jpeg").commit(); // the cart's session and its cards
        FinalizeOrderActivity form = openFinalizeForm();
        assertEquals(android.view.View.VISIBLE, form.visitingCards.get("visiting_card").titleView.getVisibility()); // its front card shown
        // No card is taken with the camera; the session's stored cards must satisfy the required
        // field.
        form.submitButton.performClick(); // no card photographed
        com.google.gson.JsonObject order = placedOrder();
        // Both stored card names are joined with a space and checked against the order's card1 and
        // card2.
        assertEquals("vc_front.jpeg vc_back.jpeg", order.get("card1").getAsString() + " " + order.get("card2").getAsString());
        waitUntil("the session ended", () -> "0".equals(AppState.getInstance().discountAmount) && repliesHandled());
        android.content.SharedPreferences prefs = app.getSharedPreferences("jewelflow", 0);
        // The session id is reset to "0" and the name and both cards are emptied; the four values
        // joined by "|" are checked at once.
        assertEquals("0|||", prefs.getString("session", "") + "|" + prefs.getString("sessionname", "") + "|" + prefs.getString("sessionCard1", "") + "|" + prefs.getString("sessionCard2", ""));
    }
}
