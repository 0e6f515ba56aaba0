package com.evravan.jewelflowpro.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import app.catalogue.AppState;
import backend.Reply;
import app.catalogue.ViewUtils;
import com.evravan.jewelflowpro.feature_order.AllOrders;
import com.evravan.jewelflowpro.feature_order.AllorderNewActivity;
import com.evravan.jewelflowpro.feature_order.OrderDetailV2Activity;
import com.google.gson.JsonObject;
import org.junit.Test;

/** Order listings, opened from My Account's "My Orders" sheet: the new style and the older one, as the setting picks. */
public class OrderListTest extends OrdersTestBase {

    @Test
    public void newListingShowsTheUsersOrdersWithStatusTabs() throws Exception {
        addToCart(ASHA_ID, "502", "Ring 502", "12.300");
        backend.locked(() -> { company().list("cart").get(0).getAsJsonObject().addProperty("which_master", "inventory_master"); return null; });
        placeCartOrder(ASHA_ID, "501");
        backend.locked(() -> { storedOrder("ORD-1001").addProperty("order_date", "2026-03-05 14:30:00"); return null; });
        AllorderNewActivity list = openFromOrdersSheet("App Order");
        waitUntil("the orders", () -> list.orders.size() == 1);
        assertEquals("ORD-1001", list.orders.get(0).orderName);
        assertEquals("Placed", list.orders.get(0).status);
        assertTrue(texts(row(list.orderList, 0)).contains("Ord-1001"));
        assertEquals(View.VISIBLE, list.statusGroupLayout.getVisibility());
        assertEquals("[All, Placed, Dispatched, Cancelled]", list.statusNames.toString());
        // the status label takes the status's colours (the list reads them in the rgb(r,g,b) form)
        android.widget.TextView status = row(list.orderList, 0).findViewById(com.evravan.jewelflowpro.R.id.statusText);
        assertEquals("Placed", String.valueOf(status.getText()));
        assertEquals(android.graphics.Color.rgb(230, 81, 0), status.getCurrentTextColor());
        // a row's totals count every item of the order, its inventory items too (as the order's detail does)
        String t = texts(row(list.orderList, 0));
        assertTrue(t, t.contains("Pcs\n2\nGross Wt\n17.300\n"));
        assertTrue(t, t.contains("Client: Mehta Gold\n") && t.contains("Placed By: Asha Mehta\n05-Mar-2026\n") && t.contains("Delivery Type : Courier\n"));
        assertEquals("8 8 2", row(list.orderList, 0).findViewById(com.evravan.jewelflowpro.R.id.shipToText).getVisibility() + " " + row(list.orderList, 0).findViewById(com.evravan.jewelflowpro.R.id.salesmanText).getVisibility() + " " + ((android.view.ViewGroup) ((android.view.ViewGroup) row(list.orderList, 0).findViewById(com.evravan.jewelflowpro.R.id.rowsContainer)).getChildAt(0)).getChildCount()); // no ship-to or salesman line (the list sends neither); the two totals share their row, no filler
        assertEquals(android.graphics.Color.rgb(255, 243, 224), ((android.graphics.drawable.GradientDrawable) status.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void searchByOrderNumberAsksTheServerForThatOrder() throws Exception {
        placeCartOrder(ASHA_ID, "501");
        placeCartOrder(ASHA_ID, "502");
        AllorderNewActivity list = openFromOrdersSheet("App Order");
        waitUntil("the orders", () -> list.orders.size() == 2);
        assertEquals("ORD-1002", list.orders.get(0).orderName); // newest first, as the server sends them
        assertEquals(View.GONE, list.clearSearchButton.getVisibility()); // shown once a search is made
        list.searchInput.setText("ORD-1002");
        pressKeyboardAction(list.searchInput);
        waitUntil("the search", () -> list.orders.size() == 1);
        assertEquals("ORD-1002", list.orders.get(0).orderName);
        assertEquals(View.VISIBLE, list.clearSearchButton.getVisibility());
        list.clearSearchButton.performClick();
        waitUntil("the whole list again", () -> list.orders.size() == 2);
        backend.on("Orders/order_list", request -> Reply.html("<b>Fatal error</b>")); // a reply that is no list
        int asked = calls("Orders/order_list");
        list.clearSearchButton.performClick();
        waitUntil("the unreadable reply", () -> calls("Orders/order_list") == asked + 1 && repliesHandled());
        assertEquals(View.VISIBLE + " " + View.GONE, list.emptyLayout.getVisibility() + " " + list.listContainer.getVisibility()); // the empty view, not the last rows
    }

    @Test
    public void statusFilterShowsOnlyTheOrdersInThatStatus() throws Exception {
        placeCartOrder(ASHA_ID, "501");
        placeCartOrder(ASHA_ID, "502");
        backend.locked(() -> {
            storedOrder("ORD-1001").addProperty("status_id", "2");
            return null;
        });
        AllorderNewActivity list = openFromOrdersSheet("App Order");
        waitUntil("the orders", () -> list.orders.size() == 2);
        list.searchInput.setText("ORD-1002");
        list.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the search", () -> list.orders.size() == 1);
        // picking a status empties the search box, and the search with it
        list.findViewById(36662 + list.statusNames.indexOf("Dispatched")).performClick();
        waitUntil("the dispatched orders", () -> list.orders.size() == 1 && "ORD-1001".equals(list.orders.get(0).orderName));
        assertEquals("Dispatched", list.orders.get(0).status);
        assertEquals("2", list.statusId);
        backend.on("Orders/order_list", request -> Reply.status(500, "down")); // a status whose list fails to load
        int asked = calls("Orders/order_list");
        list.findViewById(36662 + list.statusNames.indexOf("Placed")).performClick();
        waitUntil("the failed load", () -> calls("Orders/order_list") == asked + 1 && repliesHandled());
        assertEquals(View.VISIBLE + " " + View.GONE, list.emptyLayout.getVisibility() + " " + list.listContainer.getVisibility()); // the empty view, not the last status's orders
    }

    @Test
    public void anOrdersRetailerShowsByNameInTheListAndTheDetail() throws Exception {
        setting("show_cartVC_with_paging_options", "Yes"); // the V3 detail
        placeCartOrder(ASHA_ID, "501");
        backend.locked(() -> {
            storedOrder("ORD-1001").addProperty("retailer", "302"); // the retailer picked on the finalize form
            storedOrder("ORD-1001").addProperty("can_cancel_order", "No"); // dispatched
            return null;
        });
        AllorderNewActivity list = openFromOrdersSheet("App Order");
        waitUntil("the orders", () -> list.orders.size() == 1);
        assertEquals("Kanak Gold", list.orders.get(0).retailer);
        assertTrue(texts(row(list.orderList, 0)).contains("Retailer Kanak Gold"));
        row(list.orderList, 0).performClick();
        OrderDetailV2Activity detail = openNext();
        assertTrue(detail instanceof com.evravan.jewelflowpro.feature_order_v3.OrderDetailV3Activity);
        waitUntil("the order's rows", () -> detail.hasCartData);
        assertEquals("Kanak Gold", String.valueOf(detail.retailerValue.getText()));
        assertEquals(View.GONE, detail.bottomToolbar.getVisibility()); // no Cancel for an order past cancelling
    }

    /** Two clients added through the finalize form's client field; the second, picked in the client search, is the placed order's client in the list. */
    @Test
    public void aClientAddedFromTheFinalizeFormAndPickedInTheSearchIsTheOrdersClient() {
        addFormField("Client", "client_master", "Dropdown");
        backend.locked(() -> { lastFormField().addProperty("required", "1"); return null; }); // asked for
        setting("show_finalise_fields", "Yes");
        com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity form = placeOrderFromCart();
        waitUntil("the client field", () -> form.clientNameViews.containsKey("client_master") && form.textFields.containsKey("contact_person_name"));
        for (String[] client : new String[][]{{"Ravi Gems", "9811100011"}, {"Sona Jewels", "9811100022"}}) {
            ((android.view.ViewGroup) form.clientNameViews.get("client_master").getParent()).getChildAt(1).performClick(); // its "Add" button
            android.content.Intent add = nextStarted();
            com.evravan.jewelflowpro.feature_client.AddClient a = open(add);
            waitUntil("the client form", () -> a.textFields.containsKey("mobile_no"));
            a.textFields.get("company_name").setText(client[0]);
            a.textFields.get("mobile_no").setText(client[1]);
            a.findViewById(com.evravan.jewelflowpro.R.id.btnSubmit).performClick();
            waitUntil("the otp dialog", () -> dialogWith(com.evravan.jewelflowpro.R.id.pincode) != null);
            android.app.Dialog otp = dialogWith(com.evravan.jewelflowpro.R.id.pincode);
            ((com.evravan.jewelflowpro.utils.jfview.JfPinView) otp.findViewById(com.evravan.jewelflowpro.R.id.pincode)).setValue(backend.pendingGstOtp("DEMOCOMPANY", client[1]));
            otp.findViewById(com.evravan.jewelflowpro.R.id.btn_verify).performClick();
            waitUntil("the client saved", a::isFinishing);
            org.robolectric.Shadows.shadowOf(form).receiveResult(add, android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(a).getResultIntent());
        }
        form.clientNameViews.get("client_master").performClick();
        android.content.Intent search = nextStarted();
        com.evravan.jewelflowpro.feature_client.SearchSelectClientActivity s = open(search);
        s.searchInput.setText("sona");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // the search waits 500 ms
        waitUntil("the client found", () -> s.resultsList.getChildCount() == 1);
        s.resultsList.getChildAt(0).performClick();
        org.robolectric.Shadows.shadowOf(form).receiveResult(search, android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(s).getResultIntent());
        fillRequired(form);
        form.submitButton.performClick();
        nextStarted(); // the screen the placed order opens
        AllorderNewActivity list = openFromOrdersSheet("App Order");
        waitUntil("the orders", () -> list.orders.size() == 1);
        assertEquals("Sona Jewels", list.orders.get(0).clientName);
        assertTrue(!texts(row(list.orderList, 0)).contains("Remarks")); // left empty on the form: no attribute line
    }

    /** Scrolled to its end, the list asks for the next page and shows it under the first; a new drag, or a scroll back up, asks again, and a page that fails keeps the rows. */
    @Test
    public void newListingScrolledToItsEndAddsTheNextPage() throws Exception {
        placeOrders(12);
        AllorderNewActivity list = openFromOrdersSheet("App Order");
        waitUntil("the first page", () -> list.orders.size() == 10 && repliesHandled());
        list.orderList.scrollBy(0, 100000);
        waitUntil("the second page under it", () -> list.orders.size() == 12 && repliesHandled());
        assertTrue(lastCall("Orders/order_list"), lastCall("Orders/order_list").matches("(?s).*[{ ]page=1[,}].*"));
        backend.on("Orders/order_list", request -> Reply.status(500, "down")); // the page past them fails
        int asked = calls("Orders/order_list");
        long t = android.os.SystemClock.uptimeMillis(); // a finger drags the list on to its new end: a new drag asks again
        list.orderList.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 0; y -= 20) list.orderList.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400 - y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        list.orderList.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 100, 0, 0));
        waitUntil("the failed page", () -> calls("Orders/order_list") == asked + 1 && repliesHandled());
        assertEquals(View.VISIBLE + " " + View.GONE + " 12", list.listContainer.getVisibility() + " " + list.emptyLayout.getVisibility() + " " + list.orders.size()); // the loaded rows stay, no empty view
        list.orderList.scrollBy(0, -100000); // up and down again: the end asks once more
        list.orderList.scrollBy(0, 100000);
        waitUntil("the next try", () -> calls("Orders/order_list") == asked + 2 && repliesHandled());
    }

    @Test
    public void noOrdersShowsTheEmptyView() {
        AllorderNewActivity list = openFromOrdersSheet("App Order");
        waitUntil("the reply", () -> backend.called("Orders/order_list") && !list.isLoading);
        waitUntil("the empty view", () -> list.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.listContainer.getVisibility());
        assertEquals("No orders found", label(list.findViewById(com.evravan.jewelflowpro.R.id.itemTitle)));
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // the list reopened offline: only told so
        open(list.getIntent());
        assertEquals("You don't have internet connection", ((android.widget.TextView) dialogWith("the offline alert", android.R.id.message).findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void olderListingStyleCountsThenPagesTheOrders() throws Exception {
        setting("all_order_listing_style", "old");
        placeCartOrder(ASHA_ID, "501");
        backend.locked(() -> { storedOrder("ORD-1001").addProperty("retailer", "302"); storedOrder("ORD-1001").addProperty("can_cancel_order", "No"); return null; }); // the retailer picked on the finalize form; dispatched
        AllOrders list = openFromOrdersSheet("App Order");
        waitUntil("the orders", () -> list.allOrders.size() == 1);
        assertEquals(1, list.totalOrderCount);
        assertEquals(View.GONE, list.clearSearchIcon.getVisibility()); // shown while the search box holds text
        assertEquals("ORD-1001", list.allOrders.get(0).voucherNo);
        assertTrue(backend.called("Orders/get_order_count"));
        assertEquals("Last 30 Days", label(list.firstTabButton));
        assertEquals("Older Orders", label(list.secondTabButton));
        assertEquals("All Orders", label(list.findViewById(com.evravan.jewelflowpro.R.id.title)));
        row(list.recyclerView, 0).performClick();
        android.content.Intent detail = nextStarted();
        assertEquals(OrderDetailV2Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(list.allOrders.get(0).id + " Kanak Gold No", detail.getStringExtra("order_id") + " " + detail.getStringExtra("retailer") + " " + detail.getStringExtra("can_cancel_order")); // with its retailer's name and no cancel offer
        assertEquals("ORD-1001 " + backend.locked(() -> storedOrder("ORD-1001").get("order_url").getAsString()), detail.getStringExtra("voucher_no") + " " + detail.getStringExtra("order_url")); // its number for the title and its page
        assertTrue(texts(row(list.recyclerView, 0)).contains("Mehta Gold") && texts(row(list.recyclerView, 0)).contains("Date : " + backend.locked(() -> storedOrder("ORD-1001").get("order_date").getAsString()))); // the row's client and order date
        assertTrue(texts(row(list.recyclerView, 0)).contains("Pcs : ") && row(list.recyclerView, 0).findViewById(com.evravan.jewelflowpro.R.id.txtOrderRemark).getVisibility() == View.GONE); // its totals; no remark line for an order without one
        AppState.getInstance().settingsMap.put("cart_style", "0"); // with the first cart style the row opens the first order detail
        row(list.recyclerView, 0).performClick();
        android.content.Intent v1 = nextStarted();
        assertEquals(com.evravan.jewelflowpro.feature_order.OrderDetailV1Activity.class.getName() + " " + list.allOrders.get(0).id + " ORD-1001", v1.getComponent().getClassName() + " " + v1.getStringExtra("order_id") + " " + v1.getStringExtra("voucher_no"));
        list.secondTabButton.performClick();
        waitUntil("the older tab", () -> list.allOrders.isEmpty() && list.totalOrderCount == 0);
        list.firstTabButton.performClick(); // back to the last 30 days
        waitUntil("the first tab again", () -> list.allOrders.size() == 1 && list.recyclerView.getAdapter().getItemCount() == 1);
        backend.locked(() -> { storedOrder("ORD-1001").addProperty("order_date", "2020-01-05 10:00:00"); return null; }); // now an older order
        list.secondTabButton.performClick();
        waitUntil("the older order", () -> list.allOrders.size() == 1);
        list.firstTabButton.performClick(); // the older tab's rows go
        waitUntil("no recent orders", () -> list.totalOrderCount == 0 && repliesHandled());
        assertEquals(0, list.recyclerView.getAdapter().getItemCount());
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // the list reopened offline: only told so
        open(list.getIntent());
        assertEquals("You don't have internet connection", ((android.widget.TextView) dialogWith("the offline alert", android.R.id.message).findViewById(android.R.id.message)).getText().toString());
    }

    /** On a tablet the older listing has three columns and a thinner tab underline, and V2's cancel prompt is 500 dp wide. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void onATabletTheOlderListingHasThreeColumnsAndDetailV2AWiderPrompt() throws Exception {
        setting("all_order_listing_style", "old");
        placeCartOrder(ASHA_ID, "501");
        AllOrders list = openFromOrdersSheet("App Order");
        waitUntil("the orders", () -> list.allOrders.size() == 1);
        assertEquals(3, ((androidx.recyclerview.widget.GridLayoutManager) list.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(8, ((android.graphics.drawable.LayerDrawable) list.firstTabButton.getBackground()).getLayerInsetBottom(1));
        row(list.recyclerView, 0).performClick();
        OrderDetailV2Activity detail = openNext();
        waitUntil("the order's rows", () -> detail.hasCartData);
        detail.findViewById(com.evravan.jewelflowpro.R.id.btn_cancel).performClick();
        assertEquals(ViewUtils.dpToPx(detail, 500), org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().width);
    }

    @Test
    public void olderListingFilterPickedAfterScrollingShowsEachOrderOnce() throws Exception {
        setting("all_order_listing_style", "old");
        setting("show_cartVC_with_paging_options", "yes");
        placeOrders(25);
        AllOrders list = openFromOrdersSheet("App Order");
        waitUntil("the first page", () -> list.allOrders.size() == 20);
        assertEquals("Order No : ORD-1001", ((android.widget.TextView) row(list.recyclerView, 0).findViewById(com.evravan.jewelflowpro.R.id.txtOrderNo)).getText().toString());
        list.recyclerView.scrollBy(0, 100000);
        waitUntil("the second page", () -> list.allOrders.size() == 25);
        list.findViewById(0x008f39 + 1).performClick(); // Past Enquiries
        settle("the reload", this::repliesHandled);
        assertEquals(20, list.allOrders.size()); // the first page again, not the second page twice
        list.recyclerView.scrollToPosition(0);
        row(list.recyclerView, 0);
        list.recyclerView.scrollBy(0, 100000);
        waitUntil("the second page", () -> list.allOrders.size() == 25);
        assertEquals(25, list.allOrders.stream().map(o -> o.id).distinct().count());
        assertEquals(25, list.allOrders.size());
        list.recyclerView.scrollBy(0, 100000); // all 25 of the count loaded: no page past them is asked
        settle("the end", this::repliesHandled);
        assertTrue(lastCall("Orders"), lastCall("Orders").matches("(?s).*[{ ]page=1[,}].*"));
        list.searchEditText.setText("9002x"); // no match: the list stays as it was
        assertEquals(25, list.recyclerView.getAdapter().getItemCount());
        list.searchEditText.setText("019"); // the loaded orders whose id holds the typed text (9019)
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.clearSearchIcon.getVisibility());
        row(list.recyclerView, 0).performClick();
        assertEquals(com.evravan.jewelflowpro.feature_order_v3.OrderDetailV3Activity.class.getName(), nextStarted().getComponent().getClassName());
        list.clearSearchIcon.performClick(); // the whole list again
        assertEquals(25, list.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, list.clearSearchIcon.getVisibility());
        list.firstTabButton.performClick(); // the tab again: its first page
        waitUntil("the first page again", () -> list.allOrders.size() == 20 && repliesHandled());
        backend.on("Orders", request -> "0".equals(request.param("page")) ? Reply.html("<b>Fatal error</b>") : Reply.status(500, "down")); // the next page fails; a first page comes as no list
        int asked = calls("Orders");
        list.recyclerView.scrollToPosition(0);
        row(list.recyclerView, 0);
        list.recyclerView.scrollBy(0, 100000);
        waitUntil("the failed page", () -> calls("Orders") == asked + 1 && repliesHandled());
        assertEquals(View.VISIBLE + " " + View.GONE + " 20", list.recyclerView.getVisibility() + " " + list.emptyView.getVisibility() + " " + list.recyclerView.getAdapter().getItemCount()); // the loaded rows stay
        list.findViewById(0x008f39 + 1).performClick(); // a filter again: its first page unreadable
        waitUntil("the unreadable first page", () -> calls("Orders") == asked + 2 && repliesHandled());
        assertEquals(View.VISIBLE + " " + View.GONE, list.emptyView.getVisibility() + " " + list.recyclerView.getVisibility()); // the empty view, not the last rows
    }

    @Test
    public void olderListingSearchedThenTheOtherTabShowsThatTabsOrders() throws Exception {
        setting("all_order_listing_style", "old");
        placeCartOrder(ASHA_ID, "501");
        AllOrders list = openFromOrdersSheet("App Order");
        waitUntil("the orders", () -> list.allOrders.size() == 1);
        list.searchEditText.setText(list.allOrders.get(0).id); // the order searched for
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
        list.secondTabButton.performClick(); // the older orders: none
        waitUntil("the older tab", () -> list.totalOrderCount == 0 && repliesHandled());
        assertEquals(0, list.recyclerView.getAdapter().getItemCount()); // not the last tab's order
    }

    /** Places an order of 501 and copies of it, up to this many orders. */
    private void placeOrders(int count) throws Exception {
        placeCartOrder(ASHA_ID, "501");
        backend.locked(() -> {
            JsonObject first = company().list("orders").get(0).getAsJsonObject();
            for (int i = 2; i <= count; i++) {
                JsonObject o = first.deepCopy();
                o.addProperty("id", String.valueOf(9000 + i));
                company().list("orders").add(o);
            }
            return null;
        });
    }
}
