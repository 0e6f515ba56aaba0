package com.evravan.jewelflowpro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.model.NavigationTab;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_store.StoreListing;
import com.evravan.jewelflowpro.feature_store.StoreLocationBottomSheetActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Store locator (bottom-bar "store" tab): state and city, or pincode, to the store list. */
public class StoreLocatorTest extends StoreTestBase {

    private StoreLocationBottomSheetActivity locator() {
        tab(home(), NavigationTab.FIND_STORE);
        StoreLocationBottomSheetActivity a = openNext();
        waitUntil("states", () -> a.stateSpinner.getAdapter().getCount() == 4);
        return a;
    }

    @Test
    public void stateAndCityListTheirStores() {
        StoreLocationBottomSheetActivity a = locator();
        a.stateSpinner.setSelection(1); // Maharashtra
        waitUntil("cities", () -> a.citySpinner.getAdapter().getCount() == 3);
        a.citySpinner.setSelection(2); // Pune
        waitUntil("city picked", () -> a.selectedCityId.equals("2763"));
        a.submitButton.performClick();
        StoreListing list = open(nextStarted());
        RecyclerView rv = list.findViewById(R.id.rvStoreList);
        waitUntil("stores", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertTrue(lastCall("Store_locator/store_locator_list").contains("city_id=2763"));
    }

    @Test
    public void pincodeWithoutStoresShowsNoStoreFound() {
        StoreLocationBottomSheetActivity a = locator();
        a.pincodeField.setText("110001");
        a.submitButton.performClick();
        StoreListing list = open(nextStarted());
        TextView empty = list.findViewById(R.id.tvNoStore);
        waitUntil("reply", () -> empty.getVisibility() == View.VISIBLE && empty.getText().length() > 0);
        assertEquals("No Store Found", empty.getText().toString());
    }

    @Test
    public void stateWithoutCityAsksForCity() {
        StoreLocationBottomSheetActivity a = locator();
        a.stateSpinner.setSelection(2); // Gujarat
        waitUntil("state picked", () -> a.selectedStateId.equals("12"));
        a.submitButton.performClick();
        assertEquals("Please select city", ShadowToast.getTextOfLatestToast());
    }
}
