/*
 * Robolectric tests that open the three cart screens from the home bar and check what each one
 * shows and does. Each test first seeds cart or wishlist rows and settings through CartTestBase,
 * because the screen fetches its rows when it opens. It then waits on the backend's asynchronous
 * replies and asserts on view texts, dialogs, toasts, the started intents and the backend's
 * recorded calls and stored rows. cart_style "0" selects V1 and show_cartVC_with_paging_options
 * "Yes" selects V3; the tests that set neither expect V2. The helpers openCart, backButtonLeaves
 * and pane are shared by several tests.
 */
package com.evravan.jewelflowpro.cart;

import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.png;
import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.served;
import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.shownUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity;
import com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity;
import com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity;
import app.catalogue.AppDataManager;
import app.model.NavigationTab;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** The cart screens V1-V3, as the settings cart_style / show_cartVC_with_paging_options pick them. */
public class CartScreensTest extends CartTestBase {

    /**
     * Opens the cart tab and asserts the exact activity class, so a test fails at once if its
     * settings lead to a different cart screen. The caller can then cast the result to reach that
     * screen's fields, such as tabLayout or cartLayout.
     */
    private Activity openCart(Class<?> screen) {
        Activity cart = openFromHomeBar(NavigationTab.CART);
        assertEquals(screen, cart.getClass());
        return cart;
    }

    /**
     * Neither screen setting is set, so V2 opens. enable_shortlist "No" leaves a single tab, and
     * cart_popup_msg makes a message dialog appear that must be dismissed before the rows are
     * checked.
     */
    @Test
    public void v2ShowsTheCartOfTheStandIn() {
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        // Store edits go through backend.locked, as elsewhere in these tests; the lambda returns
        // null because locked takes a callable that returns a value. Giving the row a stone_wt of
        // 0.50 makes the materials total non-zero.
        backend.locked(() -> { company().list("cart").get(0).getAsJsonObject().addProperty("stone_wt", "0.50"); return null; });
        setting("cart_popup_msg", "Rates change daily");
        setting("enable_shortlist", "No");
        Activity cart = openCart(ProductCartShortlistV2Activity.class);
        assertEquals(1, ((ProductCartShortlistV2Activity) cart).tabLayout.getTabCount()); // no wishlist tab
        // The popup is located by its message view, and its decor view is searched for the text
        // and the positive button.
        android.view.View popup = dialogWith(com.evravan.jewelflowpro.R.id.dialog_message).getWindow().getDecorView();
        assertEquals("Rates change daily", ((android.widget.TextView) popup.findViewById(com.evravan.jewelflowpro.R.id.dialog_message)).getText().toString());
        popup.findViewById(com.evravan.jewelflowpro.R.id.positive_button).performClick();
        // The rows arrive by an asynchronous reply, so the test polls for "2 pcs", the quantity
        // seeded in addRow.
        waitUntil("the cart rows", () -> texts(cart.getWindow().getDecorView()).toString().contains("2 pcs"));
        // V2 fetches through the grouped endpoint; the V1 test expects Cart/FetchCartList and the
        // V3 test Cart/FetchCartListGroupedData.
        assertTrue(backend.called("Cart/FetchCartListGrouped"));
        assertNull(withText(cart.getWindow().getDecorView(), "Your cart is empty"));
        // Before any note is saved, the tap target shows its default word.
        assertEquals("Order note", ((android.widget.TextView) cart.findViewById(com.evravan.jewelflowpro.R.id.view_order_note)).getText().toString());
        cart.findViewById(com.evravan.jewelflowpro.R.id.view_order_note).performClick(); // the note typed in its dialog and saved shows in its place
        // The note dialog is found by its save button, and the text goes into its nickNameEt
        // field.
        android.app.Dialog note = dialogWith(com.evravan.jewelflowpro.R.id.saveBtn);
        ((android.widget.EditText) note.findViewById(com.evravan.jewelflowpro.R.id.nickNameEt)).setText("gift wrap");
        note.findViewById(com.evravan.jewelflowpro.R.id.saveBtn).performClick();
        // After saving, the label takes the typed text in place of "Order note".
        assertEquals("gift wrap", ((android.widget.TextView) cart.findViewById(com.evravan.jewelflowpro.R.id.view_order_note)).getText().toString());
        note.findViewById(com.evravan.jewelflowpro.R.id.cancelBtn).performClick();
        // texts flattens the screen's text views into a list in layout order, so each value
        // follows its label and is read at the label's index plus one.
        java.util.List<String> t = texts(cart.getWindow().getDecorView());
        assertEquals(t.toString(), "10.000 gms", t.get(t.indexOf("Gross Wt") + 1)); // the total beside its label
        assertEquals(t.toString(), "1.000 cts", t.get(t.indexOf("Materials Wt") + 1)); // every piece's stones: 2 x 0.50
        assertEquals(t.toString(), "9.000 gms", t.get(t.indexOf("Net Wt") + 1)); // 2 x 4.50 g net
        // The totals bar is found by its text.
        tap(withText(screen(), "Totals")); // the totals bar opens the cart total dialog
        waitUntil("the totals", () -> dialogWith(com.evravan.jewelflowpro.R.id.mainlayout) != null);
        // on a small phone the dialog scrolls down to its last row, the material totals and amount
        android.view.ViewGroup[] table = new android.view.ViewGroup[1];
        // A one-element array holds the table because a lambda can only capture effectively final
        // locals. Assigning it inside the condition keeps the view that was found once the wait
        // ends.
        waitUntil("the material totals", () -> dialogWith(com.evravan.jewelflowpro.R.id.material_list_table) != null
                && (table[0] = dialogWith(com.evravan.jewelflowpro.R.id.material_list_table).findViewById(com.evravan.jewelflowpro.R.id.material_list_table)).getChildCount() > 0);
        // The table's first child groups its rows; its last child is the row that lies furthest
        // down.
        android.view.ViewGroup rows = (android.view.ViewGroup) table[0].getChildAt(0); // the header row, then one row per material
        android.view.View last = rows.getChildAt(rows.getChildCount() - 1);
        // Every ScrollView ancestor is scrolled, so nested scrollers also bring the last row into
        // view before its bounds are checked.
        for (android.view.ViewParent p = last.getParent(); p != null; p = p.getParent()) {
            if (p instanceof android.widget.ScrollView) ((android.view.View) p).scrollTo(0, 10000); // to its end
        }
        // The check asks that the row's bounds lie inside the dialog's window, so a row cut off
        // below the screen fails.
        assertLiesWithin("the last material row", last, dialogWith(com.evravan.jewelflowpro.R.id.material_list_table).getWindow().getDecorView());
        // With no active network info, the app's connectivity check sees the device as offline.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // the device goes offline
        // opened is the activity controller; pausing and resuming it runs the screen's resume
        // path, which raises the alert.
        opened.pause().resume(); // left and back: the cart says so
        // Only dialogs that are still showing and have a platform message view are checked, so
        // other dialogs, such as the totals dialog, are skipped without a null message view.
        waitUntil("the offline alert", () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(android.R.id.message) != null).anyMatch(d -> "Please check your internet connection".equals(((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString()))); // among the shown alerts
        // The test ends by leaving the cart through its header.
        backButtonLeaves(cart);
    }

    /** The header's back arrow can be seen and tapped, and leaves the cart. */
    private void backButtonLeaves(Activity cart) {
        android.view.View back = cart.findViewById(com.evravan.jewelflowpro.R.id.backButton);
        // A size of zero would mean the arrow was laid out gone or collapsed, even if a click on
        // it still worked.
        assertTrue(back.getWidth() > 0 && back.getHeight() > 0);
        back.performClick();
        // isFinishing shows the click called finish on the cart.
        assertTrue(cart.isFinishing());
    }

    /**
     * cart_style "0" selects V1. Its rows come from Cart/FetchCartList, and this row's net_wt is
     * blanked to check how an empty value is shown.
     */
    @Test
    public void v1ShowsTheCartOfTheStandIn() throws Exception {
        setting("cart_style", "0");
        setting("cart_shortlist_ratio", "0"); // the row's move and delete buttons share its width 2:3
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        backend.locked(() -> { company().list("cart").get(0).getAsJsonObject().addProperty("net_wt", ""); return null; });
        Activity cart = openCart(ProductCartShortlistV1Activity.class);
        // The row's move button text appears only once the reply has been bound, so the wait ends
        // only when the row is on screen.
        waitUntil("the cart rows", () -> texts(cart.getWindow().getDecorView()).toString().contains("MOVE TO SHORTLIST"));
        assertTrue(backend.called("Cart/FetchCartList"));
        java.util.List<String> t = texts(cart.getWindow().getDecorView());
        assertEquals("2", t.get(t.indexOf("Qty") + 1)); // the row's values beside their labels
        assertEquals("-", t.get(t.indexOf("Net Wt") + 1)); // an empty one as a dash
        // The row's and the footer's buttons are all expected among the texts, whatever their
        // order.
        assertTrue(t.toString(), t.containsAll(java.util.Arrays.asList("Delete", "Finalise", "Continue Shopping")));
        assertTrue(t.toString(), t.contains("Bestseller")); // the product's status badge
        waitUntil("the row's value rows laid out", () -> withText(screen(), "Qty").getHeight() > 0); // not squeezed out by a row filling the list
        assertTrue(png(served(shownUrl(cart.findViewById(com.evravan.jewelflowpro.R.id.product_image))))); // the row's picture
        // Float weights print with one decimal, so the ratio setting "0" gives "2.0:3.0": 2 for
        // the update button and 3 for the delete button.
        assertEquals("2.0:3.0", ((android.widget.LinearLayout.LayoutParams) cart.findViewById(com.evravan.jewelflowpro.R.id.update_button).getLayoutParams()).weight + ":" + ((android.widget.LinearLayout.LayoutParams) cart.findViewById(com.evravan.jewelflowpro.R.id.delete_button).getLayoutParams()).weight);
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // the device goes offline
        // V1's cart page and its shortlist page each check the connection on resume, and each uses
        // its own wording.
        opened.pause().resume(); // left and back: the cart and its shortlist tab each say so
        // The messages of all showing dialogs are collected and compared with containsAll, so the
        // order of the two alerts does not matter.
        waitUntil("both offline alerts", () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(android.R.id.message) != null).map(d -> ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString()).collect(java.util.stream.Collectors.toList()).containsAll(java.util.Arrays.asList("Network connection error", "You dont have internet connection")));
    }

    /**
     * The QR scanner button is on, the shortlist is off and no cart rows are seeded, so the cart
     * button and Finalise meet an empty cart.
     */
    @Test
    public void v1ContinueShoppingOpensTheHomeWithItsDrawerOpen() {
        setting("cart_style", "0");
        setting("show_qr_scanner_in_cart", "Yes");
        setting("enable_shortlist", "No");
        ProductCartShortlistV1Activity v1 = (ProductCartShortlistV1Activity) openCart(ProductCartShortlistV1Activity.class);
        assertEquals(1, v1.tabLayout.getTabCount()); // with the shortlist off, the cart's page alone
        screen().findViewWithTag("qr_code_btn").performClick(); // outside session mode the QR button opens the scanner
        // nextStarted returns the intent the screen started next, and its component names the
        // activity that would open.
        assertEquals(com.evravan.jewelflowpro.feature_cart_qr.CartQrCodeScanner.class.getName(), nextStarted().getComponent().getClassName());
        // The cart button is the bar's second-to-last child, just before the menu button.
        v1.cartLayout.getChildAt(v1.cartLayout.getChildCount() - 2).performClick(); // the cart button, on the empty cart
        assertEquals("Your cart is empty", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        tap(withText(screen(), "Continue Shopping"));
        // openNext creates and shows the activity the last intent started, here the home screen.
        com.evravan.jewelflowpro.feature_home.MainActivity home = openNext();
        // Continue Shopping's intent makes home open its drawer at the START edge.
        assertTrue(home.drawerLayout.isDrawerOpen(androidx.core.view.GravityCompat.START));
    }

    /**
     * The backend holds a row, but the device goes offline after login and before the cart opens,
     * so the screen never receives it.
     */
    @Test
    public void v1CartOpenedOfflineSaysItsFinaliseHasAnEmptyCart() {
        setting("cart_style", "0");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        com.evravan.jewelflowpro.feature_home.MainActivity home = startLoggedIn(RETAILER, PASS);
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // the device goes offline
        openFromHomeBar(home, NavigationTab.CART); // no rows fetched: the footer's Finalise has none to send
        tap(withText(screen(), "Finalise"));
        assertEquals("Your cart is empty", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Finalize must never reach the backend when the cart has no rows to send.
        assertTrue(!backend.called("Finalize"));
    }

    /**
     * The shortlist is opened with no wishlist rows seeded.
     */
    @Test
    public void v1EmptyWishlistGreysItsMenuButton() {
        setting("cart_style", "0");
        ProductCartShortlistV1Activity v1 = (ProductCartShortlistV1Activity) openFromHomeBar(NavigationTab.SHORTLIST);
        // The wait covers both the fetch and its handled reply, so the menu button's state is
        // checked after the reply has set it.
        waitUntil("the wishlist's reply", () -> backend.called("Cart/FetchCartList") && repliesHandled());
        android.view.View sort = v1.shortlistLayout.findViewWithTag("sort");
        // Empty, the menu button is both disabled and drawn dimmed.
        assertTrue(!sort.isEnabled() && sort.getAlpha() < 1f);
        assertEquals(android.view.View.INVISIBLE, v1.findViewById(com.evravan.jewelflowpro.R.id.grid_layout).getVisibility()); // the empty picture and words uncovered
    }

    /**
     * One row is in the wishlist and one is in the cart; the menu's add-all action should leave
     * two wishlist rows and no cart rows.
     */
    @Test
    public void v1WishlistMenuMovesTheCartsRowsIntoTheWishlist() {
        setting("cart_style", "0");
        addRow("wishlist", "502", "RG-102", "Diamond Ring Solitaire", "1");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        ProductCartShortlistV1Activity v1 = (ProductCartShortlistV1Activity) openFromHomeBar(NavigationTab.SHORTLIST);
        waitUntil("the wishlist row", () -> withText(screen(), "MOVE TO CART") != null && repliesHandled());
        v1.shortlistLayout.findViewWithTag("sort").performClick();
        android.widget.PopupMenu popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the menu item, so no popup row has to
        // be found and tapped.
        org.robolectric.Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(com.evravan.jewelflowpro.R.id.action_add_all_to_wishlist));
        // Counting both lists checks that the cart's row was moved, not copied.
        waitUntil("the cart's row moved in", () -> rows("cart").size() == 0 && rows("wishlist").size() == 2 && repliesHandled());
    }

    /**
     * Two pieces are seeded; cts "0" drops the carat column from the totals' material table.
     */
    @Test
    public void v1CartButtonShowsTheCartTotals() {
        setting("cart_style", "0");
        setting("show_qr_scanner_in_cart", "Yes"); // a third bar button: the bar's buttons stand in one row, above the rows
        setting("cts", "0"); // the totals' material table without its carat column
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        ProductCartShortlistV1Activity v1 = (ProductCartShortlistV1Activity) openCart(ProductCartShortlistV1Activity.class);
        waitUntil("the cart row", () -> withText(screen(), "MOVE TO SHORTLIST") != null);
        v1.cartLayout.getChildAt(v1.cartLayout.getChildCount() - 2).performClick(); // the cart button, before the menu button
        // The wait checks the labels and the values, since the dialog can appear before its totals
        // are filled in.
        waitUntil("the totals", () -> dialogWith(com.evravan.jewelflowpro.R.id.mainlayout) != null
                && texts(dialogWith(com.evravan.jewelflowpro.R.id.mainlayout).findViewById(com.evravan.jewelflowpro.R.id.mainlayout)).containsAll(java.util.Arrays.asList("Pcs", "2", "Gross Wt", "10.00")));
        java.util.List<String> totals = texts(dialogWith(com.evravan.jewelflowpro.R.id.mainlayout).findViewById(com.evravan.jewelflowpro.R.id.mainlayout));
        // The dialog shows gross weight to two decimals, while the cart screen shows three.
        assertEquals(totals.toString(), "10.00", totals.get(totals.indexOf("Gross Wt") + 1)); // each total beside its label
        int table = com.evravan.jewelflowpro.R.id.material_list_table;
        waitUntil("the material table", () -> dialogWith(table) != null && texts(dialogWith(table).findViewById(table)).size() > 0);
        java.util.List<String> t = texts(dialogWith(table).findViewById(table));
        // The amount is 9.000 g / 10 × 66350 = 0.9 × 66350 = 59715, shown with a rupee sign and a
        // thousands comma.
        assertEquals("[TYPE, WT, PCS, TOTAL, Gold 22K, 9.000, 2, \u20b9 59,715]", t.toString()); // 2 x 4.50 g net at 66350 per 10 g; no carat column
    }

    /**
     * show_app_guide "Yes" makes the intro guide cover the cart on its first opening; the tap on
     * the row's image is only tested after the guide is closed.
     */
    @Test
    public void v1RowImageOpensTheRowsProductPage() {
        setting("cart_style", "0");
        setting("show_app_guide", "Yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        Activity cart = openCart(ProductCartShortlistV1Activity.class);
        assertEquals(android.view.View.VISIBLE, cart.findViewById(com.evravan.jewelflowpro.R.id.intro_fragment).getVisibility()); // the cart's guide, the first time
        ((androidx.fragment.app.FragmentActivity) cart).getSupportFragmentManager().findFragmentById(com.evravan.jewelflowpro.R.id.intro_fragment).requireView().performClick(); // a tap closes it
        waitUntil("the cart row", () -> shownById(screen(), com.evravan.jewelflowpro.R.id.product_image) != null);
        shownById(screen(), com.evravan.jewelflowpro.R.id.product_image).performClick();
        shown = openNext();
        waitUntil("the product page", () -> backend.called("Fullscreen"));
        // lastCall returns the parameters of the most recent Fullscreen call, and they must name
        // the row's product and its table.
        String params = lastCall("Fullscreen");
        assertTrue(params, params.contains("product_id=501") && params.contains("table=design_master"));
        waitUntil("the product", () -> shownById(screen(), com.evravan.jewelflowpro.R.id.product_add_to_cart) != null);
        // recreate builds the cart again through the same controller; the guide stays gone once it
        // has been dismissed.
        assertEquals(android.view.View.GONE, opened.recreate().get().findViewById(com.evravan.jewelflowpro.R.id.intro_fragment).getVisibility()); // for good: the cart made again has none
    }

    /**
     * The row sits in the wishlist, so an update made from its product page must stay in the
     * wishlist table.
     */
    @Test
    public void v1ShortlistRowUpdatedOnItsProductPageStaysInTheShortlist() {
        setting("cart_style", "0");
        addRow("wishlist", "501", "RG-101", "Gold Ring Classic", "2");
        openFromHomeBar(NavigationTab.SHORTLIST);
        waitUntil("the shortlist row", () -> shownById(screen(), com.evravan.jewelflowpro.R.id.product_image) != null);
        shownById(screen(), com.evravan.jewelflowpro.R.id.product_image).performClick();
        shown = openNext();
        waitUntil("the product", () -> shownById(screen(), com.evravan.jewelflowpro.R.id.product_submit) != null && repliesHandled());
        shownById(screen(), com.evravan.jewelflowpro.R.id.product_submit).performClick();
        waitUntil("the update", () -> backend.called("Cart/UpdateCart") && repliesHandled());
        // Every recorded UpdateCart call is checked, not only the last one, so no update may go to
        // any other table.
        for (String[] c : backend.calls()) if (c[0].equals("Cart/UpdateCart")) assertTrue(c[1], c[1].contains("table=temp_wishlist"));
        assertEquals("2", ((com.google.gson.JsonObject) rows("wishlist").get(0)).get("quantity").getAsString()); // the page started from the row's quantity
        shown = opened.pause().resume().get(); // back on the shortlist: the row's delete
        // The wait also requires the row's wishlist mark, so the later check that the mark is gone
        // shows that the delete removed it.
        waitUntil("the row's delete", () -> shownById(screen(), com.evravan.jewelflowpro.R.id.delete_button) != null && repliesHandled() && AppDataManager.isInWishlist("design_master", "501"));
        shownById(screen(), com.evravan.jewelflowpro.R.id.delete_button).performClick();
        // The delete must empty the stored wishlist and also clear the mark held by
        // AppDataManager.
        waitUntil("the deleted row and its mark", () -> rows("wishlist").isEmpty() && !AppDataManager.isInWishlist("design_master", "501"));
    }

    /**
     * The paging setting selects V3. Its cart message popup comes first and is dismissed before
     * the grouped data is awaited.
     */
    @Test
    public void v3ShowsTheCartGroupsOfTheStandIn() {
        setting("show_cartVC_with_paging_options", "Yes");
        setting("cart_popup_msg", "Rates change daily");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        Activity cart = openCart(ProductCartShortlistV3Activity.class);
        android.view.View popup = dialogWith(com.evravan.jewelflowpro.R.id.dialog_message).getWindow().getDecorView(); // the company's cart message first
        assertEquals("Rates change daily", ((android.widget.TextView) popup.findViewById(com.evravan.jewelflowpro.R.id.dialog_message)).getText().toString());
        popup.findViewById(com.evravan.jewelflowpro.R.id.positive_button).performClick();
        waitUntil("the cart groups", () -> backend.called("Cart/FetchCartListGroupedData"));
        // The gross total "10.00" appears once the group totals are bound, so the texts are read
        // after that.
        waitUntil("the group totals", () -> texts(cart.getWindow().getDecorView()).toString().contains("10.00"));
        java.util.List<String> t = texts(cart.getWindow().getDecorView());
        assertEquals(t.toString(), "10.000 gms", t.get(t.indexOf("Gross Wt") + 1)); // the total beside its label
        assertEquals(t.toString(), "9.000 gms", t.get(t.indexOf("Net Wt") + 1)); // 2 x 4.50 g net
        // No stone_wt is added in this test, so the material total is zero.
        assertEquals(t.toString(), "0.000 cts", t.get(t.indexOf("Material Wt") + 1)); // no stones, in carats
        assertTrue(t.toString(), t.contains("Order note")); // the note's tap target has a word
        tap(withText(screen(), "Totals")); // the totals bar opens the cart total dialog
        waitUntil("the totals", () -> dialogWith(com.evravan.jewelflowpro.R.id.mainlayout) != null);
        backButtonLeaves(cart);
    }

    /**
     * Two rows are seeded, 2 ring pieces and 1 necklace. show_named_wishlist_app replaces the
     * wishlist tab and the row's move to the plain wishlist.
     */
    @Test
    public void v2GroupByCategoryRegroupsTheCart() {
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        addRow("cart", "503", "NK-201", "Temple Necklace", "1");
        setting("show_named_wishlist_app", "Yes");
        Activity cart = openCart(ProductCartShortlistV2Activity.class);
        assertEquals(1, ((ProductCartShortlistV2Activity) cart).tabLayout.getTabCount()); // the named wishlists stand for the wishlist tab
        waitUntil("the cart rows", () -> texts(screen()).toString().contains("3 pcs") && repliesHandled()); // the resume's second fetch too: a late reply would regroup by master
        tap(withText(screen(), "Category"));
        waitUntil("the category groups", () -> texts(screen()).containsAll(java.util.Arrays.asList("Gold Rings", "Temple Necklaces")));
        java.util.List<String> t = texts(screen());
        // The item count is 2 + 1 = 3 pieces.
        assertEquals(t.toString(), "3", t.get(t.indexOf("Items") + 1)); // both groups' pieces
        assertEquals(t.toString(), "15.000 gms", t.get(t.indexOf("Gross Wt") + 1));
        // Taking away the ring row's 10.000 g gross and 9.000 g net leaves 5.000 g and 4.500 g for
        // the necklace row.
        assertEquals(t.toString(), "13.500 gms", t.get(t.indexOf("Net Wt") + 1));
        // The call count is taken first, so the wait below only looks at the calls made by the
        // resume.
        int fetches = backend.calls().size();
        opened.pause().resume(); // left and back: the reload keeps the picked grouping
        waitUntil("the reload", () -> repliesHandled() && backend.calls().subList(fetches, backend.calls().size()).stream().anyMatch(c -> c[0].equals("Cart/FetchCartListGrouped")));
        waitUntil("the category groups again", () -> texts(screen()).containsAll(java.util.Arrays.asList("Gold Rings", "Temple Necklaces")));
        // The count is taken again so the pull's own fetch is told apart from the resume's fetch.
        int beforePull = backend.calls().size();
        pull(screen().findViewById(com.evravan.jewelflowpro.R.id.swipeRefreshLayout)); // a pull keeps it too
        waitUntil("the pulled reload by category", () -> repliesHandled() && backend.calls().subList(beforePull, backend.calls().size()).stream().anyMatch(c -> c[0].equals("Cart/FetchCartListGrouped")) && texts(screen()).containsAll(java.util.Arrays.asList("Gold Rings", "Temple Necklaces")));
        tap(withText(screen(), "Gold Rings"));
        waitUntil("the group's row", () -> withText(screen(), "RG-101") != null);
        // shownById returns null when no view with that id is shown.
        assertEquals(null, shownById(screen(), com.evravan.jewelflowpro.R.id.shortListTextView)); // no move to the plain wishlist: the named wishlists stand for it
        ((ProductCartShortlistV2Activity) cart).cartLayout.getChildAt(((ProductCartShortlistV2Activity) cart).cartLayout.getChildCount() - 1).performClick(); // the bar's last button deletes all in place of the wishlist menu
        dialogWith("the question", com.evravan.jewelflowpro.R.id.positive_button).findViewById(com.evravan.jewelflowpro.R.id.positive_button).performClick();
        // Both the emptied store and the toast are required, so the wait ends only after the reply
        // has been handled.
        waitUntil("the emptied cart", () -> rows("cart").isEmpty() && "Cart reset".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The xlarge-land qualifier gives V3 its two-pane layout, with the groups on one side and the
     * tapped group's products in the detail pane.
     */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void v3OnATabletShowsTheTappedGroupsProductsInTheDetailPane() {
        setting("show_cartVC_with_paging_options", "Yes");
        // The labour type added to a seeded product creates a Casting group; tapping it should
        // show only the necklace in the pane.
        backend.locked(() -> { company().list("products").get(2).getAsJsonObject().addProperty("labour_type", "Casting"); return null; });
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2");
        addRow("cart", "503", "NK-201", "Pearl Necklace", "1");
        ProductCartShortlistV3Activity v3 = (ProductCartShortlistV3Activity) openCart(ProductCartShortlistV3Activity.class);
        waitUntil("the first group's pane", () -> pane().contains("Gold Ring Classic"));
        tap(withText(screen(), "Casting"));
        waitUntil("the tapped group's pane", () -> pane().contains("Pearl Necklace"));
        assertTrue(!pane().contains("Gold Ring Classic"));
        // The tapped group's parent row is filled with an opaque white ColorDrawable.
        assertEquals(0xFFFFFFFF, ((android.graphics.drawable.ColorDrawable) ((android.view.View) withText(screen(), "Casting").getParent()).getBackground()).getColor()); // the tapped group is marked
        tap(withText(screen(), "Category")); // grouped by category, the pane reads its rows by category too
        waitUntil("the first category's pane", () -> pane().contains("Gold Ring Classic"));
        assertEquals(1, ((app.cart.shortlist.CartShortlistFragment) v3.pagerAdapter.items.get(0)).selectionDialog.selectedIndex); // the reply marks Category picked
        tap(withText(screen(), "Temple Necklaces")); // a tapped category's pane reads its rows by category too
        waitUntil("the tapped category's pane", () -> pane().contains("Pearl Necklace"));
        // The search starts from the row's code text inside the pane and climbs the parents until
        // it reaches the view that holds the row's move icon.
        android.view.View row = withText(shownById(screen(), com.evravan.jewelflowpro.R.id.containerText), "NK-201");
        while (row.findViewById(com.evravan.jewelflowpro.R.id.moveIcon) == null) row = (android.view.View) row.getParent();
        row.findViewById(com.evravan.jewelflowpro.R.id.moveIcon).performClick(); // the tapped category's last row removed
        dialogWith("the question", com.evravan.jewelflowpro.R.id.positive_button).findViewById(com.evravan.jewelflowpro.R.id.positive_button).performClick();
        // Once the tapped category's only row is removed, the pane falls back to the first
        // category's rows.
        waitUntil("the first category's pane again", () -> pane().contains("Gold Ring Classic"));
    }

    /** The texts of the V3 cart's detail pane. */
    private java.util.List<String> pane() {
        // The pane is null before it is laid out or when it is not shown.
        android.view.View pane = shownById(screen(), com.evravan.jewelflowpro.R.id.containerText);
        // An empty list lets the waits' contains checks keep polling instead of failing on a null
        // view.
        return pane == null ? new java.util.ArrayList<>() : texts(pane);
    }
}
