/*
 * Drives the bulk order screens under Robolectric, from the past bulk orders list through adding,
 * editing and deleting temporary lines to confirming an order and viewing it once placed. Each
 * test seeds the company's data inside backend.locked, opens screens by clicks and by delivering
 * activity results by hand, then checks both the views and the JSON the server side stored.
 * newBulkOrder is the shared way in and must run before any check on the past field. Server
 * refusals are provoked by removing stored lines between clicks, and putting them back shows the
 * same action then succeeding.
 */
package com.evravan.jewelflowpro.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import androidx.test.platform.app.InstrumentationRegistry;
import app.catalogue.ViewUtils;
import backend.Reply;
import backend.Store;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_bulkorder.BulkOrderActivity;
import com.evravan.jewelflowpro.feature_bulkorder.BulkOrderFinalize;
import com.evravan.jewelflowpro.feature_bulkorder.BulkOrderItemActivity;
import com.evravan.jewelflowpro.feature_bulkorder.PastBulkOrder;
import com.evravan.jewelflowpro.feature_category.CatSelectionActivity;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bulk orders from My Account's "My Orders" sheet: past bulk orders, a new one's lines, confirming it. */
public class BulkOrderTest extends OrdersTestBase {

    /**
     * Set by newBulkOrder to the past bulk orders screen it opened, so a test can later resume
     * that screen to make it reload; it is null until newBulkOrder runs.
     */
    private PastBulkOrder past;

    /**
     * Writes the module setting, opens the "Bulk Order" entry of the orders sheet and waits for
     * that screen's list call before tapping new, so the tap lands on a screen that has already
     * asked for its list.
     */
    private BulkOrderActivity newBulkOrder() {
        setting("online_show_bulk_order_module", "Yes");
        past = openFromOrdersSheet("Bulk Order");
        waitUntil("the past bulk orders", () -> backend.called("Bulk_order/past_bulk_order_list"));
        past.findViewById(R.id.past_bulk_new).performClick();
        return openNext();
    }

    /** A temporary line already on the stand-in, as a save leaves it. */
    private void storedLine(String catId, String catName) {
        // backend.locked hands back the lambda's value, so this edit returns null.
        backend.locked(() -> {
            JsonObject line = new JsonObject();
            // A fresh id per call keeps two stored lines apart, so each one can be deleted on its
            // own.
            line.addProperty("id", backend.store().newId());
            line.addProperty("user_id", ASHA_ID);
            // The fixed values are the ones later checks expect: 4 pieces, a range of 8 to 12 and
            // a total weight of 40 show up as "8 - 12  gms", "4  pcs", "40.000 Gms" and "4 Pcs".
            for (String[] kv : new String[][]{{"cat_id", catId}, {"cat_name", catName}, {"pieces", "4"}, {"wt_range_from", "8"},
                    {"wt_range_to", "12"}, {"cat_hierarchy", catId}, {"item_remark", ""}, {"total_wt", "40"}}) {
                line.addProperty(kv[0], kv[1]);
            }
            // Lines are appended, so the order of the storedLine calls is the list order: Chains
            // then Bangles puts Bangles at position 1.
            company().list("bulk_items").add(line);
            return null;
        });
    }

    /** True after the main looper's next drawing frame has run (views redrawn as on a device, no extra layout). */
    private static boolean framePassed() {
        // Moving the main looper on by 20 ms runs the pending frame; returning true lets this be
        // chained with && inside a waitUntil condition, so every poll draws before it counts child
        // views.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        return true;
    }

    @Test
    public void addingALinePicksACategorySavesAndReloadsTheList() {
        BulkOrderActivity bulk = newBulkOrder();
        // Both parts are needed: the list call alone can be seen before its reply has set the
        // pieces total to "0".
        waitUntil("the empty list", () -> backend.called("Bulk_order/temp_bulk_order_list") && "0".contentEquals(bulk.totalPiecesView.getText()));
        assertTrue(shadowOf(bulk).getOptionsMenu().findItem(R.id.add_bulk_btn).isVisible() && !shadowOf(bulk).getOptionsMenu().findItem(R.id.print_btn).isVisible()); // add, no print
        shadowOf(bulk).clickMenuItem(R.id.add_bulk_btn);
        BulkOrderItemActivity item = openNext();
        // The seeded categories make a tree of two entries; picking before they load would have
        // nothing to pick.
        waitUntil("the categories", () -> item.categoryTree.size() == 2);
        assertEquals("Select Category", item.categoryView.getText().toString());
        assertTrue(item.saveButton.getHeight() > 0); // under the fields, not pushed off the screen by them
        item.categoryView.performClick();
        Intent pick = nextStarted();
        CatSelectionActivity cats = open(pick);
        // Position 1 is the second category, which the next checks show to be Bangles, stored with
        // cat_id 22.
        cats.listView.performItemClick(cats.listView.getAdapter().getView(1, null, cats.listView), 1, 1);
        // The picker's result is delivered to the item screen by hand, as if the picker had
        // returned to it.
        shadowOf(item).receiveResult(pick, Activity.RESULT_OK, shadowOf(cats).getResultIntent());
        assertEquals("Bangles", item.categoryView.getText().toString());
        item.wtRangeFromField.setText("10");
        item.wtRangeToField.setText("20");
        item.piecesField.setText("5");
        item.totalWtField.setText("75");
        item.remarkField.setText("Plain finish");
        item.saveButton.performClick();
        // The latest toast goes into the wait's description, so a timeout shows what the screen
        // said instead.
        waitUntil("the save call (" + ShadowToast.getTextOfLatestToast() + ")", () -> backend.called("Bulk_order/save_temp_bulk_item"));
        // The second element of the last recorded call is put into the description for the same
        // reason.
        waitUntil("the line to be saved (" + backend.calls().get(backend.calls().size() - 1)[1] + ")", item::isFinishing);
        assertEquals("Item added", ShadowToast.getTextOfLatestToast()); // the reply's words
        // The store held no lines before this save, so the saved line is at index 0.
        assertEquals("22", backend.locked(() -> Store.str(company().list("bulk_items").get(0).getAsJsonObject(), "cat_id")));
        assertEquals("Plain finish", backend.locked(() -> Store.str(company().list("bulk_items").get(0).getAsJsonObject(), "item_remark")));
        // Resuming the bulk order screen is what makes it load its list again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(bulk);
        waitUntil("the list to reload", () -> bulk.bulkItems.size() == 1);
        assertEquals("5", bulk.totalPiecesView.getText().toString());
        // 5 pieces and a total weight of 75 entered come back as "5" and, with three decimals,
        // "75.000".
        assertEquals("75.000", bulk.totalWeightView.getText().toString());
    }

    @Test
    public void aLineIsEditedAndDeletedFromTheList() {
        storedLine("22", "Bangles");
        BulkOrderActivity bulk = newBulkOrder();
        waitUntil("the line", () -> bulk.bulkItems.size() == 1);
        row(bulk.itemList, 0).findViewById(R.id.cv_item).performClick();
        BulkOrderItemActivity edit = openNext();
        // This range is the category's, not the line's own 8 to 12, so waiting on it shows the
        // category data has loaded.
        waitUntil("the line's category range", () -> "Available 10 - 60 g".contentEquals(edit.availableRangeView.getText()));
        assertEquals("Bangles", edit.categoryView.getText().toString());
        assertEquals("Edit Bulk Order", ((android.widget.TextView) edit.findViewById(R.id.title)).getText().toString());
        assertEquals("Edit Bulk Order", label(edit.saveButton)); // its button says so too
        // Replaces the stored total of 40, which is why the reload below waits for "55.000".
        edit.totalWtField.setText("55");
        edit.saveButton.performClick();
        waitUntil("the edit to be saved", edit::isFinishing);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(bulk);
        waitUntil("the list to reload", () -> "55.000".contentEquals(bulk.totalWeightView.getText()));
        // The stored remark is empty, which leaves the blank second line in the row's text.
        assertEquals("Bangles\n\n8 - 12  gms\n4  pcs\n55\n", texts(row(bulk.itemList, 0))); // the line's row: category, remark, range, pieces, weight
        // Removing the line before the delete tap makes the server answer that it cannot find it.
        com.google.gson.JsonElement gone = backend.locked(() -> company().list("bulk_items").remove(0)); // deleted from another device meanwhile
        row(bulk.itemList, 0).findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil("the refusal", () -> "Item not found".equals(ShadowToast.getTextOfLatestToast())); // the server's words
        waitUntil("the replies", this::repliesHandled);
        assertEquals(1, bulk.bulkItems.size()); // a refused delete keeps the line listed
        // Adding the same element back restores the line with its old id, so the second delete
        // finds it.
        backend.locked(() -> { company().list("bulk_items").add(gone); return null; }); // back on the server
        row(bulk.itemList, 0).findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil("the line to go", () -> backend.locked(() -> company().list("bulk_items").size() == 0));
        waitUntil("the list to empty", () -> bulk.bulkItems.isEmpty());
        assertEquals("Item deleted", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // the reply's words
        assertEquals(android.view.View.VISIBLE, bulk.emptyText.getVisibility());
        // The totals come from the delete's reply, since no reload is triggered here.
        assertEquals("0", bulk.totalPiecesView.getText().toString()); // the totals the delete's reply gives
    }

    /**
     * No category is picked, so the save stops with a toast; waiting for all replies before
     * checking the calls keeps a late request from being missed.
     */
    @Test
    public void savingALineWithoutCategoryAsksForOne() {
        BulkOrderActivity bulk = newBulkOrder();
        shadowOf(bulk).clickMenuItem(R.id.add_bulk_btn);
        BulkOrderItemActivity item = openNext();
        item.saveButton.performClick();
        assertEquals(item.getString(R.string.empty_category_toast), ShadowToast.getTextOfLatestToast());
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("Bulk_order/save_temp_bulk_item"));
    }

    /** With a category picked, the weight range's two ends and the total weight are asked for in turn; nothing is saved until all are there. */
    @Test
    public void aLinesWeightsAreAskedForInTurnBeforeItIsSaved() {
        // Fields are checked in a fixed order, weight from, then weight to, then total weight, one
        // per tap; pieces is never filled in here and the line still saves.
        BulkOrderActivity bulk = newBulkOrder();
        shadowOf(bulk).clickMenuItem(R.id.add_bulk_btn);
        BulkOrderItemActivity item = openNext();
        waitUntil("the categories", () -> item.categoryTree.size() == 2);
        item.categoryView.performClick();
        Intent pick = nextStarted();
        CatSelectionActivity cats = open(pick);
        cats.listView.performItemClick(cats.listView.getAdapter().getView(1, null, cats.listView), 1, 1);
        shadowOf(item).receiveResult(pick, Activity.RESULT_OK, shadowOf(cats).getResultIntent());
        item.saveButton.performClick();
        assertEquals("Please enter Weight from", String.valueOf(item.wtRangeFromField.getError()));
        item.wtRangeFromField.setText("10");
        item.saveButton.performClick();
        assertEquals("Please enter Weight to", String.valueOf(item.wtRangeToField.getError()));
        item.wtRangeToField.setText("20");
        item.saveButton.performClick();
        assertEquals("Please enter Total weight", String.valueOf(item.totalWtField.getError()));
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("Bulk_order/save_temp_bulk_item"));
        item.totalWtField.setText("60");
        // 30 against 20 passes the screen's checks and is refused only by the server, which the
        // toast and the still open screen show.
        item.wtRangeFromField.setText("30"); // the range's ends the wrong way round: the server's refusal shown, the line kept open
        item.saveButton.performClick();
        waitUntil("the refusal", () -> backend.called("Bulk_order/save_temp_bulk_item") && repliesHandled());
        assertEquals("Weight from must not be more than weight to false", ShadowToast.getTextOfLatestToast() + " " + item.isFinishing());
        // A refused save keeps the loaded categories, so no second fetch is needed before the next
        // pick.
        assertEquals(2, item.categoryTree.size()); // the categories kept for the next pick
        item.wtRangeFromField.setText("10");
        item.saveButton.performClick();
        waitUntil("the line to be saved", item::isFinishing);
        // The line saved is the first in the store, holding the total weight of 60 entered.
        assertEquals("60", backend.locked(() -> Store.str(company().list("bulk_items").get(0).getAsJsonObject(), "total_wt")));
    }

    @Test
    public void submittingAnEmptyBulkOrderOnlyWarns() {
        BulkOrderActivity bulk = newBulkOrder();
        // The empty list's text being non-empty shows the list reply has arrived and been applied.
        waitUntil("the empty list", () -> backend.called("Bulk_order/temp_bulk_order_list") && !bulk.emptyText.getText().toString().isEmpty());
        assertEquals(android.view.View.VISIBLE, bulk.emptyText.getVisibility()); // the reply's words show in the list's place
        bulk.finalizeButton.performClick();
        assertEquals(bulk.getString(R.string.empty_bulk_order_toast), ShadowToast.getTextOfLatestToast());
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("Bulk_order/confirm_bulk_order"));
    }

    @Test
    public void aListThatFailsToLoadShowsNoLinesAndZeroTotals() {
        storedLine("22", "Bangles");
        // The list call is made to fail even though a line is stored, so the zero totals below
        // come from the failure and not from an empty store.
        backend.on("Bulk_order/temp_bulk_order_list", request -> Reply.status(500, "down"));
        BulkOrderActivity bulk = newBulkOrder();
        waitUntil("the failed list", () -> backend.called("Bulk_order/temp_bulk_order_list") && repliesHandled());
        // Three values are joined so that one check covers both totals and the list being hidden.
        assertEquals("0 | 0.000 | " + android.view.View.GONE, bulk.totalPiecesView.getText() + " | " + bulk.totalWeightView.getText() + " | " + bulk.itemList.getVisibility());
        // Set up before the item screen opens, so its first category fetch fails.
        backend.on("Bulk_order/fetch_categories", request -> Reply.status(500, "down")); // the categories fail too
        shadowOf(bulk).clickMenuItem(R.id.add_bulk_btn);
        BulkOrderItemActivity item = openNext();
        // The failed fetch leaves the category tree empty.
        waitUntil("the failure said", () -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(item.categoryTree.isEmpty());
    }

    @Test
    public void aRetailerWithOwnClientConfirmsWithRemarksAndSeesItInPastOrders() {
        // A client_id on the user makes the finalize tap show the remarks prompt here, where the
        // test at 478, without one, gets the BulkOrderFinalize screen.
        backend.locked(() -> {
            company().userById(ASHA_ID).addProperty("client_id", "301");
            return null;
        });
        storedLine("21", "Chains");
        storedLine("22", "Bangles");
        BulkOrderActivity bulk = newBulkOrder();
        // framePassed in the condition makes sure both rows are laid out before a view holder is
        // looked up by position.
        waitUntil("the two rows drawn", () -> framePassed() && bulk.itemList.getChildCount() == 2);
        // Position 1 is Bangles, the second line stored.
        bulk.itemList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivDelete).performClick(); // the Bangles line deleted, the Chains line stays
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil("its row to go", () -> framePassed() && bulk.bulkItems.size() == 1 && bulk.itemList.getChildCount() == 1);
        bulk.finalizeButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Tapping OK with no remark shows the error on the remark field and leaves the prompt
        // open.
        dialog.findViewById(R.id.d_ok_btn).performClick(); // no remarks yet: asked for
        assertEquals("Please enter remarks", String.valueOf(((EditText) dialog.findViewById(R.id.remark_edit_text)).getError()));
        ((EditText) dialog.findViewById(R.id.remark_edit_text)).setText("Urgent");
        assertEquals("Submit", label(dialog.findViewById(R.id.d_ok_btn)));
        dialog.findViewById(R.id.d_ok_btn).performClick();
        assertFalse(dialog.isShowing()); // Submit closes the prompt
        waitUntil("the bulk order", () -> bulk.isFinishing());
        JsonObject order = backend.locked(() -> company().list("bulk_orders").get(0).getAsJsonObject());
        assertEquals("301", Store.str(order, "client_id"));
        assertEquals("Urgent", Store.str(order, "remarks"));
        // The expected date is today in dd-MM-yyyy, formatted with the US locale so the digits
        // match.
        assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.US).format(new java.util.Date()), Store.str(order, "voucher_date")); // today, written as the finalize screen's picker writes dates
        // Confirming the order clears every temporary line from the store.
        assertTrue(backend.locked(() -> company().list("bulk_items").size() == 0));
        // back on the past bulk orders, which reload; a tap opens the order to view
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(past);
        waitUntil("the past order", () -> past.orders.size() == 1);
        // The weight and pieces are those of the Chains line, 40 and 4, since Bangles was deleted
        // before the order was placed.
        assertEquals("Voucher No: " + Store.str(order, "voucher_no") + "\n" + Store.str(order, "customer") + "\nConfirmed\n40.000 Gms\n4 Pcs\n", texts(row(past.list, 0))); // its number, party, status, weight, pieces
        row(past.list, 0).findViewById(R.id.cv_item).performClick();
        BulkOrderActivity view = openNext();
        // A past order opens the bulk order screen in VIEW mode, which the next checks show to be
        // read only.
        assertEquals("VIEW", view.mode);
        assertEquals("Bulk Order: " + Store.str(order, "voucher_no"), ((android.widget.TextView) view.findViewById(R.id.title)).getText().toString()); // titled with its voucher number
        assertEquals("4 | 40.000 | " + android.view.View.INVISIBLE, view.totalPiecesView.getText() + " | " + view.totalWeightView.getText() + " | " + view.finalizeButton.getVisibility()); // its totals; no submit
        assertEquals(1, view.bulkItems.size());
        assertEquals(android.view.View.GONE, row(view.itemList, 0).findViewById(R.id.ivDelete).getVisibility()); // a placed order's lines: no delete,
        row(view.itemList, 0).findViewById(R.id.cv_item).performClick();
        // No activity is started by the tap, so nothing opens a line for editing.
        org.junit.Assert.assertNull(shadowOf(app).peekNextStartedActivity()); // and a tap edits nothing
        assertEquals("Chains", view.bulkItems.get(0).catName);
        shadowOf(view).clickMenuItem(R.id.print_btn); // the order's print view, under its voucher number
        Intent print = nextStarted();
        // The print view is given the order's own print_url and a title built from its voucher
        // number.
        assertEquals(Store.str(order, "print_url"), print.getStringExtra("url"));
        assertEquals("VOUCHER NO: " + Store.str(order, "voucher_no"), print.getStringExtra("title"));
    }

    /** On a tablet the lines take two columns and the submit prompt is 500 dp wide. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void onATabletTheLinesTakeTwoColumnsAndThePromptIsWider() {
        // A client_id again, so the finalize tap opens the prompt whose width is checked below.
        backend.locked(() -> {
            company().userById(ASHA_ID).addProperty("client_id", "301");
            return null;
        });
        storedLine("21", "Chains");
        BulkOrderActivity bulk = newBulkOrder();
        waitUntil("the line", () -> bulk.bulkItems.size() == 1);
        // The xlarge-land qualifier gives a grid of two columns.
        assertEquals(2, ((androidx.recyclerview.widget.GridLayoutManager) bulk.itemList.getLayoutManager()).getSpanCount());
        bulk.finalizeButton.performClick();
        // 500 dp is turned into pixels with the app's own conversion before comparing it with the
        // window width.
        assertEquals(ViewUtils.dpToPx(bulk, 500), ShadowAlertDialog.getLatestAlertDialog().getWindow().getAttributes().width);
    }

    @Test
    public void aUserWithoutClientPicksThePartyAndDateOnFinalize() {
        // Without a client_id on the user, finalizing opens BulkOrderFinalize to pick the party.
        storedLine("22", "Bangles");
        BulkOrderActivity bulk = newBulkOrder();
        waitUntil("the line", () -> bulk.bulkItems.size() == 1);
        bulk.finalizeButton.performClick();
        BulkOrderFinalize fin = openNext();
        // The three parties come from the seed; index 2 is the one stored below as party 602,
        // Kanak Gold.
        waitUntil("the parties", () -> fin.clients.size() == 3);
        fin.findViewById(R.id.submit_button).performClick();
        assertEquals(fin.getString(R.string.must_select_client), ShadowToast.getTextOfLatestToast());
        // The listener is called directly with position 2, as a user's pick would call it.
        fin.clientSpinner.getOnItemSelectedListener().onItemSelected(fin.clientSpinner, null, 2, 2);
        fin.findViewById(R.id.submit_button).performClick();
        assertEquals(fin.getString(R.string.empty_date_toast), ShadowToast.getTextOfLatestToast());
        fin.dateView.performClick();
        DatePickerDialog picker = null;
        // The loop keeps the last DatePickerDialog among the shown dialogs, the one just opened.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof DatePickerDialog) picker = (DatePickerDialog) d;
        java.time.LocalDate later = java.time.LocalDate.now().plusDays(3); // a day after today picked
        // DatePicker months start at 0, hence minus 1 here and plus 1 when reading back at 500.
        picker.updateDate(later.getYear(), later.getMonthValue() - 1, later.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the OK tap posted, so the date view shows the
        // picked day.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        fin.dateView.performClick(); // the picker opened again is on the day shown
        android.widget.DatePicker again = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        assertEquals(later, java.time.LocalDate.of(again.getYear(), again.getMonth() + 1, again.getDayOfMonth()));
        ShadowDialog.getLatestDialog().dismiss();
        // The surrounding spaces are entered to show they are trimmed: the stored remarks are "For
        // Diwali".
        fin.remarksField.setText(" For Diwali "); // sent without the spaces around it
        // With no line left, the server refuses the confirm, and the screen stays open with the
        // party and date kept.
        backend.locked(() -> company().list("bulk_items").remove(0)); // the line deleted elsewhere meanwhile: the server's refusal shown, the screen kept
        fin.findViewById(R.id.submit_button).performClick();
        waitUntil("the refusal", () -> backend.called("Bulk_order/confirm_bulk_order") && repliesHandled());
        assertEquals("Add at least one item to the bulk order false", ShadowToast.getTextOfLatestToast() + " " + fin.isFinishing());
        storedLine("22", "Bangles"); // the line back
        fin.findViewById(R.id.submit_button).performClick();
        waitUntil("the bulk order", fin::isFinishing);
        // The voucher number in the message is not known ahead of time, so the text is matched
        // against a pattern.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("Bulk order \\S+ placed")); // the reply's words
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(bulk); // back on the bulk order, which reloads: its line went with the order
        waitUntil("the emptied list", () -> bulk.bulkItems.isEmpty());
        JsonObject order = backend.locked(() -> company().list("bulk_orders").get(0).getAsJsonObject());
        assertEquals("602", Store.str(order, "party_id"));
        assertEquals("Kanak Gold", Store.str(order, "customer"));
        // The stored date is exactly what the date view shows, in the picker's format.
        assertEquals(fin.dateView.getText().toString(), Store.str(order, "voucher_date"));
        assertEquals("For Diwali", Store.str(order, "remarks"));
    }

    @Test
    public void aRefusedFinalizeKeepsThePartiesBehindTheSpinner() {
        storedLine("22", "Bangles");
        BulkOrderActivity bulk = newBulkOrder();
        waitUntil("the line", () -> bulk.bulkItems.size() == 1);
        bulk.finalizeButton.performClick();
        BulkOrderFinalize fin = openNext();
        waitUntil("the parties", () -> fin.clients.size() == 3);
        // Selecting party 1 first and party 2 after the refusal checks that the spinner still
        // holds all parties after a refused finalize.
        fin.clientSpinner.setSelection(1);
        fin.dateView.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // today
        // Lets the date pick's posted work run before submitting.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        backend.locked(() -> company().list("bulk_items").remove(0)); // the line deleted elsewhere meanwhile: the finalize refused
        fin.findViewById(R.id.submit_button).performClick();
        waitUntil("the refusal", () -> backend.called("Bulk_order/confirm_bulk_order") && repliesHandled() && !fin.isFinishing());
        storedLine("22", "Bangles"); // the line back
        fin.clientSpinner.setSelection(2); // another party picked after the refusal
        fin.findViewById(R.id.submit_button).performClick();
        waitUntil("the bulk order", fin::isFinishing);
        // 602 is the second party's id, so the order carries the pick made after the refusal and
        // not the earlier one.
        assertEquals("602", backend.locked(() -> Store.str(company().list("bulk_orders").get(0).getAsJsonObject(), "party_id")));
    }
}
