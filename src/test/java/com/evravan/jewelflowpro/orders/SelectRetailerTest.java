package com.evravan.jewelflowpro.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;
import app.catalogue.AppState;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_order.SelectRetailer;
import com.google.gson.JsonObject;
import org.junit.Test;

/** The finalize form's retailer field: a tap opens the retailer search, a search narrows it, the pick comes back selected in the form. */
public class SelectRetailerTest extends OrdersTestBase {

    @Test
    public void tappingTheRetailerOpensTheListAndThePickIsSelected() {
        backend.locked(() -> {
            JsonObject f = company().list("finalize_fields").get(0).getAsJsonObject().deepCopy();
            f.addProperty("field_name", "Retailer");
            f.addProperty("short_code", "retailer");
            f.addProperty("control_type", "Dropdown");
            f.addProperty("required", "0");
            company().list("finalize_fields").add(f);
            return null;
        });
        setting("show_finalise_fields", "Yes");
        FinalizeOrderActivity form = placeOrderFromCart();
        waitUntil("the retailers", () -> form.retailerSpinner != null && AppState.getInstance().shippingZones.size() > 2);
        int kanak = AppState.getInstance().shippingZones.size() - 1; // after the "Select" row and Shree Jewels
        assertEquals("302", AppState.getInstance().shippingZones.get(kanak).id);
        long t = SystemClock.uptimeMillis();
        form.retailerSpinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent pick = nextStarted();
        SelectRetailer select = open(pick);
        RecyclerView rows = select.findViewById(R.id.recyclerView);
        assertEquals(kanak + 1, rows.getAdapter().getItemCount());
        ((androidx.appcompat.widget.SearchView) select.findViewById(R.id.searchView)).setQuery("nashik", false);
        assertEquals(1, rows.getAdapter().getItemCount());
        clickable(row(rows, 0)).performClick();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("302", form.retailerId);
        assertEquals(kanak, form.retailerSpinner.getSelectedItemPosition());
    }
}
