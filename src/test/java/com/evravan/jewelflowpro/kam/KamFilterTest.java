package com.evravan.jewelflowpro.kam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_kam.KamFilterActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import org.junit.Test;

public class KamFilterTest extends KamTestBase {

    @Test
    public void adminFiltersTheListByCategory() throws Exception {
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").userByLogin("9876543210").addProperty("user_type", "1");
            return null;
        });
        placeOrder("101", "1", "1");
        placeOrder("101", "2", "1");
        KamOrderListing listing = listingAs("9876543210", "asha@123");
        waitUntil("orders", () -> listing.getOrderList().size() == 2);
        shadowOf(listing).clickMenuItem(R.id.menu_filter);
        Intent asked = nextStarted();
        KamFilterActivity filter = open(asked);
        waitUntil("the filter fields", () -> filter.spinners.containsKey("filter_category"));
        filter.spinners.get("filter_category").setSelection(2);
        filter.binding.getBtnApply().performClick();
        shadowOf(listing).receiveResult(asked, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitUntil("the filtered list", () -> listing.getOrderList().size() == 1);
        assertEquals("Chains", listing.getOrderList().get(0).catName);
        assertTrue(lastCall("Kam/kam_order_list").contains("filter_category=Chains"));
    }
}
