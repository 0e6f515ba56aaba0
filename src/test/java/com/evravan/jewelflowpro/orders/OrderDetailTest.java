package com.evravan.jewelflowpro.orders;

import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.png;
import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.served;
import static com.evravan.jewelflowpro.catalogue.CatalogueTestBase.shownUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import androidx.test.platform.app.InstrumentationRegistry;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import backend.Reply;
import backend.Store;
import com.google.gson.JsonObject;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_order.AllorderNewActivity;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_order.OrderDetailV1Activity;
import com.evravan.jewelflowpro.feature_order.OrderDetailV2Activity;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Order details from a row of the order list: V2 (cart style 1) with cancel and reorder, V1 (other styles) with its status. */
public class OrderDetailTest extends OrdersTestBase {

    private AllorderNewActivity list;

    private <T extends android.app.Activity> T openFirstOrder() throws Exception {
        placeCartOrder(ASHA_ID, "501");
        return openOnlyOrder();
    }

    /** The user's one order, opened from its row in the App Order list. */
    private <T extends android.app.Activity> T openOnlyOrder() throws Exception {
        list = openFromOrdersSheet("App Order");
        waitUntil("the orders", () -> list.orders.size() == 1);
        row(list.orderList, 0).performClick();
        return openNext();
    }

    @Test
    public void detailShowsTheOrderAndCancelWithReasonCancelsIt() throws Exception {
        placeCartOrder(ASHA_ID, "501");
        placeCartOrder(ASHA_ID, "502"); // ORD-1002, opened below from a search
        list = openFromOrdersSheet("App Order");
        waitUntil("the orders", () -> list.orders.size() == 2);
        list.searchInput.setText("ORD-1002");
        list.searchInput.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the search", () -> list.orders.size() == 1);
        row(list.orderList, 0).performClick();
        OrderDetailV2Activity detail = openNext();
        waitUntil("the order's rows", () -> detail.hasCartData);
        assertEquals("ORD-1002", detail.voucherNo);
        assertEquals("Order Details - #ORD-1002", label(detail.findViewById(R.id.title)));
        // the company shows no QR code for past orders (show_qr_code_for_past_orders "No")
        assertFalse(((androidx.appcompat.widget.Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_view_qr).isVisible());
        // the one group opens by itself, 200 ms after the list is shown: the order's ring under it
        row(detail.orderList, 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        assertEquals("Ring 502", detail.cartItems.get(1).item.productName);
        assertTrue(row(detail.orderList, 1).isShown() && png(served(shownUrl(row(detail.orderList, 1).findViewById(R.id.productImageView))))); // the ring's row (it has no remark) and picture
        assertEquals(View.VISIBLE, detail.bottomToolbar.getVisibility());
        assertEquals("Cancel Order", label(detail.findViewById(R.id.btn_cancel)));
        detail.findViewById(R.id.btn_cancel).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // the prompt's button that sends says so; the one that only closes says Close
        assertEquals("Submit", label(prompt.findViewById(R.id.cancel_btn)));
        assertEquals("Close", label(prompt.findViewById(R.id.btn_cancel)));
        ((EditText) prompt.findViewById(R.id.cancel_order_remarks)).setText("Wrong size");
        prompt.findViewById(R.id.cancel_btn).performClick();
        waitUntil("the detail to close", detail::isFinishing);
        assertEquals("3", Store.str(storedOrder("ORD-1002"), "status_id"));
        assertEquals("Wrong size", Store.str(storedOrder("ORD-1002"), "cancel_reason"));
        // back on the list, which empties the search box and reloads the whole list with the new status
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        waitUntil("the list to reload", () -> list.orders.size() == 2 && list.orders.stream().anyMatch(o -> "ORD-1002".equals(o.orderName) && "Cancelled".equals(o.status)));
    }

    /** An order removed from the server after the list showed it: its detail shows neither rows nor totals. */
    @Test
    public void anOrderGoneMeanwhileOpensWithNoRowsOrTotals() throws Exception {
        placeCartOrder(ASHA_ID, "501");
        list = openFromOrdersSheet("App Order");
        waitUntil("the orders", () -> list.orders.size() == 1);
        backend.locked(() -> company().list("orders").remove(0));
        row(list.orderList, 0).performClick();
        OrderDetailV2Activity detail = openNext();
        waitUntil("the refusal", () -> backend.called("Orders/FetchOrderListGrouped") && repliesHandled());
        assertEquals(View.GONE + " " + View.GONE + " " + View.VISIBLE, detail.summarySection.getVisibility() + " " + detail.orderList.getVisibility() + " " + detail.emptyView.getVisibility());
    }

    /** An order left with no items, then a fetch the server fails: each detail shows the empty state. */
    @Test
    public void anOrderWithNoItemsOrAFailedFetchOpensEmpty() throws Exception {
        placeCartOrder(ASHA_ID, "501");
        backend.locked(() -> storedOrder("ORD-1001").getAsJsonArray("items").remove(0));
        list = openFromOrdersSheet("App Order");
        waitUntil("the orders", () -> list.orders.size() == 1);
        for (int fetch = 1; fetch <= 2; fetch++) {
            if (fetch == 2) backend.on("Orders/FetchOrderListGrouped", request -> Reply.status(500, "down"));
            row(list.orderList, 0).performClick();
            OrderDetailV2Activity detail = openNext();
            int sent = fetch;
            waitUntil("the reply", () -> calls("Orders/FetchOrderListGrouped") >= sent && repliesHandled());
            assertEquals(View.GONE + " " + View.GONE + " " + View.VISIBLE, detail.summarySection.getVisibility() + " " + detail.orderList.getVisibility() + " " + detail.emptyView.getVisibility());
        }
    }

    @Test
    public void detailShowsTheSizeAndKaratPickedForTheRow() throws Exception {
        setting("show_qr_code_for_past_orders", "Yes");
        placeCartOrder(ASHA_ID, "501");
        backend.locked(() -> {
            JsonObject row = storedOrder("ORD-1001").getAsJsonArray("items").get(0).getAsJsonObject();
            row.addProperty("size_param", "12"); // the picks the cart row held
            row.addProperty("karat_param", "18K");
            row.addProperty("net_wt", "4.500"); // less than its gross
            row.addProperty("remarks", "Rhodium finish");
            storedOrder("ORD-1001").addProperty("voucher_type", "inventory_master"); // an inventory voucher: no Details item
            return null;
        });
        OrderDetailV2Activity detail = openOnlyOrder();
        waitUntil("the order's rows", () -> detail.hasCartData);
        assertEquals("1 | 5.000 gms | 4.500 gms", detail.itemCountValue.getText() + " | " + detail.grossWtValue.getText() + " | " + detail.netWtValue.getText()); // the order's totals
        assertEquals(View.INVISIBLE, detail.materialSummarySection.getVisibility()); // show_material_summary_pastorder "No"
        assertEquals(View.GONE, detail.retailerSection.getVisibility()); // no retailer on the order: no retailer line
        // the one group opens by itself, 200 ms after the list is shown; its title names the master
        assertEquals("Design", ((android.widget.TextView) row(detail.orderList, 0).findViewById(R.id.titleView)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (com.evravan.jewelflowpro.common.models.CartGroup2.CartParam p : detail.cartItems.get(1).item.params) shown.add(p.label + " " + p.selectedValue);
        assertEquals("[Gross Wt 5.000, Size 12, Karat 18K]", shown.toString());
        row(detail.orderList, 1).findViewById(R.id.productImageView).performClick(); // the ring's picture, full size
        assertEquals("[rg-101.jpg]", String.valueOf(((com.evravan.jewelflowpro.feature_other.ZoomImage) openNext()).img_names)); // opens on the list's one picture though the row is the second
        assertEquals("Design\n5.000 gms\n1 pcs\n0% W\n|SK-501\nRhodium finish\nGross Wt:\n5.000\nSize:\n12\nKarat:\n18K\n", (texts(row(detail.orderList, 0)) + "|" + texts(row(detail.orderList, 1))).replaceAll("\n+", "\n"));
        assertTrue(row(detail.orderList, 0).findViewById(R.id.subtotalView).isShown() && row(detail.orderList, 0).findViewById(R.id.iconView).getRotation() == 180f);
        row(detail.orderList, 0).findViewById(R.id.cartSummarySectionView).performClick(); // a second tap folds the group
        assertEquals(1, detail.cartItems.size());
        assertTrue(((androidx.appcompat.widget.Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_view_qr).isVisible()); // offered by the setting
        assertFalse(((androidx.appcompat.widget.Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.finalize_order).isVisible());
        shadowOf(detail).clickMenuItem(R.id.action_view_qr); // the order's page as a QR code
        assertEquals(Store.str(storedOrder("ORD-1001"), "order_url"), nextStarted().getStringExtra("imgUrl"));
        shadowOf(detail).clickMenuItem(R.id.external_open_btn);
        assertEquals(Store.str(storedOrder("ORD-1001"), "order_url"), nextStarted().getDataString()); // and opened outside the app
        detail.findViewById(36665 + 1).performClick(); // group by Category: the server marks the choice it grouped by
        waitUntil("grouped by category", () -> repliesHandled() && "1".equals(detail.groupByOptions.get(1).isSelected));
        assertEquals(detail.groupByOptions.get(1).caption, detail.groupByView.getSelectedValue()); // the bar keeps the choice
    }

    @Test
    public void openingAnotherGroupFoldsTheOneOpen() throws Exception {
        addToCart(ASHA_ID, "502", "Ring 502", "5.000");
        backend.locked(() -> { company().list("cart").get(0).getAsJsonObject().addProperty("which_master", "inventory_master"); return null; }); // a stock row: a group of its own
        OrderDetailV2Activity detail = openFirstOrder();
        waitUntil("the order's rows", () -> detail.hasCartData);
        row(detail.orderList, 0).findViewById(R.id.cartSummarySectionView).performClick(); // the first group opens
        row(detail.orderList, 2).findViewById(R.id.cartSummarySectionView).performClick(); // then the second, below the first one's row
        assertEquals(0f, row(detail.orderList, 0).findViewById(R.id.iconView).getRotation(), 0f); // the first one's arrow folds with it
    }

    @Test
    public void cancelWithoutReasonSendsNothing() throws Exception {
        setting("show_material_summary_pastorder", "Yes");
        OrderDetailV2Activity detail = openFirstOrder();
        View cancel = detail.findViewById(R.id.btn_cancel);
        waitUntil("the order's rows", () -> detail.hasCartData);
        assertEquals("0.000 gms\n\u20b9 0\n0.00\n0.000 cts\n", texts(detail.materialSummarySection)); // the material summary the company shows
        assertTrue(cancel.getHeight() >= cancel.getMinimumHeight() && cancel.getMinimumHeight() > 0); // not squeezed under the rows
        cancel.performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancel_order_remarks)).setText("  "); // spaces only
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cancel_btn).performClick();
        assertEquals("Enter Reason for cancellation", ShadowToast.getTextOfLatestToast());
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("Orders/cancel_order"));
        assertEquals("1", Store.str(storedOrder("ORD-1001"), "status_id"));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.action_close).performClick(); // the prompt's close icon
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** The material summary: the rows' stone weights and amounts summed (an unreadable one as 0) and the mean of their positive material percents. */
    @Test
    public void materialSummarySumsTheStonesAndAveragesThePercents() throws Exception {
        setting("show_material_summary_pastorder", "Yes");
        addToCart(ASHA_ID, "502", "Ring 502", "5.000");
        addToCart(ASHA_ID, "503", "Ring 503", "5.000");
        placeCartOrder(ASHA_ID, "501");
        backend.locked(() -> {
            String[][] stones = {{"1.25", "1500", "10"}, {"n/a", "n/a", "20"}, {"0", "0", "0"}}; // each row's stone wt, stone amount, material % (0: none)
            for (int i = 0; i < 3; i++) {
                JsonObject row = storedOrder("ORD-1001").getAsJsonArray("items").get(i).getAsJsonObject();
                row.addProperty("stone_wt", stones[i][0]);
                row.addProperty("stone_amt", stones[i][1]);
                row.addProperty("material_percent_param", stones[i][2]);
            }
            return null;
        });
        OrderDetailV2Activity detail = openOnlyOrder();
        waitUntil("the order's rows", () -> detail.hasCartData);
        assertEquals("1.250 gms\n\u20b9 1500\n15.00\n0.000 cts\n", texts(detail.materialSummarySection));
    }

    /** On a tablet V2's cancel prompt is 500 dp wide. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void onATabletDetailV2sCancelPromptIs500dpWide() throws Exception {
        OrderDetailV2Activity detail = openFirstOrder();
        detail.findViewById(R.id.btn_cancel).performClick();
        assertEquals(ViewUtils.dpToPx(detail, 500), ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().width);
    }

    @Test
    public void cancelRefusedByTheServerShowsWhyAndStaysOpen() throws Exception {
        OrderDetailV2Activity detail = openFirstOrder();
        backend.locked(() -> {
            storedOrder("ORD-1001").addProperty("can_cancel_order", "No"); // dispatched meanwhile
            return null;
        });
        detail.findViewById(R.id.btn_cancel).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.cancel_order_remarks)).setText("Late");
        prompt.findViewById(R.id.cancel_btn).performClick();
        waitUntil("the refusal", () -> "This order can no longer be cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
        backend.on("Orders/cancel_order", request -> Reply.status(500, "down")); // then the server fails
        prompt.findViewById(R.id.cancel_btn).performClick();
        waitUntil("the failure", () -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
        prompt.findViewById(R.id.btn_cancel).performClick(); // Close leaves the prompt
        assertFalse(prompt.isShowing());
    }

    @Test
    public void reorderPutsTheOrdersItemsBackInTheCart() throws Exception {
        backend.locked(() -> {
            JsonObject w = new JsonObject();
            w.addProperty("id", backend.store().newId());
            w.addProperty("user_id", ASHA_ID);
            w.addProperty("product_id", "502");
            company().list("wishlist").add(w);
            return null;
        });
        OrderDetailV2Activity detail = openFirstOrder();
        waitUntil("the order's rows", () -> detail.hasCartData);
        assertEquals(0, backend.locked(() -> company().list("cart").size()).intValue());
        shadowOf(detail).clickMenuItem(R.id.reorder_cart);
        waitUntil("the reorder", () -> backend.locked(() -> company().list("cart").size()) == 1);
        assertEquals("501", backend.locked(() -> Store.str(company().list("cart").get(0).getAsJsonObject(), "product_id")));
        waitUntil("the message", () -> "Products added to cart".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1L, (long) AppState.getInstance().startTime);
        assertEquals(1L, (long) AppState.getInstance().endTime); // the wishlist count stays
        assertEquals("5.00", AppState.getInstance().lastError); // the cart's gross weight
    }

    @Test
    public void reorderLeavesOutAProductTheCompanyRemovedSince() throws Exception {
        addToCart(ASHA_ID, "502", "Ring 502", "5.000");
        OrderDetailV2Activity detail = openFirstOrder(); // the order holds 502 and 501
        waitUntil("the order's rows", () -> detail.hasCartData);
        backend.locked(() -> { // the company removed 502 since
            com.google.gson.JsonArray products = company().list("products");
            for (int i = 0; i < products.size(); i++) if ("502".equals(Store.str(products.get(i).getAsJsonObject(), "design_master_id"))) products.remove(i);
            return null;
        });
        shadowOf(detail).clickMenuItem(R.id.reorder_cart);
        waitUntil("the message", () -> "Products added to cart".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.locked(() -> company().list("cart").size()).intValue());
        assertEquals(1L, (long) AppState.getInstance().startTime); // the badge counts what is in the cart
        backend.locked(() -> company().list("orders").remove(0)); // then the order itself
        shadowOf(detail).clickMenuItem(R.id.reorder_cart);
        waitUntil("the refusal", () -> "Order not found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void finalizeFromTheDetailShowsTheOrdersStoredPhoneNumber() throws Exception {
        addFormField("Alternate Number", "alternate_number", "Telephone");
        addFormField("Office Number", "office_number", "Telephone"); // and one kept as "<code>-<number>", as the form sends it
        addFormField("Retailer", "retailer", "Dropdown");
        addFormField("Distributor", "distributor", "Dropdown");
        addFormField("Remarks", "remarks", "TextArea");
        addFormField("Size", "size", "RangeTextfield"); // and a size range
        addFormField("Client", "client_master", "Dropdown");
        placeCartOrder(ASHA_ID, "501");
        backend.locked(() -> {
            // a number kept without its dialing code, after the fields the order was placed with
            JsonObject kv = new JsonObject();
            kv.addProperty("key", "Alternate Number");
            kv.addProperty("value", "7700900123");
            storedOrder("ORD-1001").getAsJsonArray("fields").add(kv);
            JsonObject length = company().list("finalize_fields").get(2).getAsJsonObject().deepCopy(); // and a range of choices (Delivery Type's), kept as "<from> to <to>"
            length.addProperty("field_name", "Length");
            length.addProperty("short_code", "length");
            length.addProperty("control_type", "RangeDropdown");
            company().list("finalize_fields").add(length);
            JsonObject range = new JsonObject();
            range.addProperty("key", "Length");
            range.addProperty("value", "Hand Delivery to Courier");
            storedOrder("ORD-1001").getAsJsonArray("fields").add(range);
            JsonObject office = new JsonObject();
            office.addProperty("key", "Office Number");
            office.addProperty("value", "+44-2079460000");
            storedOrder("ORD-1001").getAsJsonArray("fields").add(office);
            JsonObject finish = company().list("finalize_fields").get(2).getAsJsonObject().deepCopy(); // and ticks of several choices, kept as "<a>,<b>"
            finish.addProperty("field_name", "Finish");
            finish.addProperty("short_code", "finish");
            finish.addProperty("control_type", "MultiselectDropdown");
            finish.add("control_value", com.google.gson.JsonParser.parseString("[Matte,Shiny,Antique]"));
            company().list("finalize_fields").add(finish);
            for (String[] party : new String[][]{{"Retailer", "Kanak Gold"}, {"Distributor", "West Gold Distributors"}, {"Finish", "Matte,Antique"}, {"Remarks", "Gift wrap"}}) {
                JsonObject named = new JsonObject();
                named.addProperty("key", party[0]);
                named.addProperty("value", party[1]);
                storedOrder("ORD-1001").getAsJsonArray("fields").add(named);
            }
            return null;
        });
        OrderDetailV2Activity detail = openOnlyOrder();
        waitUntil("the order's rows", () -> detail.hasCartData);
        shadowOf(detail).clickMenuItem(R.id.finalize_order);
        FinalizeOrderActivity form = openNext();
        waitUntil("the form", () -> form.textFields.containsKey("alternate_number"));
        assertEquals("7700900123", form.textFields.get("alternate_number").getText().toString());
        assertEquals("44 2079460000", form.countryCodePicker.getSelectedCountryCode() + " " + form.textFields.get("office_number").getText()); // the code picked beside the number
        assertEquals("false false", withText(form.formContainer, "Kanak Gold").isEnabled() + " " + withText(form.formContainer, "West Gold Distributors").isEnabled()); // the order's retailer and distributor, as text not to be changed
        assertEquals("Hand Delivery to Courier", form.rangeSpinners.get("length").fromSpinner.getSelectedItem() + " to " + form.rangeSpinners.get("length").toSpinner.getSelectedItem()); // the stored range picked in its two lists
        withText(form.formContainer, "Shiny").performClick(); // a tap changes no choice of the view
        assertEquals("[Matte, Antique]", String.valueOf(form.multiSelects.get("finish").getSelectedItems())); // the stored ticks
        assertEquals("Gift wrap false", form.textAreas.get("remarks").getText() + " " + form.textAreas.get("remarks").isEnabled()); // and remarks, not to be changed
        assertEquals("false false", form.rangeTextFields.get("size").fromField.isEnabled() + " " + form.rangeTextFields.get("size").toField.isEnabled()); // nor the size range's two ends
        ((android.view.ViewGroup) form.clientNameViews.get("client_master").getParent()).getChildAt(1).performClick(); // the client field's "Add": no client to add to a placed order
        org.junit.Assert.assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** The order view with plain spinners (catalogue_selection_based_on not button): a choice shows the order's stored value, an unasked one its company default under its plain label. */
    @Test
    public void theOrderViewsSpinnersShowTheStoredChoiceAndTheDefault() throws Exception {
        setting("catalogue_selection_based_on", "");
        backend.locked(() -> {
            JsonObject packing = company().list("finalize_fields").get(2).getAsJsonObject().deepCopy(); // Delivery Type's shape, not required, with a default
            packing.addProperty("field_name", "Packing");
            packing.addProperty("short_code", "packing");
            packing.addProperty("required", "0");
            packing.addProperty("default_select", "Box");
            packing.add("control_value", com.google.gson.JsonParser.parseString("[Pouch,Box]"));
            company().list("finalize_fields").add(packing);
            return null;
        });
        addFormField("Alternate Number", "alternate_number", "Telephone"); // and a number, retailer and distributor the order did not keep
        addFormField("Retailer", "retailer", "Dropdown");
        addFormField("Distributor", "distributor", "Dropdown");
        placeCartOrder(ASHA_ID, "501");
        backend.locked(() -> {
            storedOrder("ORD-1001").getAsJsonArray("fields").get(2).getAsJsonObject().addProperty("value", "Hand Delivery"); // the order's Delivery Type, placed as Courier, changed since
            return null;
        });
        OrderDetailV2Activity detail = openOnlyOrder();
        waitUntil("the order's rows", () -> detail.hasCartData);
        shadowOf(detail).clickMenuItem(R.id.finalize_order);
        FinalizeOrderActivity form = openNext();
        waitUntil("the form", () -> form.dropdowns.containsKey("packing"));
        assertEquals("Hand Delivery Box", form.dropdowns.get("delivery_type").getSelectedItem() + " " + form.dropdowns.get("packing").getSelectedItem());
        assertEquals("Packing", String.valueOf(form.labelViews.get("packing").getText()));
        assertEquals("", form.textFields.get("alternate_number").getText().toString());
    }

    /** An item's remark shows on a light badge in V1 (the reply names no remark colours, so the defaults apply). */
    @Test
    public void detailV1ShowsAnItemsRemarkOnALightBadge() throws Exception {
        setting("cart_style", "0");
        setting("nwt_decimal_count", "2"); // the net weight has its own decimal count
        placeCartOrder(ASHA_ID, "501");
        backend.locked(() -> {
            storedOrder("ORD-1001").getAsJsonArray("items").get(0).getAsJsonObject().addProperty("remarks", "Rhodium finish");
            storedOrder("ORD-1001").getAsJsonArray("items").get(0).getAsJsonObject().addProperty("gross_wt", "5.5");
            storedOrder("ORD-1001").getAsJsonArray("items").get(0).getAsJsonObject().addProperty("net_wt", "4.25");
            storedOrder("ORD-1001").getAsJsonArray("items").get(0).getAsJsonObject().addProperty("quantity", ""); // none kept: shown as "-"
            storedOrder("ORD-1001").addProperty("can_cancel_order", "No"); // dispatched: no Cancel
            return null;
        });
        OrderDetailV1Activity detail = openOnlyOrder();
        waitUntil("the rows", () -> detail.recyclerView.getAdapter() != null && detail.recyclerView.getAdapter().getItemCount() == 1);
        android.widget.TextView remark = row(detail.recyclerView, 0).findViewById(R.id.txtJewelItemRemark);
        assertEquals(View.GONE, detail.bottomBar.getVisibility());
        assertEquals("Rhodium finish", remark.getText().toString());
        assertTrue(texts(row(detail.recyclerView, 0)).contains("Gross Wt\n5.500\nNet Wt\n4.25\nQty\n-\n"));
        assertTrue(png(served(shownUrl(row(detail.recyclerView, 0).findViewById(R.id.imgProduct))))); // the item's picture
        assertEquals(new android.graphics.PorterDuffColorFilter(android.graphics.Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN),
                remark.getBackground().getColorFilter());
    }

    /** On a tablet the order list has three columns, V1's items run across, its cancel prompt is 500 dp wide and its order form's floating labels are smaller. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void onATabletTheListHasThreeColumnsAndDetailV1RunsAcross() throws Exception {
        setting("cart_style", "0");
        OrderDetailV1Activity detail = openFirstOrder();
        assertEquals(3, ((androidx.recyclerview.widget.GridLayoutManager) list.orderList.getLayoutManager()).getSpanCount());
        assertEquals(androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, ((androidx.recyclerview.widget.LinearLayoutManager) detail.recyclerView.getLayoutManager()).getOrientation());
        detail.findViewById(R.id.cancel_button).performClick();
        assertEquals(ViewUtils.dpToPx(detail, 500), ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().width);
        shadowOf(detail).clickMenuItem(R.id.action_save);
        FinalizeOrderActivity form = openNext();
        waitUntil("the form", () -> !form.textFields.isEmpty());
        assertEquals(20f, form.textFields.values().iterator().next().floatingLabelTextSize, 0f); // a phone's are 37
    }

    @Test
    public void otherCartStyleOpensDetailV1WithTheStatusAndItsCancel() throws Exception {
        setting("cart_style", "0");
        placeCartOrder(ASHA_ID, "501");
        list = openFromOrdersSheet("App Order");
        waitUntil("the orders", () -> list.orders.size() == 1);
        list.findViewById(36662 + list.statusNames.indexOf("Placed")).performClick(); // the list filtered to Placed
        waitUntil("the placed orders", () -> lastCall("Orders/order_list").contains("status_id=1") && repliesHandled() && list.orders.size() == 1);
        row(list.orderList, 0).performClick();
        OrderDetailV1Activity detail = openNext();
        waitUntil("the status", () -> "Placed".contentEquals(detail.statusText.getText()));
        assertEquals(View.GONE, row(detail.recyclerView, 0).findViewById(R.id.txtJewelItemRemark).getVisibility()); // its item has no remark: no badge
        assertEquals("Voucher : ORD-1001", label(detail.findViewById(R.id.title)));
        assertTrue(backend.called("Orders/OrderDetails"));
        assertEquals(androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, ((androidx.recyclerview.widget.LinearLayoutManager) detail.recyclerView.getLayoutManager()).getOrientation()); // a phone's items run down the screen
        shadowOf(detail).clickMenuItem(R.id.action_save); // "Details": the order form, read-only
        assertEquals("orders", nextStarted().getStringExtra("from"));
        assertEquals("Cancel Order", label(detail.findViewById(R.id.cancel_button)));
        detail.findViewById(R.id.cancel_button).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Submit", label(prompt.findViewById(R.id.ok_button)));
        assertEquals("Close", label(prompt.findViewById(R.id.cancel_button)));
        for (int close : new int[]{R.id.cancel_button, R.id.imageView}) { // Close, then the close icon, leave the prompt; Cancel Order opens it again
            prompt.findViewById(close).performClick();
            assertFalse(prompt.isShowing());
            detail.findViewById(R.id.cancel_button).performClick();
            prompt = ShadowAlertDialog.getLatestAlertDialog();
        }
        ((EditText) prompt.findViewById(R.id.comment)).setText(" "); // spaces only
        prompt.findViewById(R.id.ok_button).performClick(); // no reason yet: refused
        assertEquals("Enter Reason for cancellation", ShadowToast.getTextOfLatestToast());
        ((EditText) prompt.findViewById(R.id.comment)).setText("Ordered twice");
        backend.locked(() -> { storedOrder("ORD-1001").addProperty("can_cancel_order", "No"); return null; }); // dispatched meanwhile: the server refuses first
        prompt.findViewById(R.id.ok_button).performClick();
        waitUntil("the refusal", () -> "This order can no longer be cancelled".equals(ShadowToast.getTextOfLatestToast()));
        backend.locked(() -> { storedOrder("ORD-1001").addProperty("can_cancel_order", "Yes"); return null; });
        prompt.findViewById(R.id.ok_button).performClick();
        waitUntil("the cancel", () -> "3".equals(Store.str(storedOrder("ORD-1001"), "status_id")));
        assertEquals("Ordered twice", Store.str(storedOrder("ORD-1001"), "cancel_reason"));
        waitUntil("the detail to close", detail::isFinishing);
        int asked = calls("Orders/order_list");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list); // back to the list, which reloads its status: the cancelled order leaves it
        waitUntil("the list to reload", () -> calls("Orders/order_list") == asked + 1 && repliesHandled());
        assertTrue(lastCall("Orders/order_list"), lastCall("Orders/order_list").contains("status_id=1") && list.orders.isEmpty());
    }

    /** On the other cart style's detail, a cancel the server fails to answer is said so and the order stays open. */
    @Test
    public void detailV1SaysSoWhenTheCancelFails() throws Exception {
        setting("cart_style", "0");
        OrderDetailV1Activity detail = openFirstOrder();
        waitUntil("the status", () -> "Placed".contentEquals(detail.statusText.getText()));
        detail.findViewById(R.id.cancel_button).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.comment)).setText("Ordered twice");
        backend.on("Orders/cancel_order", request -> Reply.status(500, "down"));
        prompt.findViewById(R.id.ok_button).performClick();
        waitUntil("the failure said", () -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
    }
}
