package com.evravan.jewelflowpro.kam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_kam.KamCompleteOrder;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class KamTrackCompleteTest extends KamTestBase {

    @Test
    public void karigarOpensAnOrderAndAcceptsItWithADueDate() throws Exception {
        placeOrder("1", "2");
        KamOrderListing listing = karigarListing();
        waitUntil("orders", () -> listing.getOrderList().size() == 1);
        row(listing, 0).performClick();
        KamOrderTrackingActivity track = openNext();
        assertEquals("1001", ((TextView) track.findViewById(R.id.orderNoValue)).getText().toString());
        assertEquals("Order No", ((TextView) track.findViewById(R.id.orderNoText)).getText().toString());
        assertEquals(View.VISIBLE, track.updateButton.getVisibility());
        track.updateButton.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("accepted", () -> "2".equals(storedStatus("1")));
        assertTrue(lastCall("Kam/karigar_accept_order").contains("karigar_due_date="));
    }

    @Test
    public void salespersonCancelsAPendingOrderFromItsDetail() throws Exception {
        placeOrder("1", "2");
        KamOrderListing listing = salesListing();
        waitUntil("orders", () -> listing.getOrderList().size() == 1);
        row(listing, 0).performClick();
        KamOrderTrackingActivity track = openNext();
        assertEquals(View.VISIBLE, track.confirmButton.getVisibility());
        assertEquals(View.GONE, track.completeButton.getVisibility());
        track.confirmButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        waitUntil("cancelled", () -> "6".equals(storedStatus("1")));
    }

    @Test
    public void karigarCompletesAnAcceptedOrder() throws Exception {
        KamOrderTrackingActivity track = acceptedOrder();
        assertEquals(View.VISIBLE, track.completeButton.getVisibility());
        track.completeButton.performClick();
        KamCompleteOrder complete = openNext();
        waitUntil("completion form", () -> complete.rangeTextFields.containsKey("weight"));
        complete.rangeTextFields.get("weight").fromField.setText("10.5");
        complete.rangeTextFields.get("weight").toField.setText("11");
        complete.submitButton.performClick();
        waitUntil("completed", () -> "3".equals(storedStatus("1")));
        assertTrue(lastCall("Kam/complete_kam_order").contains("from_weight=10.5"));
    }
}
