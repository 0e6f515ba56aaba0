/*
 * Robolectric tests that edit the cart and wishlist through the V1, V2 and V3 cart screens' own
 * buttons, menus, sheets and dialogs. Each test then checks the fake backend's rows, the requests
 * it received, the toasts and the in-cart and wishlist marks and counts. Most tests seed settings
 * and rows, open a screen from the home bar, wait with waitUntil until replies are handled, and
 * then act. Many remove a row inside backend.locked as if on another device, expect "Product not
 * found", restore the same row and retry. inRow, inPane and unfold find a row's views by climbing
 * up from the view that shows its design code.
 */
package com.evravan.jewelflowpro.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.model.NavigationTab;
import com.evravan.jewelflowpro.R;
import com.google.gson.JsonObject;
import org.junit.Test;

/** Quantities, removal and moves between cart and wishlist, from the cart screens' own buttons. */
public class CartEditTest extends CartTestBase {

    @Test
    public void v1MoveToShortlistMovesTheRowToTheWishlist() {
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("jewelpos_enabled", true).putString("sb_jewelpos_mode", "Yes").commit(); // in JewelPos mode
        // Opens the V1 cart holding the 501 ring row, RG-101; every later button in this test acts
        // on that single row.
        openV1CartWithARing();
        // remove(0) returns the removed element. Keeping it lets the retry restore the very same
        // row, id and all, instead of seeding a new one.
        com.google.gson.JsonElement gone = backend.locked(() -> company().list("cart").remove(0)); // removed elsewhere meanwhile
        // The tap reaches the server for a row it no longer holds, so the move is refused and not
        // applied.
        withText(screen(), "MOVE TO SHORTLIST").performClick();
        waitUntil("the refusal", () -> "Product not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Restored before the second tap, so the same button now succeeds.
        backend.locked(() -> { company().list("cart").add(gone); return null; });
        withText(screen(), "MOVE TO SHORTLIST").performClick();
        waitUntil("the move", () -> rows("wishlist").size() == 1);
        assertEquals(0, rows("cart").size());
        // c[0] is the endpoint and c[1] the request's parameters as text. The brackets pin both
        // ends of a key: "session_id=0," and "session_id=0}" match, but "session_id=05," does not,
        // and "[{ ]" stops a longer key that merely ends in sb_jewelpos_mode from matching.
        assertTrue(backend.calls().stream().anyMatch(c -> c[0].endsWith("TransferProduct") && c[1].matches(".*session_id=0[,}].*") && c[1].matches(".*[{ ]sb_jewelpos_mode=Yes[,}].*"))); // no cart session; the JewelPos mode
        waitUntil("the row gone", () -> withText(screen(), "MOVE TO SHORTLIST") == null);
        // Both marks are read from AppDataManager by master and id. The same move sets the
        // wishlist mark and clears the in-cart (duplicate-entry) mark.
        assertTrue(AppDataManager.isInWishlist("design_master", "501") && !AppDataManager.isDuplicateEntry("design_master", "501")); // its marks moved too
        assertEquals("0", menu.CartBadgeController.cartCount); // the reply's cart_total
        assertEquals("Product transfer successfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity) shown).viewPager.setCurrentItem(1); // and back from the wishlist page
        // Waits until the wishlist page has bound its row, whose button offers the reverse move.
        waitUntil("the wishlist row", () -> withText(screen(), "MOVE TO CART") != null);
        withText(screen(), "MOVE TO CART").performClick();
        // The reverse move swaps the two marks back. They are checked in the same poll as the row
        // count, so the test does not pass while only part of the move has landed.
        waitUntil("the move back and its marks", () -> rows("cart").size() == 1 && AppDataManager.isDuplicateEntry("design_master", "501") && !AppDataManager.isInWishlist("design_master", "501"));
    }

    @Test
    public void v1DeleteRemovesTheRow() {
        // cart_style "0" is what makes the home bar's cart open the V1 screen in this test.
        setting("cart_style", "0");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.CART);
        // shownById returns null until the row is bound, so this first wait also keeps the width
        // read below from hitting a null.
        waitUntil("the cart row", () -> shownById(screen(), R.id.delete_button) != null);
        waitUntil("the delete button laid out", () -> shownById(screen(), R.id.delete_button).getWidth() > 0); // its weight shares a row's width
        shownById(screen(), R.id.delete_button).performClick();
        waitUntil("the delete", () -> rows("cart").size() == 0);
        // Confirms the delete went through the Cart/DeleteFromCart endpoint, not just a change to
        // the list on screen.
        assertTrue(backend.called("Cart/DeleteFromCart"));
        // Waits for the list itself to drop the row, which is a separate event from the store
        // change checked above.
        waitUntil("the row gone", () -> shownById(screen(), R.id.delete_button) == null);
        assertFalse(AppDataManager.isDuplicateEntry("design_master", "501")); // its cart mark went too
        assertEquals("0", menu.CartBadgeController.cartCount); // the reply's cart_total
        assertEquals("Product deleted successfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void v1DeleteOfTheFirstOfTwoRowsKeepsTheCheckoutAndTheOtherRowsDelete() {
        setting("cart_style", "0");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        addRow("cart", "502", "RG-102", "Diamond Ring Solitaire", "1");
        openFromHomeBar(NavigationTab.CART);
        // The RecyclerView is looked up once, and the same instance is reused as its adapter count
        // falls from 2 to 1 to 0.
        androidx.recyclerview.widget.RecyclerView list = shown.findViewById(R.id.cart_list);
        // Also waiting for repliesHandled stops a late fetch from rebinding the rows between this
        // wait and the first click.
        waitUntil("the two rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && repliesHandled());
        // row(list, 0) is the view at adapter position 0 at this moment.
        row(list, 0).findViewById(R.id.delete_button).performClick();
        // Both counts must fall to 1: the store's count, and the adapter's count, which shows the
        // screen rebuilt its list after the delete.
        waitUntil("the first row gone", () -> rows("cart").size() == 1 && list.getAdapter().getItemCount() == 1);
        assertTrue("a row left: the checkout stays", shown.findViewById(R.id.finalize_layout).getVisibility() == android.view.View.VISIBLE);
        row(list, 0).findViewById(R.id.delete_button).performClick(); // the row left, rebound at its new place
        waitUntil("the second row gone", () -> rows("cart").size() == 0 && list.getAdapter().getItemCount() == 0);
        // With no row left the checkout block is GONE, not merely INVISIBLE.
        assertEquals(android.view.View.GONE, shown.findViewById(R.id.finalize_layout).getVisibility());
    }

    @Test
    public void v1DeleteOfARowGoneFromTheCartShowsTheRefusal() {
        setting("cart_style", "0");
        // With named wishlists on, V1 has no wishlist page, so the pager holds only the cart page,
        // as asserted below.
        setting("show_named_wishlist_app", "Yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart row", () -> shownById(screen(), R.id.delete_button) != null);
        assertEquals(1, ((com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity) shown).pagerAdapter.getCount()); // the named wishlists stand for the wishlist page
        // The row leaves the store after the screen has shown it, so the next delete asks for a
        // row the server no longer has.
        backend.locked(() -> company().list("cart").remove(0)); // removed elsewhere meanwhile
        shownById(screen(), R.id.delete_button).performClick();
        waitUntil("the refusal", () -> "Product not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The cart is no longer empty, so the clear below removes a row the screen never
        // displayed.
        addRow("cart", "502", "RG-102", "Diamond Ring Solitaire", "1"); // another row meanwhile
        android.widget.LinearLayout bar = ((com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity) shown).cartLayout;
        bar.getChildAt(bar.getChildCount() - 1).performClick(); // with named wishlists the bar's last button clears the cart, after asking
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The clear empties the store's cart as a whole, including the unseen 502 row, so the
        // count reaches 0.
        waitUntil("the cleared cart", () -> rows("cart").size() == 0);
    }

    @Test
    public void v2PlusRaisesTheQuantity() {
        // Turns on the plus and minus stepper for cart rows, which this test taps.
        setting("show_quantity_stepper_in_cart_wishlist", "Yes");
        setting("show_remarks_in_cart_wishlist", "Yes");
        setting("show_product_name_in_cart_wishlist", "Yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the opening's replies", () -> withText(screen(), "General") != null && repliesHandled()); // a late grouped fetch replaces the group the plus's reply updates
        // Opens the General group until the row's plus button exists.
        unfold("RG-101", R.id.plusImageView);
        assertTrue("plus and minus show their signs", ((android.widget.ImageView) inRow("RG-101", R.id.plusImageView)).getDrawable() != null
                && ((android.widget.ImageView) inRow("RG-101", R.id.minusImageView)).getDrawable() != null);
        assertTrue("a design row's remarks show (show_remarks_in_cart_wishlist \"Yes\")", inRow("RG-101", R.id.remarksLayout).isShown());
        assertTrue("the row's name shows (show_product_name_in_cart_wishlist \"Yes\")", withText(inRow("RG-101", R.id.productNameTextView), "Gold Ring Classic") != null);
        inRow("RG-101", R.id.plusImageView).performClick();
        // Quantities are stored as strings; 2 plus one step gives "3".
        waitUntil("the quantity update", () -> "3".equals(((JsonObject) rows("cart").get(0)).get("quantity").getAsString()));
        // The group header totals its one row, so it shows "3 pcs".
        waitUntil("the group's new total", () -> withText(screen(), "3 pcs") != null);
        assertEquals("Cart updated", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // the reply's words
        inRow("RG-101", R.id.quantityTextField).performClick(); // a quantity typed in its sheet
        ((android.widget.EditText) dialogWith("the quantity sheet", R.id.inputBox).findViewById(R.id.inputBox)).setText("5");
        // Submitting the sheet replaces the quantity: 3 becomes 5, not 8.
        dialogWith(R.id.inputBox).findViewById(R.id.button).performClick();
        // Also waits for repliesHandled, so the pull below does not race the update's own reload.
        waitUntil("the typed quantity", () -> "5".equals(((JsonObject) rows("cart").get(0)).get("quantity").getAsString()) && repliesHandled());
        addRow("cart", "503", "NK-201", "Temple Necklace", "1"); // added elsewhere: a pull with no grouping picked shows it
        // pull performs the swipe-to-refresh gesture on the screen's swipeRefreshLayout.
        pull(screen().findViewById(R.id.swipeRefreshLayout));
        // The pulled group totals both rows: 5 for RG-101 plus 1 for NK-201 gives "6 pcs".
        waitUntil("the pulled reload", () -> withText(screen(), "6 pcs") != null && repliesHandled());
        // The reload shows the groups folded, so the row is opened again before its plus is
        // tapped.
        unfold("RG-101", R.id.plusImageView);
        backend.locked(() -> company().list("cart").remove(0)); // removed elsewhere meanwhile
        // The plus now names a row that is gone from the store, so it is refused.
        inRow("RG-101", R.id.plusImageView).performClick();
        waitUntil("the refusal", () -> "Product not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void v2WishlistTabMovesAllToTheCart() {
        // Seeds one wishlist row; this test opens the wishlist tab straight from the home bar.
        addRow("wishlist", "502", "RG-102", "Diamond Ring Solitaire", "1");
        com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity v2 =
                (com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity) openFromHomeBar(NavigationTab.SHORTLIST);
        // "1 pcs" is the wishlist group's total for its single quantity-1 row.
        waitUntil("the wishlist group", () -> withText(screen(), "1 pcs") != null);
        assertTrue(v2.shortlistLayout.isShown() && !v2.cartLayout.isShown()); // the wishlist's own bar in place of the cart's
        v2.shortlistLayout.getChildAt(v2.shortlistLayout.getChildCount() - 1).performClick(); // the menu's move item says where it moves to
        // The expected title is built from the company's shortlist_label setting, read back from
        // AppState's settingsMap instead of written as a literal.
        assertEquals("Move all " + AppState.getInstance().settingsMap.get("shortlist_label") + " items to cart",
                org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.cart_selected).getTitle().toString());
        // Inspects the popup that the bar's last button opened just above.
        assertShownItemsHaveIcons();
        // The finishOrder button on the wishlist screen moves every wishlist row to the cart.
        shownById(screen(), R.id.finishOrder).performClick();
        // Both counts are checked in one poll: the row must arrive in the cart and also leave the
        // wishlist.
        waitUntil("the move", () -> rows("cart").size() == 1 && rows("wishlist").size() == 0);
        // the bars' cart badge counts the cart, not the emptied wishlist
        waitUntil("the cart badge", () -> "1".equals(menu.CartBadgeController.cartCount));
    }

    @Test
    public void v2WishlistRowMovesToTheCart() {
        addRow("wishlist", "502", "RG-102", "Diamond Ring Solitaire", "1");
        // The screen opens on the wishlist, so the row's buttons act on wishlist rows.
        openFromHomeBar(NavigationTab.SHORTLIST);
        unfold("RG-102", R.id.productImageView);
        inRow("RG-102", R.id.productImageView).performClick(); // the row's product page updates the wishlist row
        // openNext takes the activity that the image tap started and makes it the shown screen.
        shown = openNext();
        // Waits for the page's quantity plus and for its loading replies before tapping.
        waitUntil("the product", () -> shownById(screen(), R.id.product_qty_plus) != null && repliesHandled());
        // One plus on the page takes the wishlist row from 1 to 2.
        shownById(screen(), R.id.product_qty_plus).performClick();
        shownById(screen(), R.id.product_submit).performClick();
        // The cart must stay empty: the page updates the row it came from and adds nothing to the
        // cart.
        waitUntil("the wishlist row updated", () -> "2".equals(((JsonObject) rows("wishlist").get(0)).get("quantity").getAsString()) && rows("cart").isEmpty());
        shown = opened.pause().resume().get(); // back on the wishlist
        // The resume reloads and folds the groups, so the row is unfolded again.
        unfold("RG-102", R.id.shortListTextView);
        assertEquals("Move to cart", ((android.widget.TextView) inRow("RG-102", R.id.shortListTextView)).getText().toString()); // not "+ Wishlist"
        inRow("RG-102", R.id.checkImageView).performClick(); // its delete asks in the wishlist's words (kept: No)
        assertEquals("Remove RG-102 from Wishlist?", ((android.widget.TextView) dialogWith("the confirmation", R.id.positive_button).findViewById(R.id.dialog_message)).getText().toString());
        // The negative button closes the question and leaves the row in place.
        dialogWith(R.id.positive_button).findViewById(R.id.negative_button).performClick();
        // Waits so that no reload is still in flight when the row is removed below, since such a
        // fetch could redraw the screen without it.
        waitUntil("no reply in flight", () -> repliesHandled());
        unfold("RG-102", R.id.shortListTextView); // a reload meanwhile folds the group
        // The removed element is kept for the restore two steps later.
        com.google.gson.JsonElement gone = backend.locked(() -> company().list("wishlist").remove(0)); // removed elsewhere meanwhile
        // The move names a wishlist row the server lacks, which produces the refusal.
        inRow("RG-102", R.id.shortListTextView).performClick();
        waitUntil("the refusal", () -> "Product not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        backend.locked(() -> { company().list("wishlist").add(gone); return null; });
        // The same button, pressed after the restore, is now accepted.
        inRow("RG-102", R.id.shortListTextView).performClick();
        waitUntil("the move", () -> rows("cart").size() == 1 && rows("wishlist").size() == 0);
        waitUntil("its marks moved", () -> AppDataManager.isDuplicateEntry("design_master", "502") && !AppDataManager.isInWishlist("design_master", "502")); // the grid's in-cart mark and star
    }

    /** On the product page a quantity-2 row opened: the page shows 2; plus and submit leave that one row at 3. */
    private void pageShowsTheRowsQuantity2AndUpdatesThatRowTo3() {
        // The product page started by the row's tap becomes the shown screen.
        shown = openNext();
        // product_quantity is present and no reply is pending, so the page has loaded the row's
        // values.
        waitUntil("the product", () -> shownById(screen(), R.id.product_quantity) != null && repliesHandled());
        // The page starts from the row's quantity of 2, not from a default of 1.
        assertEquals("2", ((android.widget.TextView) shownById(screen(), R.id.product_quantity)).getText().toString());
        // One plus turns 2 into 3, and submit sends it.
        shownById(screen(), R.id.product_qty_plus).performClick();
        shownById(screen(), R.id.product_submit).performClick();
        // Polls until the store holds "3" for the cart's first row.
        waitUntil("the row updated", () -> "3".equals(((JsonObject) rows("cart").get(0)).get("quantity").getAsString()));
        // Still one row: the submit edited the existing line and did not add a second one.
        assertEquals(1, rows("cart").size());
    }

    /** The V2 cart's RG-101 row (quantity 2) opened on its product page by its image, then updated to 3 there. */
    private void v2RowImageOpensThePageThatUpdatesTheRowTo3() {
        // Opens the cart tab; the row's group starts folded.
        openFromHomeBar(NavigationTab.CART);
        // The image sits inside the folded group, so the group is unfolded first.
        unfold("RG-101", R.id.productImageView);
        inRow("RG-101", R.id.productImageView).performClick();
        // Shared with the V3 pane test, which reaches the same page from its pane's image.
        pageShowsTheRowsQuantity2AndUpdatesThatRowTo3();
    }

    @Test
    public void v2RowImageOpensItsProductPageWithTheRowsQuantityAndUpdatesThatRow() {
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        v2RowImageOpensThePageThatUpdatesTheRowTo3();
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // the device goes offline: the page's submit only says so
        // The product page is still the shown screen after the helper's submit.
        shownById(screen(), R.id.product_submit).performClick();
        // The alert's text is read from the platform's android.R.id.message view.
        assertEquals("No internet connection", ((android.widget.TextView) dialogWith("the offline alert", android.R.id.message).findViewById(android.R.id.message)).getText().toString());
        // The single Cart/UpdateCart call is the helper's earlier submit; the offline submit sent
        // nothing.
        assertEquals(1, calls("Cart/UpdateCart"));
        assertFalse(shown.isFinishing());
        org.robolectric.Shadows.shadowOf(shown).clickMenuItem(R.id.select_product_app); // the page editing a cart line closes as the cart opens
        assertTrue(shown.isFinishing());
    }

    @Test
    public void v2RowsProductPageKeepsTheToneItsPageChose() {
        karatAndToneChoices(); // the product's own tone is Yellow
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        // the row's tone as Cart/UpdateCart keeps one picked on the product page
        backend.locked(() -> { company().list("cart").get(0).getAsJsonObject().addProperty("color", "Rose"); return null; });
        // The update raises the row to 3 through the same product page.
        v2RowImageOpensThePageThatUpdatesTheRowTo3();
        // The row's Rose survives the update even though the product's own tone is Yellow.
        assertEquals("Rose", ((JsonObject) rows("cart").get(0)).get("color").getAsString());
    }

    /** The V2 cart row's product page adds the product to the wishlist with the row's remark. */
    @Test
    public void v2RowsProductPageAddsItToTheWishlistWithTheRowsRemark() {
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        // The row carries a remark before the screen opens, so the product page receives it.
        backend.locked(() -> { company().list("cart").get(0).getAsJsonObject().addProperty("remarks", "rhodium finish"); return null; });
        openFromHomeBar(NavigationTab.CART);
        unfold("RG-101", R.id.productImageView);
        inRow("RG-101", R.id.productImageView).performClick();
        shown = openNext();
        // The wishlist button exists only once the page has loaded.
        waitUntil("the product", () -> shownById(screen(), R.id.product_add_to_wishlist) != null && repliesHandled());
        shownById(screen(), R.id.product_add_to_wishlist).performClick();
        // The add to the wishlist goes through Cart/UpdateCart, and repliesHandled waits for its
        // reply.
        waitUntil("the add", () -> backend.called("Cart/UpdateCart") && repliesHandled());
        // The new wishlist row carries the cart row's remark unchanged.
        assertEquals("rhodium finish", ((JsonObject) rows("wishlist").get(0)).get("remarks").getAsString());
    }

    @Test
    public void v2DeleteRemovesTheRowAfterConfirming() {
        // Two rows are seeded so that one remains after the delete.
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        addRow("cart", "502", "RG-102", "Diamond Ring Solitaire", "1");
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart's replies", this::repliesHandled); // a late one redraws the groups folded
        unfold("RG-101", R.id.checkImageView);
        waitUntil("the check mark shown", () -> inRow("RG-101", R.id.checkImageView).getWidth() > 0 && repliesHandled()); // no fetch in flight sees the removal
        com.google.gson.JsonElement gone = backend.locked(() -> company().list("cart").remove(0)); // RG-101, removed on another device
        inRow("RG-101", R.id.checkImageView).performClick();
        // The check mark first opens a confirmation; nothing is sent until its positive button is
        // pressed.
        waitUntil("the confirmation", () -> dialogWith(R.id.positive_button) != null);
        dialogWith(R.id.positive_button).findViewById(R.id.positive_button).performClick();
        // The confirmed delete names a row the server no longer has.
        waitUntil("the refusal", () -> "Product not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Restored so that the second attempt succeeds.
        backend.locked(() -> { company().list("cart").add(gone); return null; });
        // the row's check mark is its delete button: it asks first
        inRow("RG-101", R.id.checkImageView).performClick();
        waitUntil("the confirmation", () -> dialogWith(R.id.positive_button) != null);
        assertEquals("Remove RG-101 from Cart", ((android.widget.TextView) dialogWith(R.id.positive_button).findViewById(R.id.dialog_message)).getText().toString()); // the row named by its design code
        dialogWith(R.id.positive_button).findViewById(R.id.positive_button).performClick();
        // The screen and the toast must both change within the same poll.
        waitUntil("the row gone and the reply's words", () -> withText(screen(), "RG-101") == null && "Product deleted".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Only RG-101 left the store; RG-102 stays.
        assertEquals(1, rows("cart").size());
        assertEquals("1", menu.CartBadgeController.cartCount); // the reply's cart_total
        assertFalse("the grid's in-cart mark goes", AppDataManager.isDuplicateEntry("design_master", "501"));
        assertTrue(withText(screen(), "RG-102") != null);
        // texts lists the screen's shown texts in order, and that list becomes the failure
        // message.
        java.util.List<String> t = texts(screen());
        // indexOf finds the first "Gross Wt" label, and +1 reads the value shown right after it;
        // with one row left that value belongs to RG-102.
        assertEquals(t.toString(), "5.000 gms", t.get(t.indexOf("Gross Wt") + 1)); // the row left's weight
    }

    /** Deleting a group's only row leaves one folded group: 200 ms later the cart taps that group row's ll_discounts_container (ReselectFirstRunnable). */
    @Test
    public void v2DeleteOfAGroupsOnlyRowLeavesTheOtherGroupShown() {
        // The third product in the company's list gets labour_type Casting, which is the label of
        // the group left after the delete below.
        backend.locked(() -> { company().list("products").get(2).getAsJsonObject().addProperty("labour_type", "Casting"); return null; });
        // One row goes into each group, so deleting RG-101 leaves its group empty.
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        addRow("cart", "503", "NK-201", "Temple Necklace", "1");
        openFromHomeBar(NavigationTab.CART);
        unfold("RG-101", R.id.checkImageView);
        inRow("RG-101", R.id.checkImageView).performClick();
        // The shared helper answers the delete's question with its positive button.
        confirm();
        waitUntil("the row gone", () -> withText(screen(), "RG-101") == null);
        // 500 ms is longer than the 200 ms delay before the cart taps the remaining group, so that
        // tap has run by the time this wait ends.
        long quiet = System.currentTimeMillis() + 500;
        // The wait needs both conditions at once: the deadline has passed and no reply is pending.
        waitUntil("the delayed tap on the group left", () -> System.currentTimeMillis() > quiet && repliesHandled());
        assertTrue(withText(screen(), "Casting") != null);
        // A tap on the group header unfolds its rows.
        tap(withText(screen(), "Casting"));
        // The necklace row's check mark appears once the group is unfolded.
        waitUntil("its row", () -> inRow("NK-201", R.id.checkImageView) != null);
        tap(withText(screen(), "Casting")); // a second tap folds the group again
        waitUntil("the row folded away", () -> inRow("NK-201", R.id.checkImageView) == null);
    }

    /** After a group-by pick a delete asks for the group totals grouped as the cart shows them. */
    @Test
    public void v2DeleteAfterAGroupByPickSendsThePickedGrouping() {
        // Shows each row's copy button, which is used for the duplicate below.
        setting("duplicate_product_cartwishlist", "Yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        addRow("cart", "503", "NK-201", "Temple Necklace", "1");
        openFromHomeBar(NavigationTab.CART);
        // Waits for the group-by choices, Category among them, and for the opening's replies.
        waitUntil("the cart's replies", () -> withText(screen(), "Category") != null && repliesHandled());
        // Picking Category regroups the rows by category.
        tap(withText(screen(), "Category"));
        waitUntil("the category groups", () -> withText(screen(), "Gold Rings") != null && repliesHandled());
        // Unfolds the Gold Rings group, which holds RG-101.
        tap(withText(screen(), "Gold Rings"));
        waitUntil("its row", () -> inRow("RG-101", R.id.checkImageView) != null);
        inRow("RG-101", R.id.remarksLayout).performClick(); // so does a remark
        ((android.widget.EditText) dialogWith("the remark editor", R.id.etRemarks).findViewById(R.id.etRemarks)).setText("engrave AM");
        // Submit sends the remark through Cart/UpdateCartParams.
        dialogWith(R.id.etRemarks).findViewById(R.id.btnSubmit).performClick();
        waitUntil("the remark", () -> backend.called("Cart/UpdateCartParams") && repliesHandled());
        // The remark request carries the picked grouping; the bracketed ends pin the key to
        // type=category exactly.
        assertTrue(lastCall("Cart/UpdateCartParams").matches(".*[{ ]type=category[,}].*"));
        // The remark's reload folds the groups, so the group is tapped open again.
        tap(withText(screen(), "Gold Rings"));
        waitUntil("its row", () -> inRow("RG-101", R.id.checkImageView) != null);
        inRow("RG-101", R.id.copyImageView).performClick(); // so does a duplicate
        // Three rows: the two seeded rows and RG-101's copy.
        waitUntil("the duplicate", () -> rows("cart").size() == 3 && repliesHandled());
        // The duplicate request also carries type=category.
        assertTrue(backend.calls().stream().anyMatch(c -> c[0].equals("Cart/DuplicateProduct") && c[1].matches(".*[{ ]type=category[,}].*")));
        tap(withText(screen(), "Gold Rings")); // the reload shows the groups folded
        waitUntil("its row", () -> inRow("RG-101", R.id.checkImageView) != null);
        // Deletes one RG-101 row; the confirmation follows.
        inRow("RG-101", R.id.checkImageView).performClick();
        confirm();
        waitUntil("the delete", () -> backend.called("Cart/DeleteFromCart"));
        // The delete request carries the grouping as well.
        assertTrue(backend.calls().stream().anyMatch(c -> c[0].equals("Cart/DeleteFromCart") && c[1].matches(".*[{ ]type=category[,}].*")));
        // Another RG-101 row, the copy, is still shown, so its wishlist button can be tapped next.
        waitUntil("the delete's reply, the other row left shown", () -> repliesHandled() && inRow("RG-101", R.id.shortListTextView) != null);
        inRow("RG-101", R.id.shortListTextView).performClick(); // so does a move to the wishlist
        waitUntil("the move", () -> backend.called("Cart/TransferProduct"));
        // The move to the wishlist carries type=category too.
        assertTrue(backend.calls().stream().anyMatch(c -> c[0].equals("Cart/TransferProduct") && c[1].matches(".*[{ ]type=category[,}].*")));
    }

    @Test
    public void v2DuplicateOfARowGoneFromTheCartShowsTheRefusal() {
        // Shows the copy button this test taps.
        setting("duplicate_product_cartwishlist", "Yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.CART);
        // The "General" header is shown and no reply is pending, so the opening has settled.
        waitUntil("the opening's replies", () -> withText(screen(), "General") != null && repliesHandled());
        unfold("RG-101", R.id.copyImageView);
        // The removal happens after the row is unfolded, so the copy is requested for a row that
        // is gone.
        backend.locked(() -> company().list("cart").remove(0)); // removed elsewhere meanwhile
        inRow("RG-101", R.id.copyImageView).performClick();
        waitUntil("the refusal", () -> "Product not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    // ---- V3 (cart_style "1" with show_cartVC_with_paging_options "Yes") ----

    private com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity openV3() {
        // Turning paging options on is what opens V3 instead of V2; openV3 sets no cart_style of
        // its own.
        setting("show_cartVC_with_paging_options", "Yes");
        com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity v3 =
                (com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity) openFromHomeBar(NavigationTab.CART);
        // Once the joined list of shown texts contains "10.00" (as in "10.000 gms"), the totals
        // have loaded.
        waitUntil("the cart groups", () -> texts(screen()).toString().contains("10.00"));
        return v3;
    }

    /** Taps the nav bar's overflow button (its last button) and picks the menu item, which must be shown. */
    private void overflow(android.widget.LinearLayout navBar, int itemId) {
        // The overflow button is the bar's last child.
        navBar.getChildAt(navBar.getChildCount() - 1).performClick();
        // Robolectric records the latest PopupMenu, which is the one the click above opened.
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        android.view.MenuItem item = popup.getMenu().findItem(itemId);
        // A hidden item fails here instead of being picked without notice.
        assertTrue(item.isVisible());
        // The item is picked through the menu's own click listener, as a tap on the item would
        // pick it.
        org.robolectric.Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    /** Every item the latest popup menu shows has its picture: the cart menus force their icons on. */
    private static void assertShownItemsHaveIcons() {
        android.view.Menu menu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // Reflection reads PopupMenu's private mPopup helper and then its mForceShowIcon flag;
        // true means the menu was told to draw its icons.
        assertTrue((boolean) org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu(), "mPopup"), "mForceShowIcon"));
        for (int i = 0; i < menu.size(); i++) {
            // A hidden item passes without an icon. A shown item without one fails, and the
            // failure names it by its title.
            assertTrue(menu.getItem(i).getTitle().toString(), !menu.getItem(i).isVisible() || menu.getItem(i).getIcon() != null);
        }
    }

    private static String message(android.app.Dialog dialog) {
        // dialog_message is the message view used by the cart's own confirmation dialogs.
        return ((android.widget.TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    /** Confirms the question whose message ends so. */
    private void confirm(String end) {
        // Waits for any dialog that has a message view.
        waitUntil("the question", () -> dialogWith(R.id.dialog_message) != null);
        String asked = ((android.widget.TextView) dialogWith(R.id.dialog_message).findViewById(R.id.dialog_message)).getText().toString();
        // asked serves both as the failure message and as the text that is checked.
        assertTrue(asked, asked.endsWith(end));
        // Then answers yes through confirm().
        confirm();
    }

    private void confirm() {
        // dialogWith returns null until such a dialog shows.
        waitUntil("the confirmation", () -> dialogWith(R.id.positive_button) != null);
        // The positive button is looked up inside that same dialog and clicked.
        dialogWith(R.id.positive_button).findViewById(R.id.positive_button).performClick();
    }

    @Test
    public void v3MoveAllToTheShortlistAndTheShortlistButtonMovesThemBack() {
        // Enables Remove All, which the wishlist tab's menu uses at the end of the test.
        setting("show_remove_all_cartshortlist", "Yes");
        // Enables the inventory conversion, so the wishlist menu's hiding of that item below is
        // meaningful.
        setting("show_convert_inventory_to_order", "yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity v3 = openV3();
        // Picks Category grouping, which the move-all request must carry.
        tap(withText(screen(), "Category"));
        waitUntil("the category groups", () -> withText(screen(), "Gold Rings") != null && repliesHandled());
        // Opens the cart bar's menu and picks move-all, which asks first.
        overflow(v3.cartContainer, R.id.move_all_wishlist);
        assertEquals("Move all cart items to Wishlist", org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.move_all_wishlist).getTitle().toString()); // the item names where it moves to
        // The question's wording is checked, then answered yes.
        assertEquals("Are you sure you want to move all items to Wishlist", message(dialogWith("the confirmation", R.id.positive_button)));
        confirm();
        waitUntil("the move to the wishlist", () -> rows("wishlist").size() == 1 && rows("cart").size() == 0);
        assertTrue(backend.calls().stream().anyMatch(c -> c[0].equals("Cart/TransferAllProducts") && c[1].matches(".*[{ ]type=category[,}].*"))); // the picked grouping
        // items.get(0) is the cart tab's fragment, and its binding is read directly.
        app.cart.shortlist.CartShortlistFragment cart = (app.cart.shortlist.CartShortlistFragment) v3.pagerAdapter.items.get(0);
        // The emptied cart shows its empty-state layout.
        waitUntil("the emptied cart tab", () -> cart.binding.layoutEmptyState.getVisibility() == android.view.View.VISIBLE);
        assertEquals("Your cart is empty", cart.binding.txtEmptyMessage.getText().toString());
        assertEquals("Wishlist", v3.binding.tabBar.getTabAt(1).getText().toString()); // the company's shortlist_label, not the app's "Shortlist"
        v3.binding.tabBar.getTabAt(1).select();
        // items.get(1) is the wishlist tab's fragment.
        app.cart.shortlist.CartShortlistFragment list = (app.cart.shortlist.CartShortlistFragment) v3.pagerAdapter.items.get(1);
        // The tab's button reads "MOVE ALL TO CART" once the tab holds rows.
        waitUntil("the shortlist tab's rows", () -> list.binding.btnConfirmOrder.getText().toString().equals("MOVE ALL TO CART"));
        assertFalse(list.binding.imgEmptyState.isShown() || list.binding.txtEmptyMessage.isShown()); // the empty state's image and message lie in its container
        v3.shortlistContainer.getChildAt(v3.shortlistContainer.getChildCount() - 1).performClick(); // the menu's move item says where it moves to
        assertEquals("Move all " + AppState.getInstance().settingsMap.get("shortlist_label") + " items to cart",
                org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.move_all_cart).getTitle().toString());
        android.view.Menu wishlistMenu = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu(); // offers the move to the cart, not the cart's inventory conversion
        // The same menu offers the move and hides the conversion.
        assertTrue(wishlistMenu.findItem(R.id.move_all_cart).isVisible() && !wishlistMenu.findItem(R.id.convert_inventory).isVisible());
        overflow(v3.shortlistContainer, R.id.move_all_cart); // the menu's own move asks first; NO leaves the wishlist for the button below
        assertEquals("Are you sure want to transfer all items to Cart", message(dialogWith("the question", R.id.negative_button)));
        // NO closes the question and moves nothing.
        dialogWith(R.id.negative_button).findViewById(R.id.negative_button).performClick();
        // The tab's own button moves every row back without asking.
        list.binding.btnConfirmOrder.performClick();
        waitUntil("the move back to the cart", () -> rows("cart").size() == 1 && rows("wishlist").size() == 0);
        // The wishlist tab empties and shows its own empty message.
        waitUntil("the emptied shortlist tab", () -> list.binding.layoutEmptyState.getVisibility() == android.view.View.VISIBLE);
        assertEquals("No products in your Wishlist", list.binding.txtEmptyMessage.getText().toString());
        opened.pause().resume(); // left and back: the return reloads the cart tab the move filled
        v3.binding.tabBar.getTabAt(0).select();
        // cartItems is the fragment's list after the reload.
        waitUntil("the cart tab's row", () -> cart.cartItems.size() == 1);
        // The menu button was disabled while the cart was empty and is enabled again now.
        assertTrue(v3.cartContainer.getChildAt(v3.cartContainer.getChildCount() - 1).isEnabled()); // the refilled cart's menu button is on again
        // A second move to the wishlist, so there is something for the wishlist's Remove all to
        // clear.
        overflow(v3.cartContainer, R.id.move_all_wishlist);
        confirm();
        waitUntil("the second move", () -> rows("wishlist").size() == 1 && repliesHandled());
        opened.pause().resume(); // and the wishlist tab
        v3.binding.tabBar.getTabAt(1).select();
        // The wishlist tab has reloaded after the resume.
        waitUntil("the wishlist tab's row", () -> list.cartItems.size() == 1);
        overflow(v3.shortlistContainer, R.id.remove_all_cart); // the wishlist tab's Remove all empties the wishlist
        confirm("Wishlist?");
        // The store empties and the reply is handled before the count is read.
        waitUntil("the emptied wishlist and its reply", () -> rows("wishlist").size() == 0 && repliesHandled());
        assertEquals(0L, (long) AppState.getInstance().endTime); // no wishlist count left
    }

    /** With the wishlist off, the product page's Wishlist icon opens the V3 wishlist page alone; its bar's delete-all asks in the wishlist's words and empties the wishlist. */
    @Test
    public void v3WishlistPageOfTheProductPageDeletesAllOfTheWishlist() {
        // With the wishlist off, the product page's Wishlist icon still opens the wishlist page.
        setting("enable_shortlist", "No");
        // cart_style "1" together with paging options selects V3.
        setting("cart_style", "1");
        setting("show_cartVC_with_paging_options", "Yes");
        addRow("wishlist", "502", "RG-102", "Diamond Ring Solitaire", "1");
        // Marks the company as paid before the retailer logs in.
        backend.setCompanyPaid("DEMOCOMPANY", true);
        // Logs in as the retailer and opens the first product on home.
        shown = openFirstHomeProduct(startLoggedIn(RETAILER, PASS));
        waitUntil("the product", () -> shownById(screen(), R.id.product_submit) != null && repliesHandled());
        // Clicks the page's cart_wishlist menu item.
        org.robolectric.Shadows.shadowOf(shown).clickMenuItem(R.id.cart_wishlist);
        // openNext's result is assigned directly to the V3 type.
        com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity v3 = openNext();
        shown = v3;
        // items.get(0) is used because the wishlist page is the only tab.
        app.cart.shortlist.CartShortlistFragment list = (app.cart.shortlist.CartShortlistFragment) v3.pagerAdapter.items.get(0);
        waitUntil("the wishlist's row", () -> list.cartItems.size() == 1 && repliesHandled());
        // The bar's last child opens the delete-all question.
        v3.shortlistContainer.getChildAt(v3.shortlistContainer.getChildCount() - 1).performClick();
        confirm("delete all items from Wishlist"); // the company's shortlist_label
        // The store's wishlist empties and the reply is handled.
        waitUntil("the emptied wishlist", () -> rows("wishlist").size() == 0 && repliesHandled());
    }

    @Test
    public void v3WithTheWishlistOffShowsTheCartAlone() {
        setting("enable_shortlist", "No");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity v3 = openV3();
        // Joins the tab's text and the tab count, "Cart" and 1, so the assertion also proves there
        // is no wishlist tab.
        assertEquals("Cart 1", v3.binding.tabBar.getTabAt(0).getText() + " " + v3.binding.tabBar.getTabCount());
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // the device goes offline
        opened.pause().resume(); // left and back: the cart says so
        assertEquals("Please check your internet connection", ((android.widget.TextView) dialogWith("the offline alert", android.R.id.message).findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void v3WishlistTabOpensTheWishlistAlone() {
        setting("show_cartVC_with_paging_options", "Yes");
        addRow("wishlist", "502", "RG-102", "Diamond Ring Solitaire", "1");
        com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity v3 =
                (com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity) openFromHomeBar(NavigationTab.SHORTLIST);
        // Opened from the wishlist tab, so items.get(0) is the wishlist fragment.
        app.cart.shortlist.CartShortlistFragment list = (app.cart.shortlist.CartShortlistFragment) v3.pagerAdapter.items.get(0);
        waitUntil("the wishlist's row", () -> list.cartItems.size() == 1);
        assertEquals("Wishlist 1", v3.binding.tabBar.getTabAt(0).getText() + " " + v3.binding.tabBar.getTabCount()); // the wishlist's tab alone
        assertTrue(v3.shortlistContainer.isShown() && !v3.cartContainer.isShown()); // under the wishlist's own bar
        overflow(v3.shortlistContainer, R.id.move_all_cart); // the menu's move, confirmed
        // The move asks first, and this answers yes.
        confirm();
        waitUntil("the move to the cart", () -> rows("cart").size() == 1 && rows("wishlist").size() == 0);
        // The wishlist tab reloads itself after the move and then shows no rows.
        waitUntil("the wishlist's own reload", () -> repliesHandled() && list.cartItems.isEmpty());
        addRow("wishlist", "503", "NK-201", "Temple Necklace", "1"); // added on another device meanwhile
        opened.pause().resume(); // left and back: the return reloads the one page the move flagged
        // The row added meanwhile appears after the resume.
        waitUntil("the wishlist's new row", () -> list.cartItems.size() == 1);
    }

    @Test
    public void v3CartSummaryOpensAndRemoveAllClearsTheCart() {
        // Enables Remove All for the clear at the end of the test.
        setting("show_remove_all_cartshortlist", "Yes");
        // Shows the QR scanner button checked after the clear.
        setting("show_qr_scanner_in_cart", "Yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity v3 = openV3();
        // The cart tab's fragment, read here for its totals.
        app.cart.shortlist.CartShortlistFragment tab = (app.cart.shortlist.CartShortlistFragment) v3.pagerAdapter.items.get(0);
        // The totals view fills once the cart has loaded; 10.000 gms is the gross weight of the
        // quantity-2 ring.
        waitUntil("the cart's totals", () -> tab.binding.txtGrossWt.getText().toString().equals("10.000 gms"));
        assertEquals("9.000 gms", tab.binding.txtNetWt.getText().toString()); // the ring's net weight
        assertEquals("2", tab.binding.txtQuantity.getText().toString()); // and pieces
        // Cart Summary starts a web view activity instead of opening a dialog.
        overflow(v3.cartContainer, R.id.cart_summary);
        android.content.Intent summary = nextStarted();
        assertEquals(com.evravan.jewelflowpro.feature_other.WebViewActivity.class.getName(), summary.getComponent().getClassName());
        assertTrue(summary.getStringExtra("url").endsWith("Cart/CartSummary?user_id=" + RETAILER_ID + "&session_id=")); // a retailer's has no session
        assertEquals("Cart Summary", summary.getStringExtra("title"));
        // The shortlist_product_code item opens the named-list dialog.
        overflow(v3.cartContainer, R.id.shortlist_product_code);
        android.app.Dialog named = dialogWith("the list name dialog", R.id.btnShortlistSave);
        assertEquals("Enter list name", ((android.widget.TextView) named.findViewById(R.id.shortlistTitle)).getText().toString());
        named.findViewById(R.id.btnShortlistSave).performClick(); // no name typed: asked for one
        assertTrue(named.isShowing() && "Enter list name".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        ((android.widget.EditText) named.findViewById(R.id.shortlistNameEditText)).setText("Gifts");
        // With a name typed, the dialog closes.
        named.findViewById(R.id.btnShortlistSave).performClick();
        assertFalse(named.isShowing());
        overflow(v3.cartContainer, R.id.remove_all_cart);
        // Remove all asks first, in these words.
        assertEquals("Are you sure you want to remove all items from your Cart", message(dialogWith("the confirmation", R.id.positive_button)));
        confirm();
        waitUntil("the cleared cart", () -> rows("cart").size() == 0);
        // The same fragment, fetched again after the clear.
        app.cart.shortlist.CartShortlistFragment cart = (app.cart.shortlist.CartShortlistFragment) v3.pagerAdapter.items.get(0);
        waitUntil("the empty state", () -> cart.binding.layoutEmptyState.getVisibility() == android.view.View.VISIBLE);
        cart.binding.btnConfirmOrder.performClick(); // Place Order on the emptied cart
        assertEquals("Your cart is empty", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse("the grid's in-cart mark goes", AppDataManager.isDuplicateEntry("design_master", "501"));
        assertFalse(cart.binding.txtGrossWt.isShown() || texts(cart.getView()).contains("10.000 gms")); // the removed row's totals go with the totals view
        assertTrue(v3.cartContainer.findViewWithTag("qr_code_btn").isEnabled()); // the scanner stays usable on the emptied cart
        v3.cartContainer.findViewWithTag("qr_code_btn").performClick(); // outside session mode it opens the QR scanner
        assertEquals(com.evravan.jewelflowpro.feature_cart_qr.CartQrCodeScanner.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void v3ConvertInventoryTurnsInventoryRowsIntoDesigns() {
        // The company's conversion flag, written here in lower case as "yes".
        setting("show_convert_inventory_to_order", "yes");
        // The sixth argument makes this an inventory_master row; addRow returns its id.
        String id = addRow("cart", "501", "RG-101", "Gold Ring Classic", "2", "inventory_master");
        com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity v3 = openV3();
        // Category grouping is picked before the conversion.
        tap(withText(screen(), "Category"));
        waitUntil("the category groups", () -> withText(screen(), "Gold Rings") != null && repliesHandled());
        // Picks the menu's convert item, which asks first.
        overflow(v3.cartContainer, R.id.convert_inventory);
        confirm();
        // The row's which_master becomes design_master, and the reload's reply is handled.
        waitUntil("the conversion and its reload", () -> "design_master".equals(((JsonObject) rows("cart").get(0)).get("which_master").getAsString()) && repliesHandled());
        // The id is unchanged, so the row was converted in place and not replaced.
        assertEquals(id, ((JsonObject) rows("cart").get(0)).get("id").getAsString());
        assertTrue(backend.calls().stream().anyMatch(c -> c[0].equals("Cart/Convert_inventory_to_design") && c[1].matches(".*[{ ]type=category[,}].*"))); // the picked grouping
        pull(screen().findViewById(2131363904)); // a pull keeps the picked grouping
        // The reloaded list still shows category groups.
        waitUntil("the pulled reload by category", () -> repliesHandled() && withText(screen(), "Gold Rings") != null);
    }

    @Test
    public void v3CartMenuOffersNoInventoryConversionWhileTheCompanyHasItOff() {
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2"); // the seed's show_convert_inventory_to_order is "No"
        com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity v3 = openV3();
        // Opens the cart bar's menu through its last button.
        v3.cartContainer.getChildAt(v3.cartContainer.getChildCount() - 1).performClick();
        assertFalse(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.convert_inventory).isVisible());
        assertFalse(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.remove_all_cart).isVisible()); // nor Remove All: the seed's show_remove_all_cartshortlist "No"
        // Every shown item in that menu carries an icon.
        assertShownItemsHaveIcons();
    }

    @Test
    public void v3OrderNoteDialogNamesItsButtonsAndItsConfirmSetsTheNote() {
        // Named wishlists are on, so V3 shows only the cart tab.
        setting("show_named_wishlist_app", "Yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity v3 = openV3();
        assertEquals(1, v3.binding.tabBar.getTabCount()); // the named wishlists stand for the wishlist tab
        app.cart.shortlist.CartShortlistFragment cart = (app.cart.shortlist.CartShortlistFragment) v3.pagerAdapter.items.get(0);
        // The cart tab shows its order-note field.
        assertTrue(cart.binding.txtNote.isShown());
        // Tapping it opens the note dialog, which is found below by its confirm button.
        cart.binding.txtNote.performClick();
        android.app.Dialog note = dialogWith(R.id.btnReviewOrderConfirm);
        assertEquals("Cancel", ((android.widget.Button) note.findViewById(R.id.btnCancelConfirm)).getText().toString());
        android.widget.Button confirm = note.findViewById(R.id.btnReviewOrderConfirm);
        assertEquals("Confirm", confirm.getText().toString());
        ((android.widget.EditText) note.findViewById(R.id.orderNote)).setText("gift wrap");
        // Confirm writes the typed note back into txtNote.
        confirm.performClick();
        assertEquals("gift wrap", cart.binding.txtNote.getText().toString());
        v3.cartContainer.getChildAt(v3.cartContainer.getChildCount() - 1).performClick(); // with named wishlists the bar's last button deletes all, after asking
        // The question ends with "Cart" and is answered yes.
        confirm("Cart");
        waitUntil("the cleared cart", () -> rows("cart").size() == 0);
    }

    /** The pane row's view with the id (the row showing the code); null while no pane shows (an emptied cart hides it). */
    private android.view.View inPane(String code, int id) {
        // null while no pane is shown, and the row search then returns null as well.
        android.view.View pane = shownById(screen(), R.id.containerText);
        // The search stays inside the pane, so a list row with the same code is ignored.
        android.view.View row = pane == null ? null : withText(pane, code);
        while (row != null && row.findViewById(id) == null) row = (android.view.View) row.getParent();
        // Returns the view from the first ancestor that holds it.
        return row == null ? null : row.findViewById(id);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void v3DetailPaneRowsDuplicateStepRemarkMoveAndRemove() {
        // Shows the pane's duplicate control.
        setting("duplicate_product_cartwishlist", "Yes");
        setting("show_quantity_stepper_in_cart_wishlist", "Yes"); // the pane's plus and minus show (the seed's "No" keeps them invisible)
        // Lets minus step down to 1, which the floor check below relies on.
        setting("allow_lessthan_moq", "Yes");
        // Shows a design row's remarks in the pane.
        setting("show_remarks_in_cart_wishlist", "Yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity v3 = openV3();
        // xlarge-land puts the detail pane beside the list; the row's duplicate icon shows that
        // the pane has loaded.
        waitUntil("the pane's row", () -> inPane("RG-101", R.id.duplicateIcon) != null);
        assertTrue("the duplicate and remove marks have a size", inPane("RG-101", R.id.duplicateIcon).getWidth() > 0 && inPane("RG-101", R.id.moveIcon).getWidth() > 0);
        assertEquals("No remarks", ((android.widget.TextView) inPane("RG-101", R.id.remarkLabel)).getText().toString());
        assertTrue("a design row's remarks show (show_remarks_in_cart_wishlist \"Yes\")", inPane("RG-101", R.id.remarkLayout).isShown());
        // Duplicates the row in the store.
        inPane("RG-101", R.id.duplicateIcon).performClick();
        waitUntil("the duplicate", () -> rows("cart").size() == 2);
        // The cart tab's fragment, whose list sits beside the pane.
        app.cart.shortlist.CartShortlistFragment cart = (app.cart.shortlist.CartShortlistFragment) v3.pagerAdapter.items.get(0);
        // The group's total is 2 plus the duplicate's 2, which gives "4 pcs".
        waitUntil("the group's total with the duplicate", () -> texts(cart.binding.recyclerCart).contains("4 pcs"));
        assertTrue("plus and minus show their signs", ((android.widget.ImageView) inPane("RG-101", R.id.incrementButton)).getDrawable() != null
                && ((android.widget.ImageView) inPane("RG-101", R.id.decrementButton)).getDrawable() != null);
        // Plus on the first row turns 2 into 3.
        inPane("RG-101", R.id.incrementButton).performClick();
        waitUntil("the quantity update", () -> "3".equals(((JsonObject) rows("cart").get(0)).get("quantity").getAsString()));
        waitUntil("the group's new total beside the pane", () -> texts(cart.binding.recyclerCart).contains("5 pcs")); // 3 + the duplicate's 2
        // The pane shows 3 only after it reloads.
        waitUntil("the pane's row reloaded at 3", () -> repliesHandled() && "3".equals(((android.widget.TextView) inPane("RG-101", R.id.quantityText)).getText().toString()));
        // Minus takes it back to 2.
        inPane("RG-101", R.id.decrementButton).performClick();
        waitUntil("the first step stored before the next (each step is its own request)", () -> "2".equals(((JsonObject) rows("cart").get(0)).get("quantity").getAsString()) && repliesHandled());
        // Two minuses without waiting: 2 becomes 1, and the second press stays at the floor.
        for (int i = 0; i < 2; i++) inPane("RG-101", R.id.decrementButton).performClick();
        assertEquals("1 is the floor (allow_lessthan_moq \"Yes\")", "1", ((android.widget.TextView) inPane("RG-101", R.id.quantityText)).getText().toString());
        // The store follows down to "1".
        waitUntil("the quantity at its floor", () -> "1".equals(((JsonObject) rows("cart").get(0)).get("quantity").getAsString()));
        inPane("RG-101", R.id.quantityText).performClick(); // a quantity typed in its sheet
        android.app.Dialog typed = dialogWith("the quantity sheet", R.id.inputBox);
        android.widget.EditText box = typed.findViewById(R.id.inputBox);
        // One assertion checks the sheet's title, the prefilled quantity "1" and a numeric input
        // type, joined by "|".
        assertEquals("Set quantity|1|" + android.text.InputType.TYPE_CLASS_NUMBER, ((android.widget.TextView) typed.findViewById(R.id.sheetTitle)).getText() + "|" + box.getText() + "|" + box.getInputType());
        box.setText("4");
        // The sheet's button sends the quantity and closes the sheet.
        typed.findViewById(R.id.button).performClick();
        assertFalse(typed.isShowing());
        // 4 replaces 1.
        waitUntil("the typed quantity", () -> "4".equals(((JsonObject) rows("cart").get(0)).get("quantity").getAsString()) && repliesHandled());
        inPane("RG-101", R.id.quantityText).performClick(); // again: Enter in its box sends the quantity as the button does
        ((android.widget.EditText) dialogWith("the quantity sheet again", R.id.inputBox).findViewById(R.id.inputBox)).setText("3");
        // An Enter key press in the box sends the quantity, as the button does.
        dialogWith(R.id.inputBox).findViewById(R.id.inputBox).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        // 3 replaces 4.
        waitUntil("the entered quantity", () -> "3".equals(((JsonObject) rows("cart").get(0)).get("quantity").getAsString()) && repliesHandled());
        // The remark row opens its editor.
        inPane("RG-101", R.id.remarkLayout).performClick();
        waitUntil("the remark editor", () -> dialogWith(R.id.remarkEditText) != null);
        android.app.Dialog remark = dialogWith(R.id.remarkEditText);
        ((android.widget.EditText) remark.findViewById(R.id.remarkEditText)).setText("rhodium finish");
        assertEquals("Save", ((android.widget.Button) remark.findViewById(R.id.saveButton)).getText().toString()); // the editor's buttons have words
        assertTrue("the editor's close mark has a size", remark.findViewById(R.id.closeIcon).getWidth() > 0);
        // Save writes the remark to the store.
        remark.findViewById(R.id.saveButton).performClick();
        // has("remarks") is checked first because the row carries no remark until one is saved.
        waitUntil("the remark saved", () -> ((JsonObject) rows("cart").get(0)).has("remarks")
                && "rhodium finish".equals(((JsonObject) rows("cart").get(0)).get("remarks").getAsString()));
        long quiet = System.currentTimeMillis() + 500; // the reload after the remark is shown first
        waitUntil("the reload", () -> System.currentTimeMillis() > quiet && repliesHandled());
        // Moves this row to the wishlist.
        inPane("RG-101", R.id.shortlistButton).performClick();
        // One row ends up in each list, and the duplicate stays in the cart.
        waitUntil("the move to the wishlist", () -> rows("wishlist").size() == 1 && rows("cart").size() == 1);
        // settle waits until the pane shows RG-101 exactly once, meaning only the cart's remaining
        // row is left.
        settle("the pane's last row", () -> repliesHandled() && java.util.Collections.frequency(texts(shownById(screen(), R.id.containerText)), "RG-101") == 1);
        // The remove icon, answered through the confirm below.
        inPane("RG-101", R.id.moveIcon).performClick();
        confirm("Cart"); // the question names the cart, not the wishlist
        waitUntil("the removal", () -> rows("cart").size() == 0);
        // The pane empties once the cart has no rows.
        waitUntil("the pane emptied", () -> inPane("RG-101", R.id.moveIcon) == null);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void v3DetailPaneRowRemovedLeavesTheGroupTotalOfTheRowsLeft() {
        // The stepper is on for design rows; the stock row below still shows none.
        setting("show_quantity_stepper_in_cart_wishlist", "Yes");
        // Wishlist off, so the pane hides its wishlist button.
        setting("enable_shortlist", "No");
        setting("show_remarks_in_inventory", "Yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "1", "inventory_master"); // a stock row
        // A design row that stays after the stock row goes.
        addRow("cart", "502", "RG-102", "Diamond Ring Solitaire", "1");
        com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity v3 = openV3(); // 10.000 gms, 2 pcs
        waitUntil("the pane's row", () -> inPane("RG-101", R.id.moveIcon) != null && repliesHandled()); // no fetch in flight sees the removal
        assertTrue("a stock row's quantity is fixed (the seed's show_qty_stepper_in_inventory \"No\")", inPane("RG-101", R.id.incrementButton).getVisibility() == android.view.View.GONE && !inPane("RG-101", R.id.quantityText).isEnabled());
        assertEquals("no wishlist button while the wishlist is off", android.view.View.GONE, inPane("RG-101", R.id.shortlistButton).getVisibility());
        assertEquals("nor remarks: the seed's show_remarks_in_cart_wishlist \"No\" hides a stock row's too", android.view.View.GONE, inPane("RG-101", R.id.remarkLayout).getVisibility());
        com.google.gson.JsonElement gone = backend.locked(() -> company().list("cart").remove(0)); // removed on another device
        inPane("RG-101", R.id.moveIcon).performClick();
        // Answers the removal's question with yes.
        confirm();
        waitUntil("the refusal", () -> "Product not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Restored so that the second removal succeeds.
        backend.locked(() -> { company().list("cart").add(gone); return null; });
        inPane("RG-101", R.id.moveIcon).performClick();
        confirm();
        // The stock row is gone and one row is left.
        waitUntil("the removal", () -> rows("cart").size() == 1);
        app.cart.shortlist.CartShortlistFragment cart = (app.cart.shortlist.CartShortlistFragment) v3.pagerAdapter.items.get(0);
        // After the removal the group list shows its label, the 502 row's 5.000 gms and 1 pcs, and
        // an empty text.
        waitUntil("the group's total beside the pane", () -> texts(cart.binding.recyclerCart).equals(java.util.List.of("General", "5.000 gms", "1 pcs", "")));
        assertEquals(0xFFFFFFFF, ((android.graphics.drawable.ColorDrawable) cart.binding.recyclerCart.getChildAt(0).findViewById(R.id.summary_layout).getBackground()).getColor()); // the pane's group is marked
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void v3PaneStockRowTakesTheStepperAndRemarksTheCompanyAllows() {
        // All four flags are on, so the stock row gets both the stepper and its remarks.
        setting("show_quantity_stepper_in_cart_wishlist", "Yes");
        setting("show_qty_stepper_in_inventory", "Yes");
        setting("show_remarks_in_inventory", "Yes");
        setting("show_remarks_in_cart_wishlist", "Yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2", "inventory_master");
        // The returned activity is not needed in this test.
        openV3();
        waitUntil("the pane's row", () -> inPane("RG-101", R.id.incrementButton) != null);
        assertTrue("a stock row's quantity can change", inPane("RG-101", R.id.incrementButton).isShown() && inPane("RG-101", R.id.decrementButton).isShown() && inPane("RG-101", R.id.quantityText).isEnabled());
        assertTrue("and its remarks show", inPane("RG-101", R.id.remarkLayout).isShown());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void v3DetailPaneRowMovedToTheWishlistShowsOnTheWishlistTabSeenBefore() {
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity v3 = openV3();
        // The wishlist tab's fragment, held across the tab changes below.
        app.cart.shortlist.CartShortlistFragment wishlist = (app.cart.shortlist.CartShortlistFragment) v3.pagerAdapter.items.get(1);
        v3.binding.viewPager.setCurrentItem(1, false); // the empty wishlist, loaded once
        // A request naming temp_wishlist marks the wishlist's load.
        waitUntil("the wishlist loaded", () -> backend.calls().stream().anyMatch(c -> c[1].contains("temp_wishlist")) && repliesHandled());
        // Back to the cart tab.
        v3.binding.viewPager.setCurrentItem(0, false);
        waitUntil("the pane's row", () -> inPane("RG-101", R.id.shortlistButton) != null);
        assertEquals("+ " + AppState.getInstance().settingsMap.get("shortlist_label"), ((android.widget.TextView) inPane("RG-101", R.id.shortlistButton)).getText().toString()); // a cart row's, not "Move to cart"
        inPane("RG-101", R.id.shortlistButton).performClick();
        // The move to the wishlist is stored and its reply handled.
        waitUntil("the move", () -> rows("wishlist").size() == 1 && repliesHandled());
        v3.binding.viewPager.setCurrentItem(1, false);
        // The wishlist tab, loaded once before, now shows the moved row.
        waitUntil("the wishlist's group", () -> wishlist.cartItems.size() == 1);
        assertEquals(android.view.View.GONE, v3.cartContainer.getVisibility()); // the cart's menu button is not over the wishlist tab
        waitUntil("the wishlist pane's row", () -> inPane("RG-101", R.id.productImage) != null);
        inPane("RG-101", R.id.productImage).performClick(); // the wishlist row's product page updates the wishlist row
        // The product page becomes the shown screen.
        shown = openNext();
        waitUntil("the product", () -> shownById(screen(), R.id.product_quantity) != null && repliesHandled());
        // One plus turns the wishlist row's 2 into 3.
        shownById(screen(), R.id.product_qty_plus).performClick();
        shownById(screen(), R.id.product_submit).performClick();
        waitUntil("the wishlist row updated", () -> "3".equals(((JsonObject) rows("wishlist").get(0)).get("quantity").getAsString()));
        shown = opened.pause().resume().get(); // back on the wishlist tab
        // The wishlist pane's row has loaded again.
        waitUntil("the pane's move", () -> inPane("RG-101", R.id.shortlistButton) != null && repliesHandled());
        // The remove icon asks first.
        inPane("RG-101", R.id.moveIcon).performClick();
        waitUntil("the question", () -> dialogWith(R.id.negative_button) != null);
        // The question ends with the company's shortlist_label followed by a question mark.
        assertTrue("the question names the wishlist", message(dialogWith(R.id.dialog_message)).endsWith(" " + AppState.getInstance().settingsMap.get("shortlist_label") + "?"));
        // NO keeps the row.
        dialogWith(R.id.negative_button).findViewById(R.id.negative_button).performClick();
        // The cart tab's fragment, read after the move back.
        app.cart.shortlist.CartShortlistFragment cart = (app.cart.shortlist.CartShortlistFragment) v3.pagerAdapter.items.get(0);
        // On the wishlist pane this button moves the row back to the cart.
        inPane("RG-101", R.id.shortlistButton).performClick();
        waitUntil("the move back", () -> rows("cart").size() == 1 && repliesHandled());
        v3.binding.viewPager.setCurrentItem(0, false); // the cart tab, flagged by the move, reloads as it shows
        // The cart tab shows the row it received.
        waitUntil("the cart tab's row", () -> cart.cartItems.size() == 1);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void v3PaneRowImageOpensItsProductPageWithTheRowsQuantityAndUpdatesThatRow() {
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openV3();
        waitUntil("the pane's row", () -> inPane("RG-101", R.id.productImage) != null);
        // The pane's image opens the product page.
        inPane("RG-101", R.id.productImage).performClick();
        // Shared with the V2 test: the same page, starting at 2 and leaving the row at 3.
        pageShowsTheRowsQuantity2AndUpdatesThatRowTo3();
    }

    // ---- V1 (cart_style "0"): the cart tab's menu ----

    /** Taps the V1 cart tab's menu button (the nav bar's last button on a phone) and picks the item. */
    private void v1Menu(int itemId) {
        // Casts the shown screen, which holds only while the V1 screen is the one open.
        com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity v1 =
                (com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity) shown;
        // cartLayout is the cart tab's bar.
        overflow(v1.cartLayout, itemId);
    }

    @Test
    public void v1MenuMailsTheSummaryShowsItAndRemovesAll() {
        // Enables Remove All for the clear later in this test.
        setting("show_remove_all_cartshortlist", "Yes");
        // Shows the scanner button checked after the clear.
        setting("show_qr_scanner_in_cart", "Yes");
        // A V1 cart holding RG-101.
        openV1CartWithARing();
        // The item with this id mails the cart summary.
        v1Menu(R.id.action_rename_cart);
        // Waits for the address dialog's name_input box.
        waitUntil("the address dialog", () -> dialogWith(R.id.name_input) != null);
        android.app.Dialog mail = dialogWith(R.id.name_input);
        // the menu item and the dialog say what its button does: mail the summary
        assertEquals("Email cart summary", org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_rename_cart).getTitle().toString());
        assertShownItemsHaveIcons();
        assertEquals("Enter e-mail address", ((android.widget.TextView) mail.findViewById(R.id.ename_header_title)).getText().toString());
        ((android.widget.EditText) mail.findViewById(R.id.name_input)).setText("asha@example.com");
        // btn_save sends the address.
        mail.findViewById(R.id.btn_save).performClick();
        // cart_summary_emails holds one entry per mail sent.
        waitUntil("the summary mail", () -> backend.locked(() -> company().list("cart_summary_emails").size()) == 1);
        assertEquals(AppState.getInstance().discountAmount, backend.locked(() -> company().list("cart_summary_emails").get(0).getAsJsonObject().get("session_id").getAsString())); // the cart's session, not its user
        // The toast is the reply's message naming the typed address.
        waitUntil("the reply's message", () -> "Cart summary sent to asha@example.com".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The summary item starts the web view.
        v1Menu(R.id.action_view_cart_summary);
        android.content.Intent summary = nextStarted();
        // The URL carries the retailer's id, and the title is "Cart Summary".
        assertTrue(summary.getStringExtra("url").contains("Cart/CartSummary?user_id=" + RETAILER_ID) && "Cart Summary".equals(summary.getStringExtra("title")));
        com.google.gson.JsonElement row = backend.locked(() -> company().list("cart").remove(0)); // emptied on another device: refused
        // Remove all asks through an AlertDialog, which the next line confirms.
        v1Menu(R.id.action_remove_all);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The clear is refused for an empty cart.
        waitUntil("the refusal", () -> "No products to remove".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Restored so that the next remove-all clears it.
        backend.locked(() -> { company().list("cart").add(row); return null; });
        v1Menu(R.id.action_remove_all);
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the cleared cart", () -> rows("cart").size() == 0);
        // The clear goes through Cart/ClearCart.
        assertTrue(backend.called("Cart/ClearCart"));
        // The row's button vanishes from the screen.
        waitUntil("the row gone", () -> withText(screen(), "MOVE TO SHORTLIST") == null);
        assertEquals("Clear", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // the clear's own words
        // The bar's second child is the button checked for being disabled.
        android.view.View bar = ((com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity) shown).cartLayout.getChildAt(1);
        assertTrue(shown.findViewById(R.id.cart_list).getVisibility() == android.view.View.INVISIBLE && !bar.isEnabled()); // the emptied cart's list and bar buttons are off
        assertTrue(screen().findViewWithTag("qr_code_btn").isEnabled()); // but for the scanner's
        assertFalse("the grid's in-cart mark goes", AppDataManager.isDuplicateEntry("design_master", "501"));
        assertEquals(0L, (long) AppState.getInstance().startTime); // nor a cart count
    }

    @Test
    public void v1SummaryMailWithoutAnAddressAsksForOneAndSendsNothing() {
        openV1CartWithARing();
        v1Menu(R.id.action_rename_cart);
        waitUntil("the address dialog", () -> dialogWith(R.id.name_input) != null);
        // Save with nothing typed.
        dialogWith(R.id.name_input).findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter a valid email", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        org.junit.Assert.assertNull(dialogWith(R.id.name_input)); // the dialog closes all the same
        // Waits so that a late request would still be seen.
        waitUntil("the replies", this::repliesHandled);
        // No summary mail was sent.
        assertFalse(backend.called("Cart/SummaryEmail"));
    }

    @Test
    public void v1MenuMovesAllToTheShortlistAndBack() {
        openV1CartWithARing();
        // The move runs without asking first.
        v1Menu(R.id.action_add_all_cart_to_wish);
        assertFalse(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.action_remove_all).isVisible()); // the seed's show_remove_all_cartshortlist "No"
        waitUntil("the move to the wishlist", () -> rows("wishlist").size() == 1 && rows("cart").size() == 0);
        waitUntil("the marks moved", () -> AppDataManager.isInWishlist("design_master", "501") && !AppDataManager.isDuplicateEntry("design_master", "501"));
        // Waits for the recount's reply before the counts are read.
        waitUntil("the cart's recount", this::repliesHandled);
        assertEquals("0 1", AppState.getInstance().startTime + " " + AppState.getInstance().endTime); // the cart's and the wishlist's counts after the move
        // The reverse menu item moves the row back.
        v1Menu(R.id.action_add_wishlist_to_cart_all);
        waitUntil("the move back", () -> rows("cart").size() == 1 && rows("wishlist").size() == 0);
        waitUntil("the marks moved back", () -> AppDataManager.isDuplicateEntry("design_master", "501") && !AppDataManager.isInWishlist("design_master", "501"));
    }

    @Test
    public void v1WishlistRemoveAllKeepsTheCartCount() {
        // Opens V1.
        setting("cart_style", "0");
        setting("show_remove_all_cartshortlist", "Yes"); // the menu's Remove all shows only then (seed "No")
        // One row in each list, so the wishlist clear must leave the cart row.
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        addRow("wishlist", "502", "RG-102", "Diamond Ring Solitaire", "1");
        com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity v1 =
                (com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity) openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart row", () -> withText(screen(), "MOVE TO SHORTLIST") != null);
        // Pager page 1 is the wishlist.
        v1.viewPager.setCurrentItem(1);
        waitUntil("the wishlist row", () -> withText(screen(), "MOVE TO CART") != null && repliesHandled());
        assertTrue(v1.shortlistLayout.isShown() && !v1.cartLayout.isShown()); // the wishlist's own bar in place of the cart's
        // Counts the Cart/FetchCartList calls made for table temp_cart, which are the cart's own
        // fetches.
        java.util.function.LongSupplier cartFetches = () -> backend.calls().stream().filter(c -> c[0].equals("Cart/FetchCartList") && c[1].matches(".*[{ ]table=temp_cart[,}].*")).count();
        // The count before the resume.
        long before = cartFetches.getAsLong();
        opened.pause().resume(); // left and back on the wishlist page: the hidden cart page fetches nothing
        waitUntil("the wishlist's reload", this::repliesHandled);
        // The count is unchanged after the resume, so the hidden cart page fetched nothing.
        assertEquals(before, cartFetches.getAsLong());
        // Goes two levels up from empty_text to the frame holding both the empty message and the
        // list.
        android.view.ViewGroup frame = (android.view.ViewGroup) v1.findViewById(R.id.empty_text).getParent().getParent();
        android.view.View list = frame.getChildAt(frame.getChildCount() - 1); // the shown rows cover "No products in Wishlist"
        // The list has the grid_layout id, is visible, and has a background that covers the
        // message behind it.
        assertTrue(list.getId() == R.id.grid_layout && list.getVisibility() == android.view.View.VISIBLE && list.getBackground() != null);
        assertEquals(android.widget.LinearLayout.VERTICAL, ((androidx.recyclerview.widget.LinearLayoutManager) ((androidx.recyclerview.widget.RecyclerView) list).getLayoutManager()).getOrientation()); // a phone's rows run down the screen
        // The "sort" tag marks the bar's menu button.
        v1.shortlistLayout.findViewWithTag("sort").performClick();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        assertShownItemsHaveIcons();
        assertTrue(popup.getMenu().findItem(R.id.action_remove_all).isVisible() && popup.getMenu().findItem(R.id.action_add_all_to_wishlist).isVisible()); // Remove all offered (the company's "Yes"), and the move (named wishlists off)
        // Picks Remove all through the menu's listener.
        org.robolectric.Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_remove_all));
        assertEquals("Delete Products|Are you sure you want to delete all product", org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getTitle() + "|" + org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()); // the question's title and words
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The clear's reply toast.
        waitUntil("the cleared wishlist", () -> "Product deleted successfully".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        android.view.View sort = v1.shortlistLayout.findViewWithTag("sort");
        assertTrue(list.getVisibility() == android.view.View.INVISIBLE && !sort.isEnabled() && sort.getAlpha() < 1f); // the emptied list uncovers its empty picture and words; its menu button is greyed out
        assertEquals(android.view.View.VISIBLE, v1.findViewById(R.id.empty_image).getVisibility());
        assertEquals("No products in Wishlist", ((android.widget.TextView) v1.findViewById(R.id.empty_text)).getText().toString());
        assertEquals(1L, (long) AppState.getInstance().startTime); // the cart still holds its row
        assertEquals(0L, (long) AppState.getInstance().endTime);
        assertEquals("0 1", rows("wishlist").size() + " " + rows("cart").size()); // the server's wishlist cleared, its cart kept
        v1.findViewById(R.id.act_button).performClick(); // the emptied wishlist's Continue Shopping
        android.content.Intent home = nextStarted();
        assertEquals("MainActivity true", home.getComponent().getClassName().replaceAll(".*\\.", "") + " " + home.getStringExtra("open_drawer")); // home, its drawer open
        // Back to the cart page.
        v1.viewPager.setCurrentItem(0);
        assertTrue(v1.cartLayout.isShown() && !v1.shortlistLayout.isShown()); // back on the cart tab, the cart's own bar again
        // The cart page refreshes when it shows.
        waitUntil("the cart's refresh", this::repliesHandled);
    }

    @Test
    public void v1WishlistRemoveAllOfAWishlistEmptiedElsewhereShowsTheRefusal() {
        setting("cart_style", "0");
        setting("show_remove_all_cartshortlist", "Yes");
        // The item asks first, and the wishlist is emptied before the answer is given.
        chooseFromV1WishlistMenu(R.id.action_remove_all);
        backend.locked(() -> company().list("wishlist").remove(0)); // emptied on another device meanwhile
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The clear is refused.
        waitUntil("the refusal", () -> "No products to remove".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void v1WishlistMenuMovesAllItsRowsToTheCart() {
        setting("cart_style", "0");
        // This item moves the rows without asking.
        chooseFromV1WishlistMenu(R.id.action_add_all_to_cart);
        // The row is now in the cart and the wishlist is empty.
        waitUntil("the row moved", () -> rows("wishlist").size() == 0 && rows("cart").size() == 1);
    }

    /** V1's wishlist tab holding Diamond Ring Solitaire, this item of its menu chosen. */
    private void chooseFromV1WishlistMenu(int item) {
        // Seeds RG-102 in the wishlist.
        addRow("wishlist", "502", "RG-102", "Diamond Ring Solitaire", "1");
        // Opens V1 directly on the wishlist tab.
        com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity v1 =
                (com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity) openFromHomeBar(NavigationTab.SHORTLIST);
        // The wishlist row's button shows once the row has loaded.
        waitUntil("the wishlist row", () -> withText(screen(), "MOVE TO CART") != null && repliesHandled());
        // The bar's "sort"-tagged button opens the menu.
        v1.shortlistLayout.findViewWithTag("sort").performClick();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // Picks the item as a tap would, and leaves any question it opens for the caller to
        // answer.
        org.robolectric.Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    // ---- V2 (cart_style "1", no paging): the cart tab's menu and a row's buttons ----

    @Test
    public void v2MenuShowsTheSummaryConvertsInventoryAndRemovesAll() throws Exception {
        // Enables Remove All for the clear at the end of the test.
        setting("show_remove_all_cartshortlist", "Yes");
        // Enables the inventory conversion.
        setting("show_convert_inventory_to_order", "yes");
        setting("show_quantity_stepper_in_cart_wishlist", "Yes");
        // Stock rows' stepper set to lower-case "no", so the stock row below keeps a fixed
        // quantity.
        setting("show_qty_stepper_in_inventory", "no");
        // A stock row, which is converted later.
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2", "inventory_master");
        com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity v2 =
                (com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity) openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart group", () -> withText(screen(), "2 pcs") != null && repliesHandled()); // the resume's second fetch too: a late reply would regroup by master
        unfold("RG-101", R.id.quantityTextField);
        assertTrue("a stock row's quantity is fixed", !inRow("RG-101", R.id.plusImageView).isShown() && !inRow("RG-101", R.id.quantityTextField).isEnabled());
        // cart_sumary opens the web view.
        overflow(v2.cartLayout, R.id.cart_sumary);
        // This opened is a local Intent and not the test's screen controller.
        android.content.Intent opened = nextStarted();
        String summary = opened.getStringExtra("url");
        assertTrue(summary.endsWith("Cart/CartSummary?user_id=" + RETAILER_ID + "&session_id=") && "Cart Summary".equals(opened.getStringExtra("title"))); // a retailer's has no session
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(summary).openConnection(); // what the web view loads
        // The page is served as text/html.
        assertTrue(page.getContentType(), page.getContentType().startsWith("text/html"));
        // Its body names the row's design code.
        assertTrue(new String(page.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("RG-101"));
        // Category grouping, which the conversion request must carry.
        tap(withText(screen(), "Category"));
        waitUntil("the category groups", () -> withText(screen(), "Gold Rings") != null && repliesHandled());
        // Convert inventory, confirmed on the next line.
        overflow(v2.cartLayout, R.id.convert_inventory_to_orders);
        confirm();
        waitUntil("the conversion", () -> "design_master".equals(((JsonObject) rows("cart").get(0)).get("which_master").getAsString()));
        assertTrue(backend.calls().stream().anyMatch(c -> c[0].equals("Cart/Convert_inventory_to_design") && c[1].matches(".*[{ ]type=category[,}].*"))); // the picked grouping
        long quiet = System.currentTimeMillis() + 500; // the dialog of the conversion is gone first
        waitUntil("the reload", () -> System.currentTimeMillis() > quiet && repliesHandled());
        overflow(v2.cartLayout, R.id.update_inventory_selected_3); // the menu's Inventory item: no unavailable stock to take out
        waitUntil("its refusal", () -> "No unavailable products in the cart".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Remove all, whose question ends with "from your cart?".
        overflow(v2.cartLayout, R.id.remove_all_selected);
        confirm("from your cart?");
        waitUntil("the cleared cart", () -> rows("cart").size() == 0);
        // The cart's empty state shows.
        waitUntil("the empty state", () -> withText(screen(), "Your cart is empty") != null);
        // The clear's toast.
        assertEquals("Cart reset", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(texts(screen()).contains("10.000 gms")); // the removed row's totals go with the totals view
        // Both masters are checked because the row moved from inventory_master to design_master.
        assertFalse("the grid's in-cart mark goes", AppDataManager.isDuplicateEntry("inventory_master", "501") || AppDataManager.isDuplicateEntry("design_master", "501"));
        assertEquals(0L, (long) AppState.getInstance().startTime); // nor a cart count
    }

    @Test
    public void v2StockRowTakesTheStepperAndRemarksTheCompanyAllows() {
        // All four flags are on, for a stock row.
        setting("show_quantity_stepper_in_cart_wishlist", "Yes");
        setting("show_qty_stepper_in_inventory", "Yes");
        setting("show_remarks_in_inventory", "Yes");
        setting("show_remarks_in_cart_wishlist", "Yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2", "inventory_master");
        // Opens the V2 cart tab.
        openFromHomeBar(NavigationTab.CART);
        // Unfolds the group until the stepper's plus exists.
        unfold("RG-101", R.id.plusImageView);
        assertTrue("a stock row's quantity can change", inRow("RG-101", R.id.plusImageView).isShown() && inRow("RG-101", R.id.minusImageView).isShown() && inRow("RG-101", R.id.quantityTextField).isEnabled());
        assertTrue("and its remarks show", inRow("RG-101", R.id.remarksLayout).isShown());
    }

    @Test
    public void v2WishlistRemoveAllKeepsTheCartBadge() {
        setting("show_remove_all_cartshortlist", "Yes");
        setting("show_convert_inventory_to_order", "yes"); // offered in the cart's menu only
        addRow("wishlist", "502", "RG-102", "Diamond Ring Solitaire", "1");
        // Two wishlist rows, so one stays after the single move.
        addRow("wishlist", "503", "NK-201", "Pearl Necklace", "1");
        com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity v2 =
                (com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity) openFromHomeBar(NavigationTab.SHORTLIST);
        // Opens the group to reach RG-102's button.
        unfold("RG-102", R.id.shortListTextView);
        inRow("RG-102", R.id.shortListTextView).performClick(); // one row to the cart: its badge counts 1
        waitUntil("the move", () -> rows("cart").size() == 1 && "1".equals(menu.CartBadgeController.cartCount));
        // Remove all on the wishlist's own bar.
        overflow(v2.shortlistLayout, R.id.remove_all_selected);
        // The conversion item stays hidden in the wishlist's menu.
        assertFalse(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.convert_inventory_to_orders).isVisible());
        // The question ends with "Wishlist?".
        confirm("Wishlist?");
        waitUntil("the cleared wishlist", () -> rows("wishlist").size() == 0);
        // The wishlist's empty state shows.
        waitUntil("the empty state", () -> withText(screen(), "No products in your Wishlist") != null);
        assertEquals("1 | 1 0", menu.CartBadgeController.cartCount + " | " + AppState.getInstance().startTime + " " + AppState.getInstance().endTime); // the cart still holds its row: its count kept, the wishlist's zeroed
        assertEquals("0", menu.CartBadgeController.favouriteCount); // the wishlist badge
    }

    @Test
    public void v2CartMenuOffersNoInventoryConversionWhileTheCompanyHasItOff() {
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2"); // the seed's show_convert_inventory_to_order is "No"
        com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity v2 =
                (com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity) openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart group", () -> withText(screen(), "2 pcs") != null);
        // Opens the cart bar's menu through its last button.
        v2.cartLayout.getChildAt(v2.cartLayout.getChildCount() - 1).performClick();
        assertFalse(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.convert_inventory_to_orders).isVisible());
        assertFalse(org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.remove_all_selected).isVisible()); // nor Remove All: the seed's show_remove_all_cartshortlist "No"
    }

    @Test
    public void v2MenuMovesAllToTheShortlist() {
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity v2 =
                (com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity) openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart group", () -> withText(screen(), "2 pcs") != null && repliesHandled()); // the resume's second fetch too: a late reply would regroup by master
        // Category grouping, which the move request must carry.
        tap(withText(screen(), "Category"));
        waitUntil("the category groups", () -> withText(screen(), "Gold Rings") != null && repliesHandled());
        // Picks move_to_wishlist, which asks first.
        overflow(v2.cartLayout, R.id.move_to_wishlist);
        assertEquals("Move all to Wishlist", org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.move_to_wishlist).getTitle().toString()); // the item names where it moves to
        confirm("to Wishlist");
        waitUntil("the move", () -> rows("wishlist").size() == 1 && rows("cart").size() == 0);
        assertTrue(backend.calls().stream().anyMatch(c -> c[0].equals("Cart/TransferAllProducts") && c[1].matches(".*[{ ]type=category[,}].*"))); // the picked grouping
        // The cart's empty state shows.
        waitUntil("the emptied cart tab", () -> withText(screen(), "Your cart is empty") != null);
        assertFalse("the grid's in-cart mark goes", AppDataManager.isDuplicateEntry("design_master", "501"));
    }

    @Test
    public void v2WishlistMenuMovesAllToTheCartAfterAsking() {
        addRow("wishlist", "502", "RG-102", "Diamond Ring Solitaire", "1");
        com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity v2 =
                (com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity) openFromHomeBar(NavigationTab.SHORTLIST);
        waitUntil("the wishlist group", () -> withText(screen(), "1 pcs") != null);
        // The wishlist bar's cart_selected item, which asks first.
        overflow(v2.shortlistLayout, R.id.cart_selected);
        // The question's ending, answered yes.
        confirm("transfer all items to Cart");
        waitUntil("the move", () -> rows("cart").size() == 1 && rows("wishlist").size() == 0);
    }

    /** With the wishlist off, the product page's Wishlist icon opens the V2 wishlist page alone; its bar's delete-all asks in the wishlist's words. */
    @Test
    public void v2WishlistPageOfTheProductPageAsksBeforeDeletingAll() {
        // Wishlist off.
        setting("enable_shortlist", "No");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        addRow("wishlist", "502", "RG-102", "Diamond Ring Solitaire", "1");
        openFromHomeBar(NavigationTab.CART);
        // Unfolds RG-101 to reach its image.
        unfold("RG-101", R.id.productImageView);
        // Opens RG-101's product page from the cart.
        inRow("RG-101", R.id.productImageView).performClick();
        shown = openNext();
        waitUntil("the product", () -> shownById(screen(), R.id.product_submit) != null && repliesHandled());
        // The page's cart_wishlist menu item.
        org.robolectric.Shadows.shadowOf(shown).clickMenuItem(R.id.cart_wishlist);
        // openNext's result is typed by the assignment.
        com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity v2 = openNext();
        shown = v2;
        waitUntil("the wishlist group", () -> withText(screen(), "1 pcs") != null && repliesHandled());
        // Opens delete-all's question.
        v2.shortlistLayout.getChildAt(v2.shortlistLayout.getChildCount() - 1).performClick();
        backend.locked(() -> company().list("wishlist").remove(0)); // emptied on another device meanwhile
        // The question ends with these words and is answered yes after the wishlist was emptied.
        confirm("delete all items from Shortlist");
        waitUntil("the refusal", () -> "No products to remove".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** The view with the id in the first shown row holding the code. */
    private android.view.View inRow(String code, int id) {
        // The first shown view with the code as its text.
        android.view.View row = withText(screen(), code);
        while (row != null && row.findViewById(id) == null) row = row.getParent() instanceof android.view.View ? (android.view.View) row.getParent() : null;
        // null when no ancestor holds the id.
        return row == null ? null : row.findViewById(id);
    }

    /** Unfolds the group until the row's view shows (a reload, also the one on resume, shows the groups folded). */
    private void unfold(String code, int id) {
        // A one-element array, so the lambda can update the last tap time.
        long[] tapped = {0};
        waitUntil("the product row", () -> {
            if (inRow(code, id) != null) return true;
            // The General group header.
            android.view.View group = withText(screen(), "General");
            // Taps at most once per second, so a second tap cannot fold the group back before the
            // first tap has unfolded it. With a tap at t ms, polls until t + 1000 skip tapping.
            if (group != null && System.currentTimeMillis() - tapped[0] > 1000) {
                tap(group);
                tapped[0] = System.currentTimeMillis();
            }
            // Not found yet, so the wait keeps polling.
            return false;
        });
    }

    @Test
    public void v2RowIsDuplicatedLoweredAndMovedToTheShortlist() {
        // Shows the stepper for design rows.
        setting("show_quantity_stepper_in_cart_wishlist", "Yes");
        // Shows the copy button.
        setting("duplicate_product_cartwishlist", "Yes");
        // Lets minus reach 1.
        setting("allow_lessthan_moq", "Yes");
        // Quantity 3.
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "3");
        openFromHomeBar(NavigationTab.CART);
        unfold("RG-101", R.id.copyImageView);
        assertTrue("the copy mark has a size", inRow("RG-101", R.id.copyImageView).getWidth() > 0);
        waitUntil("the replies", this::repliesHandled); // no fetch in flight sees the removal
        unfold("RG-101", R.id.copyImageView); // a late one of the opening's grouped fetches shows the group folded again
        com.google.gson.JsonElement gone = backend.locked(() -> company().list("cart").remove(0)); // removed on another device
        inRow("RG-101", R.id.copyImageView).performClick();
        waitUntil("the refusal", () -> "Product not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        backend.locked(() -> { company().list("cart").add(gone); return null; });
        // The copy, retried after the restore.
        inRow("RG-101", R.id.copyImageView).performClick();
        waitUntil("the duplicate and its message", () -> rows("cart").size() == 2 && "Product duplicated".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("2", menu.CartBadgeController.cartCount); // the reply's cart_total
        // 3 plus the duplicate's 3 gives "6 pcs".
        waitUntil("the reloaded group", () -> withText(screen(), "6 pcs") != null);
        unfold("RG-101", R.id.minusImageView);
        // Minus turns 3 into 2.
        inRow("RG-101", R.id.minusImageView).performClick();
        waitUntil("the quantity update and its message", () -> rows("cart").toString().contains("\"quantity\":\"2\"") && "Cart updated".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // 2 becomes 1, and the next press stays at 1.
        inRow("RG-101", R.id.minusImageView).performClick();
        inRow("RG-101", R.id.minusImageView).performClick(); // 1 is the floor
        assertEquals("1", ((android.widget.TextView) inRow("RG-101", R.id.quantityTextField)).getText().toString());
        assertEquals("Pcs:", ((android.widget.TextView) inRow("RG-101", R.id.priceTextView)).getText().toString()); // allow_lessthan_moq "Yes"
        waitUntil("the quantity update", () -> rows("cart").toString().contains("\"quantity\":\"1\""));
        // 500 ms and no pending reply before the move.
        long quiet = System.currentTimeMillis() + 500;
        waitUntil("the reload", () -> System.currentTimeMillis() > quiet && repliesHandled());
        unfold("RG-101", R.id.shortListTextView);
        // Moves the row to the wishlist.
        inRow("RG-101", R.id.shortListTextView).performClick();
        // One row in each list.
        waitUntil("the move", () -> rows("wishlist").size() == 1 && rows("cart").size() == 1);
        waitUntil("the wishlist mark", () -> AppDataManager.isInWishlist("design_master", "501")); // the grid's star for it shows filled; set when the reply is handled, after the store changed
        backend.locked(() -> company().list("cart").remove(0)); // the other row removed on another device
        unfold("RG-101", R.id.shortListTextView);
        // The remaining shown row's move is refused.
        inRow("RG-101", R.id.shortListTextView).performClick();
        waitUntil("the move's refusal", () -> "Product not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** The first shown view with the text, on the screen or in a shown dialog. */
    private android.view.View anywhere(String text) {
        // Searches the screen first.
        android.view.View v = withText(screen(), text);
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // A dialog is searched only while nothing has been found yet; dialogs that are hidden
            // or have no window are skipped.
            if (v == null && d.isShowing() && d.getWindow() != null) v = withText(d.getWindow().getDecorView(), text);
        }
        // null if the text is found nowhere.
        return v;
    }

    /** Taps the row's variant cell showing from, then the choice to in the sheet it opens. */
    private void pickVariant(String from, String to) {
        // Unfolds until remarksLayout shows, so the row's variant cells are visible.
        unfold("RG-101", R.id.remarksLayout);
        waitUntil("the variant " + from, () -> withText(screen(), from) != null);
        // Taps the cell showing the current value.
        tap(withText(screen(), from));
        waitUntil("the choice " + to, () -> anywhere(to) != null);
        // The choice may sit in a sheet dialog, so it is searched there as well.
        tap(anywhere(to));
    }

    @Test
    public void v2RowVariantsAreChangedFromTheirChoices() {
        // Product 501 gets its karat and tone choices.
        karatAndToneChoices();
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the group", () -> withText(screen(), "General") != null);
        pickVariant("18KT", "22KT");
        // karat_param is stored as 22KT.
        waitUntil("the karat update", () -> rows("cart").toString().contains("\"karat_param\":\"22KT\""));
        long quiet = System.currentTimeMillis() + 500;
        // 500 ms and no pending reply before the row is read again.
        waitUntil("the reload", () -> System.currentTimeMillis() > quiet && repliesHandled());
        unfold("RG-101", R.id.remarksLayout);
        // Shows 22KT and no longer shows 18KT.
        assertTrue("the reloaded row shows the picked karat", withText(screen(), "22KT") != null && withText(screen(), "18KT") == null);
        pickVariant("Yellow", "Rose");
        // tone_param is stored as Rose.
        waitUntil("the tone update", () -> rows("cart").toString().contains("\"tone_param\":\"Rose\""));
    }

    @Test
    public void v2VariantPickedOnARowGoneFromTheCartShowsTheRefusal() {
        karatAndToneChoices();
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the group", () -> withText(screen(), "General") != null);
        // Removed before the pick.
        backend.locked(() -> company().list("cart").remove(0)); // removed elsewhere meanwhile
        pickVariant("18KT", "22KT");
        waitUntil("the refusal", () -> "Product not found".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void v2VariantSheetClosesFromItsCloseMark() {
        karatAndToneChoices();
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.CART);
        unfold("RG-101", R.id.remarksLayout);
        waitUntil("the variant", () -> withText(screen(), "18KT") != null);
        tap(withText(screen(), "18KT"));
        waitUntil("the choices", () -> anywhere("22KT") != null);
        // The latest dialog is the choice sheet.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View close = sheet.findViewById(R.id.iv_selectionPopupClose);
        assertTrue("the close mark has a size", close.getWidth() > 0);
        // The close mark dismisses the sheet.
        close.performClick();
        waitUntil("the sheet closed", () -> !sheet.isShowing());
        waitUntil("the replies", this::repliesHandled); // a late grouped reply may fold the row again
        unfold("RG-101", R.id.remarksLayout);
        // The piece cell offers only "1 pc".
        tap(withText(screen(), "1 pc"));
        // The latest dialog is still the closed sheet, so no new dialog opened.
        assertTrue("a one-choice variant opens no sheet", org.robolectric.shadows.ShadowDialog.getLatestDialog() == sheet);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land-mdpi")
    public void v2OnATabletTheRemarkEditorIs500dpWideAndTheVariantSheetPeeksAt600Px() {
        karatAndToneChoices();
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.CART);
        unfold("RG-101", R.id.remarksLayout);
        inRow("RG-101", R.id.remarksLayout).performClick();
        waitUntil("the remark editor", () -> dialogWith(R.id.etRemarks) != null);
        // The editor window's width, in pixels.
        assertEquals(500, dialogWith(R.id.etRemarks).getWindow().getAttributes().width);
        // Closes the editor before the variant step.
        dialogWith(R.id.etRemarks).findViewById(R.id.btnClose).performClick();
        waitUntil("the replies", this::repliesHandled); // a late grouped reply may fold the row again
        unfold("RG-101", R.id.remarksLayout);
        waitUntil("the variant", () -> withText(screen(), "18KT") != null);
        tap(withText(screen(), "18KT"));
        waitUntil("the choices", () -> anywhere("22KT") != null);
        // The peek height is read from the BottomSheetDialog's behavior.
        assertEquals(600, ((com.google.android.material.bottomsheet.BottomSheetDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getBehavior().getPeekHeight());
    }

    /** Product 501 offers karats 18KT/22KT and tones Yellow/Rose (the first of each its own). */
    private void karatAndToneChoices() {
        backend.locked(() -> {
            // Every product is checked, but only the 501 design gets the choices.
            for (com.google.gson.JsonElement e : company().list("products")) {
                JsonObject p = e.getAsJsonObject();
                // A product without design_master_id is compared as "" and skipped.
                if (!"501".equals(p.has("design_master_id") ? p.get("design_master_id").getAsString() : "")) continue;
                com.google.gson.JsonArray karats = new com.google.gson.JsonArray();
                karats.add("18KT");
                karats.add("22KT");
                com.google.gson.JsonArray tones = new com.google.gson.JsonArray();
                tones.add("Yellow");
                tones.add("Rose");
                // Two karats and two tones are offered.
                p.add("karat_catalogue", karats);
                p.add("tone_catalogue", tones);
                p.add("piece_catalogue", com.google.gson.JsonParser.parseString("[\"1 pc\"]")); // one choice: its cell opens no sheet
                // The product's own piece, karat and tone are each the first choice.
                p.addProperty("piece", "1 pc");
                p.addProperty("karat", "18KT");
                p.addProperty("tone", "Yellow");
            }
            // Returns null because locked expects a value back.
            return null;
        });
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void v3DetailPaneRowVariantIsChangedFromItsChoices() {
        karatAndToneChoices();
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openV3();
        waitUntil("the pane's karat", () -> withText(shownById(screen(), R.id.containerText), "18KT") != null);
        // With no duplicate setting made in this test, the duplicate label is not visible.
        assertTrue("duplicating is off", inPane("RG-101", R.id.duplicateLabel).getVisibility() != android.view.View.VISIBLE);
        // Taps the pane's karat.
        tap(withText(shownById(screen(), R.id.containerText), "18KT"));
        // Waits for an appcompat AlertDialog that has a list.
        waitUntil("the karat choices", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView() != null);
        // Item 1 is the second karat, 22KT.
        org.robolectric.Shadows.shadowOf(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        // karat_param is stored as 22KT.
        waitUntil("the karat update", () -> rows("cart").toString().contains("\"karat_param\":\"22KT\""));
    }

    @Test
    public void v2RowRemarkIsSaved() {
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.CART);
        unfold("RG-101", R.id.remarksLayout);
        assertEquals("Add remarks", ((android.widget.TextView) inRow("RG-101", R.id.actionTextView)).getText().toString()); // a row without a remark
        assertTrue("no product name", withText(screen(), "Gold Ring Classic") == null); // the seed's show_product_name_in_cart_wishlist "No"
        // Opens the remark editor.
        inRow("RG-101", R.id.remarksLayout).performClick();
        waitUntil("the remark editor", () -> dialogWith(R.id.etRemarks) != null);
        android.app.Dialog remark = dialogWith(R.id.etRemarks);
        ((android.widget.EditText) remark.findViewById(R.id.etRemarks)).setText("engrave AM");
        assertEquals("Save", ((android.widget.Button) remark.findViewById(R.id.btnSubmit)).getText().toString()); // the editor's buttons have words
        assertTrue("the editor's close mark has a size", remark.findViewById(R.id.btnClose).getWidth() > 0);
        // Saves the remark.
        remark.findViewById(R.id.btnSubmit).performClick();
        // The store holds the remark.
        waitUntil("the remark saved", () -> rows("cart").toString().contains("\"remarks\":\"engrave AM\""));
    }
}
