/*
 * Robolectric tests that run the necklace builder against the fake backend and the shared AppState
 * singleton. builder() opens the builder from home and waits until its data call has filled both
 * halves' lists: reviews holds the tops and questions holds the bottoms. The tests read those
 * lists to check what the builder shows and shares. The history test puts an order into the
 * company store before the builder opens, so the history screen's fetch finds it. The matrix test
 * passes the matrix's result to the builder by hand, because no system hands results between
 * activities here.
 */
package com.evravan.jewelflowpro.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.catalogue.AppState;
import com.evravan.jewelflowpro.feature_necklacebuilder.NecklaceBuilder;
import com.evravan.jewelflowpro.feature_necklacebuilder.NecklaceBuilderHistory;
import org.junit.Test;

/** Necklace builder: both halves load, a half picked in its matrix shows in the builder, confirm shares both images, the history lists the saved necklaces. */
public class NecklaceBuilderTest extends CatalogueTestBase {

    NecklaceBuilder builder() {
        com.evravan.jewelflowpro.feature_home.MainActivity home = home();
        // The redirect listener is clicked with a null view, and it queues the builder as the next
        // activity, which openNext then launches.
        new app.home.LoginRedirectClickListener(body(home)).onClick(null);
        NecklaceBuilder b = openNext();
        // The wait covers the filled lists, not only the call, because the reply is handled later.
        // The tests index into both lists, the matrix test at position 1, so both must hold
        // entries.
        waitUntil("both halves", () -> backend.called("solitaadiamonds/Necklace_Builder/get_data")
                && AppState.getInstance().reviews != null && !AppState.getInstance().reviews.isEmpty()
                && AppState.getInstance().questions != null && !AppState.getInstance().questions.isEmpty());
        return b;
    }

    @Test
    public void historyListsTheSavedNecklaces() {
        // Values go in as strings and come back on screen exactly as typed, "12.5" and "11", with
        // no added decimals. user_id ties the order to the RETAILER login.
        com.google.gson.JsonObject order = new com.google.gson.JsonObject();
        order.addProperty("user_id", company().userByLogin(RETAILER).get("user_id").getAsString());
        order.addProperty("filename", "n1.jpg");
        order.addProperty("code", "NB-1");
        order.addProperty("total_grosswt", "12.5");
        order.addProperty("total_netwt", "11");
        order.addProperty("total_dia_cts", "0.5");
        order.addProperty("total_stone_cts", "0");
        // The order must be stored before builder() runs so that the history's first fetch already
        // returns it.
        company().list("necklace_orders").add(order);
        NecklaceBuilder b = builder();
        // The toolbar's action button opens the history screen.
        b.toolbarHelper.actionButton.performClick();
        NecklaceBuilderHistory history = openNext();
        waitUntil("orders", () -> !history.orders.isEmpty());
        assertEquals("NB-1", history.orders.get(0).code);
        // The list is not attached to a real window, so it is measured and laid out at 1080 by
        // 1920; without this no rows are bound and withText finds nothing.
        history.ordersList.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        history.ordersList.layout(0, 0, 1080, 1920);
        assertTrue(withText(history.ordersList, "Gross Wt: 12.5  Net Wt: 11\nDia Cts: 0.5  Stone Cts: 0") != null);
    }

    @Test
    public void pickingATopHalfInTheMatrixShowsItInTheBuilder() {
        NecklaceBuilder b = builder();
        // nextStarted returns the queued intent without launching it, so its mode extra can be
        // checked before open(intent) starts the matrix.
        b.topLabel.performClick();
        Intent intent = nextStarted();
        assertEquals("top", intent.getStringExtra("mode"));
        com.evravan.jewelflowpro.feature_necklacebuilder.NecklaceBuilderMatrix matrix = open(intent);
        // In top mode the matrix has one cell for each top half in reviews.
        assertEquals(AppState.getInstance().reviews.size(), matrix.recyclerView.getAdapter().getItemCount());
        matrix.recyclerView.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        matrix.recyclerView.layout(0, 0, 1080, 1920);
        ((com.evravan.jewelflowpro.feature_necklacebuilder.NecklaceBuilderMatrix.NecklaceAdapter.NecklaceViewHolder)
                matrix.recyclerView.findViewHolderForAdapterPosition(1)).imageView.performClick();
        // The tap on position 1 sets a result and finishes the matrix, and the shadow exposes that
        // result code and intent.
        org.robolectric.shadows.ShadowActivity sm = org.robolectric.Shadows.shadowOf(matrix);
        assertTrue(matrix.isFinishing());
        // The result goes to the builder directly with request code 1234. settle then lets the
        // builder redraw its table.
        b.onActivityResult(1234, sm.getResultCode(), sm.getResultIntent());
        settle();
        // topIndex follows the picked position, 1.
        assertEquals(1, b.topIndex);
        // the table's Gross Wt row (after the header, the Code row and a divider): TOP-2's 21.00 and BOT-1's 15.00 make its Total
        android.view.ViewGroup gross = (android.view.ViewGroup) b.tableLayout.getChildAt(3);
        // Child 2 of the row is its Total cell. Its text is parsed as a double and compared within
        // 0.001.
        assertEquals(36.0, Double.parseDouble(((android.widget.TextView) gross.getChildAt(2)).getText().toString()), 0.001);
    }

    @Test
    public void confirmSharesTheImagesOfTheChosenHalves() {
        NecklaceBuilder b = builder();
        b.buttonConfirm.performClick();
        settle();
        // Confirm opens a dialog, and button1 is that dialog's positive button, which starts the
        // share.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Intent chooser = nextStarted();
        // The started intent is a chooser, and the actual send intent is wrapped inside it under
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        java.util.ArrayList<android.net.Uri> images = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, images.size());
        // With no half picked, the first entry of each list is shared, top first and bottom
        // second. Each URI ends in that half's first file name.
        assertEquals(AppState.getInstance().reviews.get(0).files.get(0), images.get(0).getLastPathSegment());
        assertEquals(AppState.getInstance().questions.get(0).files.get(0), images.get(1).getLastPathSegment());
        // The backend saw a request for the bottom image under the large image path.
        assertTrue(backend.called("uploads/design_uploads/large_image/" + images.get(1).getLastPathSegment()));
    }
}
