/*
 * Robolectric tests of the KAM order listing screen as karigar and salesperson see it, driven
 * through the test backend that the base class supplies. Each test places orders through
 * placeOrder or direct posts, opens the listing, and waits with waitUntil or settle until the list
 * requests are answered. It then checks the bound views, the parameters recorded on the last
 * request, and the statuses the backend stored. backend.on swaps the reply for later calls of one
 * endpoint. The AppState singleton and the backend's store are shared, so tests that change them
 * do so before the step that reads them.
 */
package com.evravan.jewelflowpro.kam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.catalogue.AppState;
import app.dialogs2.LoaderDialog;
import backend.Reply;
import android.view.View;
import android.widget.EditText;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The backend, the app, and the helpers used unqualified here (waitUntil, settle, row, tab,
 * nextStarted, lastCall, storedStatus) come from KamTestBase.
 */
public class KamListingTest extends KamTestBase {

    /**
     * Two orders are placed: one with quantity 2 and no weight, and one posted with quantity 1 and
     * a 4 to 5.5 weight range. This sets the totals checked below.
     */
    @Test
    public void karigarLoginOpensHisOrderListWithStatusTabs() throws Exception {
        setting("Jewelkam_order_listing_row_size", ""); // no row size set: ten a page
        placeOrder("1", "2");
        post("Kam/order", "user_id=102&device_type=android&cat_id=2&quantity=1&from_wt=4&to_wt=5.5");
        KamOrderListing listing = karigarListing();
        waitUntil("orders", () -> listing.getOrderList().size() == 2);
        // The empty row-size setting is what makes the request carry page_size=10. The karigar
        // flag and sort 0 are sent with it.
        assertTrue(lastCall("Kam/kam_order_list"), lastCall("Kam/kam_order_list").contains("is_karigar=yes") && lastCall("Kam/kam_order_list").contains("sort=0") && lastCall("Kam/kam_order_list").contains("page_size=10"));
        assertEquals("2", listing.getBinding().tvTotalOrders.getText().toString());
        // 3 is the sum of the two orders' quantities, 2 plus 1.
        assertEquals("3", listing.getBinding().tvTotalQuantity.getText().toString());
        // Only the posted order has a range, and it is shown with three decimals: 4 becomes 4.000
        // and 5.5 becomes 5.500.
        assertEquals("4.000 - 5.500 gms", listing.getBinding().tvTotalWeight.getText().toString());
        // Two orders at ten a page fill a single page.
        assertEquals("Page 1 of 1", listing.getBinding().pageBar.textViewPageNo.getText().toString());
        assertTrue(!listing.getBinding().pageBar.textViewPageNo.isEnabled()); // one page: no page picker
        // The karigar's list offers no button for placing a new order.
        assertEquals(View.GONE, listing.getBinding().btnNewOrder.getVisibility());
        android.view.Menu menu = listing.getToolbarHelper().toolbar.getMenu();
        assertTrue(!menu.findItem(R.id.menu_filter).isVisible() && menu.findItem(R.id.menu_account).isVisible()); // his account, no filter
        assertEquals("JewelFLow", ((TextView) listing.findViewById(R.id.title)).getText().toString()); // no navigation_title_string: the fallback, not the KAM title
        // the first order was placed without a weight: its row names none
        String details = ((TextView) row(listing, 0).findViewById(R.id.kam_row_details)).getText().toString();
        assertTrue(details, details.startsWith("Rings | ") && details.endsWith(" pcs")); // its category first
        // Only the tab count's lower bound and the first tab's label are checked, not every
        // status's name.
        assertTrue(listing.getStatusList().size() >= 4);
        assertEquals("Pending (2)", ((TextView) tab(listing, 0)).getText().toString()); // the tab's order count
        assertEquals(android.graphics.Color.parseColor("#856404"), ((TextView) tab(listing, 0)).getCurrentTextColor()); // in its badge's text colour
        assertEquals(android.graphics.Typeface.BOLD, ((TextView) tab(listing, 0)).getTypeface().getStyle()); // the open tab
        // Row 0 is the first order placed, numbered KAM-1001, still in its pending status.
        assertEquals("KAM-1001 Pending", ((TextView) row(listing, 0).findViewById(R.id.kam_row_order_no)).getText() + " " + ((TextView) row(listing, 0).findViewById(R.id.kam_row_status)).getText());
        // each row's picture, whose tap opens the order's images, is shown
        assertTrue(((android.widget.ImageView) row(listing, 0).findViewById(R.id.kam_row_image)).getDrawable() != null);
        // The started intent's "order" extra is compared by id with the second listed order, so a
        // tap on row 1 must not open row 0's order.
        row(listing, 1).performClick(); // the last row opens its own order
        assertEquals(listing.getOrderList().get(1).id, ((com.evravan.jewelflowpro.common.models.KamOrder) nextStarted().getParcelableExtra("order")).id);
    }

    /** Back on the list with the retry flag set, it reloads; a reply with an error and no totals shows the error, and zeros instead of the totals shown before. */
    @Test
    public void aReloadAnsweredWithAnErrorShowsItAndZeroTotals() throws Exception {
        // One pending order with quantity 2, loaded once before the backend is switched to error
        // replies.
        placeOrder("1", "2");
        KamOrderListing listing = karigarListing();
        waitUntil("the order", () -> listing.getOrderList().size() == 1);
        // From here every list request gets a body with only an error field and no orders or
        // totals.
        backend.on("Kam/kam_order_list", request -> Reply.json("{\"error\":\"No orders found\"}"));
        // The call count taken now lets settle tell the reload's request apart from the first
        // load.
        int loads = calls("Kam/kam_order_list");
        AppState.getInstance().isRetryable = true; // as the KAM feedback's thanks leaves it
        // Resuming the activity by hand is what starts the reload here, because the retry flag is
        // set just before.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(listing);
        // Waiting for a new call and for every reply to be handled makes sure the error reply has
        // reached the views before they are read.
        settle("the reload", () -> calls("Kam/kam_order_list") > loads && repliesHandled());
        assertEquals("No orders found 0 0", listing.getBinding().tvError.getText() + " " + listing.getBinding().tvTotalOrders.getText() + " " + listing.getBinding().tvTotalQuantity.getText());
    }

    @Test
    public void anOrderWhoseKarigarHasNoEmailIsListedAndAPullShowsANewOne() throws Exception {
        // The store is changed under the backend's lock, dropping the email from the first karigar
        // record before any order is placed.
        backend.locked(() -> backend.store().company("DEMOCOMPANY").list("kam_vendors").get(0).getAsJsonObject().remove("vendor_email_id")); // the karigar form asks none
        placeOrder("1", "1");
        KamOrderListing listing = karigarListing();
        waitUntil("the order", () -> listing.getOrderList().size() == 1);
        placeOrder("1", "2"); // another meanwhile: the list's pull shows it and its spinner stops
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = listing.getBinding().swipeRefresh;
        // The spinner is set showing first, so the wait can check that handling the pull's reply
        // turns it off.
        swipe.setRefreshing(true);
        pull(swipe);
        waitUntil("both orders", () -> listing.getOrderList().size() == 2 && !swipe.isRefreshing());
    }

    /** A pull whose list request fails leaves no rows standing: the list gives way to its empty note. */
    @Test
    public void aFailedPullShowsTheEmptyNote() throws Exception {
        placeOrder("1", "2");
        KamOrderListing listing = karigarListing();
        // Waiting for the list to be visible as well makes the later GONE a real change, not the
        // state before the first load.
        waitUntil("the order", () -> listing.getOrderList().size() == 1 && listing.getBinding().rvPastCustomOrder.getVisibility() == View.VISIBLE);
        // Every later list request fails with HTTP 500.
        backend.on("Kam/kam_order_list", request -> Reply.status(500, "down"));
        int loads = calls("Kam/kam_order_list");
        pull(listing.getBinding().swipeRefresh);
        settle("the failed reload", () -> calls("Kam/kam_order_list") > loads && repliesHandled());
        // Both visibilities are joined into one string, so a failure shows the list's and the
        // empty note's states together.
        assertEquals(View.GONE + " " + View.VISIBLE, listing.getBinding().rvPastCustomOrder.getVisibility() + " " + listing.getBinding().llNoData.getVisibility());
    }

    /** The karigar's list of this many orders (quantities 1, 2, ...), one row per page. */
    KamOrderListing karigarListingOfOrdersOnePerPage(int orders) throws Exception {
        // A row size of "1" gives one order per page, so N orders make N pages.
        setting("Jewelkam_order_listing_row_size", "1");
        // Quantities run 1, 2, ... in order of placing, so a page's single row tells which order
        // it holds.
        for (int quantity = 1; quantity <= orders; quantity++) placeOrder("1", String.valueOf(quantity));
        return karigarListing();
    }

    @Test
    public void pagingMovesToTheNextPageAndBack() throws Exception {
        KamOrderListing listing = karigarListingOfOrdersOnePerPage(2);
        assertEquals("Page 1 of 2", listing.getBinding().pageBar.textViewPageNo.getText().toString());
        // An alpha below 1 is how the page bar dims an arrow that cannot move.
        assertTrue(listing.getBinding().pageBar.ivPrev.getAlpha() < 1 && listing.getBinding().pageBar.ivNext.getAlpha() == 1); // Prev dimmed
        listing.getBinding().pageBar.ivNext.performClick();
        // The page parameter is zero-based: the second page is requested as page=1.
        waitUntil("page 2", () -> lastCall("Kam/kam_order_list").contains("page=1") && "2".equals(listing.getOrderList().get(0).quantity));
        assertEquals("Page 2 of 2", listing.getBinding().pageBar.textViewPageNo.getText().toString());
        assertTrue(listing.getBinding().pageBar.ivNext.getAlpha() < 1 && listing.getBinding().pageBar.ivPrev.getAlpha() == 1); // Next dimmed
        // No request is waited for here; the label read right after shows the page stayed put.
        listing.getBinding().pageBar.ivNext.performClick(); // the last page: Next stays
        assertEquals("Page 2 of 2", listing.getBinding().pageBar.textViewPageNo.getText().toString());
        listing.getBinding().pageBar.ivPrev.performClick();
        waitUntil("page 1", () -> "1".equals(listing.getOrderList().get(0).quantity));
        assertEquals("Page 1 of 2", listing.getBinding().pageBar.textViewPageNo.getText().toString());
        listing.getBinding().pageBar.ivPrev.performClick(); // the first page: Prev stays
        assertEquals("Page 1 of 2", listing.getBinding().pageBar.textViewPageNo.getText().toString());
    }

    /** The third page's only order accepted from its detail: the list, told of it, goes back to the last page left, the second. */
    @Test
    public void acceptingTheLastPagesOnlyOrderTakesTheListBackAPage() throws Exception {
        // Three orders at one a page make three pages; the test walks to the third.
        KamOrderListing listing = karigarListingOfOrdersOnePerPage(3);
        listing.getBinding().pageBar.ivNext.performClick();
        waitUntil("page 2", () -> lastCall("Kam/kam_order_list").contains("page=1") && "2".equals(listing.getOrderList().get(0).quantity));
        listing.getBinding().pageBar.ivNext.performClick();
        // The third page goes out as page=2.
        waitUntil("page 3", () -> lastCall("Kam/kam_order_list").contains("page=2") && "3".equals(listing.getOrderList().get(0).quantity));
        // Opens the detail of the third order, the one with quantity 3.
        row(listing, 0).performClick();
        android.content.Intent opened = nextStarted();
        com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity track = open(opened);
        // Update opens a date picker; its positive button confirms the date and accepts the order.
        track.updateButton.performClick();
        ((android.app.DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the detail closed", track::isFinishing);
        // Robolectric does not return the finished detail's result by itself, so receiveResult
        // hands its result intent to the listing.
        shadowOf(listing).receiveResult(opened, android.app.Activity.RESULT_OK, shadowOf(track).getResultIntent());
        // Once one of the three orders is accepted, two pending orders remain at one a page, so
        // only two pages exist. The list lands on the second page, whose order has quantity 2.
        waitUntil("the order left on page 2", () -> repliesHandled() && listing.getOrderList().size() == 1 && "2".equals(listing.getOrderList().get(0).quantity));
        assertEquals("Page 2 of 2", listing.getBinding().pageBar.textViewPageNo.getText().toString());
    }

    /** Android re-creates the list after the process died: the settings App.recoverState restores give its page size. */
    @Test
    public void listRecreatedAfterTheProcessDiedKeepsItsPageSize() throws Exception {
        KamOrderListing listing = karigarListingOfOrdersOnePerPage(2);
        // Pausing lets the activity save its state before the singleton is dropped.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(listing); // the state is saved
        // Clearing the static instance leaves the app state empty, as a fresh process would find
        // it.
        AppState.instance = null; // the process dies
        // The new activity is built from the old intent, so only restored settings can bring back
        // the page size of 1.
        KamOrderListing again = org.robolectric.Robolectric.buildActivity(KamOrderListing.class, listing.getIntent()).setup().get();
        waitUntil("the order list", () -> !again.getOrderList().isEmpty() && repliesHandled());
        // Two orders still make two pages, so the row size of 1 survived the restore.
        assertEquals("Page 1 of 2", again.getBinding().pageBar.textViewPageNo.getText().toString());
    }

    @Test
    public void karigarAcceptsTheSelectedOrders() throws Exception {
        // Two rows a page over three orders of quantity 1 each.
        setting("Jewelkam_order_listing_row_size", "2");
        placeOrder("1", "1");
        placeOrder("1", "1");
        placeOrder("1", "1");
        KamOrderListing listing = karigarListing();
        waitUntil("orders", () -> listing.getOrderList().size() == 2);
        assertEquals("Page 1 of 2", listing.getBinding().pageBar.textViewPageNo.getText().toString()); // 3 orders, 2 a page
        // A long press starts selection with row 0, and a plain tap then adds row 1.
        row(listing, 0).performLongClick();
        row(listing, 1).performClick();
        row(listing, 1).findViewById(R.id.kam_row_image).performClick(); // while picking, a tap on the picture unpicks the row
        row(listing, 1).performLongClick(); // and a long press picks it again, keeping the first pick
        assertEquals(View.VISIBLE, listing.getBinding().btnAcceptOrder.getVisibility());
        listing.getBinding().btnAcceptOrder.performClick();
        // Status "2" marks an accepted order. Order 2 is waited on, and order 1 is then checked
        // directly.
        waitUntil("accepted", () -> "2".equals(storedStatus("2")));
        assertEquals("2", storedStatus("1"));
        // Order 3, on the second page and never picked, keeps status "1".
        assertEquals("1", storedStatus("3"));
        waitUntil("the list reloaded", () -> listing.getOrderList().size() == 1); // only the third is still pending
        assertEquals("2 order(s) accepted", ShadowToast.getTextOfLatestToast());
        // Both picks are accepted in one bulk request that carries the device type.
        assertTrue(lastCall("Kam/karigar_accept_order_bulk").contains("device_type=android"));
        // Order 3 is cancelled on the backend behind the listing's back, so the row still shows it
        // when it is picked.
        post("Kam/updateOrderStatus", "order_id=3&status=6"); // the one left is cancelled meanwhile: accepting it is refused
        row(listing, 0).performLongClick();
        listing.getBinding().btnAcceptOrder.performClick();
        // The refusal comes as a toast after the bulk request is answered, hence the wait.
        waitUntil("the refusal", () -> "No pending order to update".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void acceptShowsOnlyWhileAnOrderIsSelected() throws Exception {
        placeOrder("1", "1");
        KamOrderListing listing = karigarListing();
        waitUntil("orders", () -> listing.getOrderList().size() == 1);
        // isShown is used rather than visibility, so a button hidden by its parent would also
        // count as absent.
        assertTrue(!listing.getBinding().btnAcceptOrder.isShown()); // nothing selected: no Accept to tap
        row(listing, 0).performLongClick();
        assertTrue(listing.getBinding().btnAcceptOrder.isShown());
        // The picked row's background is a plain light-grey ColorDrawable.
        assertEquals(android.graphics.Color.LTGRAY, ((android.graphics.drawable.ColorDrawable) row(listing, 0).getBackground()).getColor()); // the picked row marked
        assertEquals(R.drawable.arrow_left, shadowOf(listing.getToolbarHelper().toolbar.getNavigationIcon()).getCreatedFromResId()); // Back out of the pick
        assertTrue(listing.getBinding().tvSelectedCount.isShown() && "1 Order(s) Selected".contentEquals(listing.getBinding().tvSelectedCount.getText()));
        // Back is called directly on the activity; the prompt's buttons are found through
        // dialogWith.
        listing.onBackPressed(); // with a pick Back asks first; No keeps the list
        Dialog ask = dialogWith("the prompt", R.id.negative_button);
        assertEquals("All selection will be lost", ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
        ask.findViewById(R.id.negative_button).performClick();
        assertTrue(!listing.isFinishing());
        // A tap on the only picked row unpicks it, and with nothing picked the screen leaves
        // selection mode.
        row(listing, 0).performClick(); // the pick undone leaves selection mode
        assertTrue(!listing.getBinding().btnAcceptOrder.isShown() && !listing.getBinding().tvSelectedCount.isShown());
        assertTrue(listing.getToolbarHelper().toolbar.getNavigationIcon() == null && listing.getToolbarHelper().titleView.getPaddingLeft() > 0); // his list's bar again: no icon, the title inset
        // The row is re-bound after selection mode ends, so the test waits for its view holder
        // before pressing it.
        waitUntil("the row drawn again", () -> listing.getBinding().rvPastCustomOrder.findViewHolderForAdapterPosition(0) != null);
        row(listing, 0).performLongClick();
        listing.onBackPressed(); // Yes drops the pick and stays on the list
        // Yes clears the pick but does not finish the activity; only a Back with nothing picked
        // does.
        dialogWith("the prompt", R.id.positive_button).findViewById(R.id.positive_button).performClick();
        assertTrue(!listing.getBinding().btnAcceptOrder.isShown() && !listing.isFinishing());
        listing.onBackPressed(); // nothing picked: Back leaves the list unasked
        assertTrue(listing.isFinishing());
    }

    @Test
    public void karigarDeclinesWithARemarkOnly() throws Exception {
        // A single pending order, picked by long press before Decline is tapped.
        placeOrder("1", "1");
        KamOrderListing listing = karigarListing();
        waitUntil("orders", () -> listing.getOrderList().size() == 1);
        row(listing, 0).performLongClick();
        listing.getBinding().btnDeclineOrder.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Done with an empty remark sets an error on the field instead of sending anything.
        d.findViewById(R.id.done).performClick();
        assertEquals("This field cannot be empty", String.valueOf(((EditText) d.findViewById(R.id.extra_note)).getError()));
        waitUntil("the replies", this::repliesHandled);
        // Waiting for all replies first makes this absence meaningful: no decline request was
        // sent.
        assertTrue(!backend.called("Kam/karigar_decline_order"));
        ((EditText) d.findViewById(R.id.extra_note)).setText("Gold rate too high");
        ((EditText) d.findViewById(R.id.extra_note)).setText("  ");
        // A remark of only spaces passes the field's empty check but is refused with a toast.
        d.findViewById(R.id.done).performClick();
        waitUntil("the blank remark refused", () -> "Please enter a remark".equals(ShadowToast.getTextOfLatestToast()));
        // Decline is tapped again to get a fresh dialog for a real remark.
        listing.getBinding().btnDeclineOrder.performClick();
        Dialog d2 = ShadowDialog.getLatestDialog();
        ((EditText) d2.findViewById(R.id.extra_note)).setText("Gold rate too high");
        d2.findViewById(R.id.done).performClick();
        // A valid remark closes the dialog at once, before the backend answers.
        assertTrue(!d2.isShowing());
        // Status "4" is what the backend stores for a declined order.
        waitUntil("declined", () -> "4".equals(storedStatus("1")));
        assertTrue(lastCall("Kam/karigar_decline_order").contains("Gold rate too high") && lastCall("Kam/karigar_decline_order").contains("device_type=android"));
        // With its only order declined, the reloaded list shows its empty note.
        waitUntil("the list reloaded, now empty", () -> listing.getBinding().llNoData.getVisibility() == View.VISIBLE);
        assertEquals("1 order(s) declined", ShadowToast.getTextOfLatestToast());
    }

    /** An order the salesperson places for a client's user (the form's behalf client and user, as the app sends them) is in her KAM list. */
    @Test
    public void anOrderPlacedForAClientsUserIsInHerList() throws Exception {
        // User 102 places the order on behalf of client C1's user 101.
        post("Kam/order", "user_id=102&device_type=android&cat_id=1&quantity=2&behalf_client_id=C1&behalf_user_id=101");
        // Logs in with her credentials to open her listing.
        KamOrderListing listing = listingAs("9876543210", "asha@123");
        waitUntil("her order", () -> listing.getOrderList().size() == 1);
        assertTrue(withText(row(listing, 0), "KAM-1001") != null);
        com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity track = onlyOrderOf(listing);
        assertEquals(View.VISIBLE + " " + View.GONE, track.confirmButton.getVisibility() + " " + track.repeatButton.getVisibility()); // she may cancel it; only its placer may repeat it
        // Karigar 103 accepts the order directly on the backend with a due date, so it moves to
        // the Accepted tab.
        post("Kam/karigar_accept_order", "user_id=103&order_id=1&karigar_due_date=01-01-2030");
        tab(listing, 1).performClick(); // Accepted
        // A default-status flag other than "yes" marks the order as having left its first status.
        waitUntil("the accepted order", () -> listing.getOrderList().size() == 1 && !"yes".equalsIgnoreCase(listing.getOrderList().get(0).isInOrderDefaultStatus));
        row(listing, 0).performClick();
        com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity accepted = openNext();
        assertEquals(View.VISIBLE + " " + View.GONE, accepted.shareButton.getVisibility() + " " + accepted.repeatButton.getVisibility()); // once accepted still not hers to repeat
    }

    @Test
    public void pagePickerAndOrderNoSearchMoveTheList() throws Exception {
        KamOrderListing listing = karigarListingOfOrdersOnePerPage(2);
        // With two pages the page number is clickable; with one page it was disabled.
        assertTrue(listing.getBinding().pageBar.textViewPageNo.isClickable()); // two pages: a touch on the page number reaches it
        listing.getBinding().pageBar.textViewPageNo.performClick();
        // The fragment and its view come up after the click is handled, so both are waited for.
        waitUntil("the page picker", () -> listing.getSupportFragmentManager().findFragmentByTag("PageNo") != null
                && listing.getSupportFragmentManager().findFragmentByTag("PageNo").getView() != null);
        View picker = listing.getSupportFragmentManager().findFragmentByTag("PageNo").getView();
        assertEquals("Done", ((android.widget.TextView) picker.findViewById(R.id.done)).getText().toString());
        assertEquals("of 2", ((android.widget.TextView) picker.findViewById(R.id.tv_qty)).getText().toString()); // the number of pages
        NumberPicker pages = picker.findViewById(R.id.numberPicker);
        // The picker shows zero-padded page numbers and starts on the page being shown.
        assertEquals("01", pages.getDisplayedValues()[pages.getValue() - 1]);
        pages.setValue(1);
        picker.findViewById(R.id.done).performClick();
        // The picked page is requested zero-based, as page=1.
        waitUntil("page 2", () -> lastCall("Kam/kam_order_list").contains("page=1") && "2".equals(listing.getOrderList().get(0).quantity));
        assertEquals("Page 2 of 2", listing.getBinding().pageBar.textViewPageNo.getText().toString());
        assertTrue(listing.getSupportFragmentManager().findFragmentByTag("PageNo") == null); // the picker closed
        // The count lets the test prove that picking the page already shown sends no request.
        int fetches = calls("Kam/kam_order_list");
        listing.getBinding().pageBar.textViewPageNo.performClick();
        waitUntil("the page picker again", () -> listing.getSupportFragmentManager().findFragmentByTag("PageNo") != null
                && listing.getSupportFragmentManager().findFragmentByTag("PageNo").getView() != null);
        listing.getSupportFragmentManager().findFragmentByTag("PageNo").getView().findViewById(R.id.done).performClick(); // the page shown picked
        settle("the picker closed", () -> listing.getSupportFragmentManager().findFragmentByTag("PageNo") == null && repliesHandled());
        assertEquals(fetches, calls("Kam/kam_order_list")); // not fetched again

        assertEquals(View.GONE, listing.getBinding().ivSearchClose.getVisibility()); // shown once a search is made
        listing.getBinding().searchInput.setText("1001");
        // The search runs from the keyboard's action, not on each typed character.
        pressKeyboardAction(listing.getBinding().searchInput);
        // Order number 1001 is the first order placed, the one with quantity 1.
        waitUntil("the order found", () -> lastCall("Kam/kam_order_list").contains("order_no=1001") && listing.getOrderList().size() == 1
                && "1".equals(listing.getOrderList().get(0).quantity));
        // A single match makes a single page, even at one row a page.
        assertEquals("Page 1 of 1", listing.getBinding().pageBar.textViewPageNo.getText().toString());
        assertEquals(View.VISIBLE, listing.getBinding().ivSearchClose.getVisibility());
        listing.getBinding().ivSearchClose.performClick();
        // Closing the search drops order_no from the request and reloads all orders.
        waitUntil("the whole list", () -> !lastCall("Kam/kam_order_list").contains("order_no=1001") && listing.getOrderList().size() == 1);
        // Both orders are back at one a page, so there are two pages again.
        assertEquals("Page 1 of 2", listing.getBinding().pageBar.textViewPageNo.getText().toString());
        assertEquals("", listing.getBinding().searchInput.getText().toString());
    }

    @Test
    public void imagesOfTheSelectedOrdersAreOfferedForSharing() throws Exception {
        // The first order carries two image names; the second is placed without any.
        post("Kam/order", "user_id=102&device_type=android&cat_id=1&quantity=1&image_name=a.jpeg,b.jpeg");
        placeOrder("1", "1");
        KamOrderListing listing = karigarListing();
        waitUntil("orders", () -> listing.getOrderList().size() == 2);
        assertEquals(View.GONE, listing.getBinding().ibShareImage.getVisibility());
        row(listing, 0).findViewById(R.id.kam_row_image).performClick(); // the row's picture opens its images at the first
        android.content.Intent zoom = nextStarted();
        // The zoom intent gets the mode, the name list and a start position of 0.
        assertEquals("kamOrder [a.jpeg, b.jpeg] 0", zoom.getStringExtra("mode") + " " + zoom.getSerializableExtra("img_names") + " " + zoom.getIntExtra("position_vp", -1));
        row(listing, 1).findViewById(R.id.kam_row_image).performClick(); // an order without images opens nothing
        // No activity is started for an order without images.
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
        row(listing, 0).performLongClick();
        row(listing, 1).performClick();
        assertEquals(View.VISIBLE, listing.getBinding().ibShareImage.getVisibility());
        listing.getBinding().ibShareImage.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Orders selected: 2", ((TextView) d.findViewById(R.id.order_selected_text)).getText().toString());
        // Twenty images a page, so the first order's two images fit on a single page.
        assertEquals("Images per page: 20", ((TextView) d.findViewById(R.id.order_page_size)).getText().toString());
        assertEquals("[Page No. 1]", ((app.catalogue.adapter.PageNumberAdapter) ((RecyclerView) d.findViewById(R.id.page_numbers)).getAdapter()).pages.toString());
        // Each selection is a triple of image address, file name and caption. Only the first
        // order's two images are entries, as the second order has none.
        assertEquals(2, listing.filterSelections.size());
        assertTrue(listing.filterSelections.get(0).getFirst(), listing.filterSelections.get(0).getFirst().endsWith("/uploads/kam_order_images/a.jpeg"));
        assertTrue(listing.filterSelections.get(0).getSecond().startsWith("kam_order_1001_"));
        assertTrue(listing.filterSelections.get(0).getThird(), listing.filterSelections.get(0).getThird().startsWith("Order No: 1001 | ") && !shadowOf(d).isCancelable()); // the summary under each picture; only the sheet's buttons close it
        d.findViewById(R.id.cancel).performClick(); // its cancel does
        // The dismissal is posted to the main looper, so it is run before the dialog is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!d.isShowing() && listing.dialog == null);
    }

    @Test
    public void shareSheetKeepsItsShareButtonUnderALongPageList() throws Exception {
        StringBuilder names = new StringBuilder("p0.jpeg");
        // 400 names at twenty a page give the sheet twenty page entries.
        for (int i = 1; i < 400; i++) names.append(",p").append(i).append(".jpeg"); // 20 pages of 20
        post("Kam/order", "user_id=102&device_type=android&cat_id=1&quantity=1&image_name=" + names);
        KamOrderListing listing = karigarListing();
        waitUntil("orders", () -> listing.getOrderList().size() == 1);
        row(listing, 0).performLongClick();
        listing.getBinding().ibShareImage.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The sheet's decor view is the bound the share button must fit within.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView(), share = sheet.findViewById(R.id.create_order);
        // With twenty page entries above it, the share button must still lie within the sheet's
        // bounds.
        assertLiesWithin("the share button lies within the sheet", share, sheet);
        share.performClick();
        // The button is disabled while the batch loads, so a second tap starts no second batch.
        assertTrue(listing.isLoading && !share.isEnabled()); // one batch: a second tap starts none
        // the page's pictures are made off the UI thread and the result comes back to it: the test ends with that
        waitUntil("the page's pictures", () -> !LoaderDialog.getInstance().dialog.isShowing());
        // None of the 400 images was ever stored, so the batch ends with the generic error toast.
        assertEquals(listing.getString(R.string.went_wrong), ShadowToast.getTextOfLatestToast()); // none of them stored: nothing to share
    }
}
