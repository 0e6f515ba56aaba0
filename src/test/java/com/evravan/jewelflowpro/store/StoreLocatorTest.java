package com.evravan.jewelflowpro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import androidx.recyclerview.widget.RecyclerView;
import app.catalogue.AppState;
import com.evravan.jewelflowpro.AppTestBase;
import com.evravan.jewelflowpro.R;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;

/**
 * Store locator (job 1), enquiries (job 4): the screens are named by class name and read through
 * their public fields, as a signed-in user (what LoginHelper stores) reaches them from the menu.
 */
public class StoreLocatorTest extends AppTestBase {
    @Before
    public void signedIn() {
        AppState.getInstance().userId = "101";
        AppState.getInstance().orderNote = "101";
        AppState.getInstance().cartCount = "1";
    }

    static Object field(Object o, String name) {
        try {
            return o.getClass().getField(name).get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    Intent screen(String name) {
        return new Intent().setClassName(app, "com.evravan.jewelflowpro." + name);
    }

    @Test
    public void stateAndCityListStores() {
        Activity sheet = open(screen("feature_store.StoreLocationBottomSheetActivity"));
        Spinner state = (Spinner) field(sheet, "stateSpinner");
        waitUntil("states", () -> state.getAdapter().getCount() > 1);
        state.setSelection(1); // Maharashtra
        Spinner city = (Spinner) field(sheet, "citySpinner");
        waitUntil("cities", () -> city.getAdapter().getCount() > 2);
        city.setSelection(2); // Pune
        waitUntil("city picked", () -> "2763".equals(field(sheet, "selectedCityId")));
        ((View) field(sheet, "submitButton")).performClick();
        Intent list = nextStarted();
        @SuppressWarnings("unchecked")
        Map<String, String> params = (Map<String, String>) list.getSerializableExtra("params");
        assertEquals("22", params.get("state_id"));
        Activity stores = open(list);
        RecyclerView rv = stores.findViewById(R.id.rvStoreList);
        waitUntil("store rows", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void noStoreShowsTheEmptyMessage() {
        Intent list = screen("feature_store.StoreListing").putExtra("mode", "STORE_BY_LOCATION");
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        params.put("user_id", "101");
        params.put("company_code", backend.appSettings().get("key_company_code"));
        params.put("pincode", "000000");
        list.putExtra("params", params);
        Activity stores = open(list);
        View empty = stores.findViewById(R.id.tvNoStore);
        waitUntil("empty message", () -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void enquiriesShowTheEmptyViewOnlyWhenEmpty() {
        Activity enquiries = open(screen("feature_enquiries.AllEnquiries"));
        RecyclerView rv = enquiries.findViewById(R.id.recyclerView);
        View empty = enquiries.findViewById(R.id.empty_view);
        waitUntil("enquiries loaded", () -> rv.getAdapter() != null);
        assertTrue((rv.getAdapter().getItemCount() == 0) == (empty.getVisibility() == View.VISIBLE));
    }
}
