/*
 * Drives the home screen's drawer entries in Robolectric against the shared test backend. The
 * entries checked are the retailer list, the associated-distributor store listing, the company
 * distributor list and the vendor picker. Each test first turns menu settings on with setting(...)
 * and edits the backend's fixture data inside backend.locked(...), and only then builds the home
 * screen, so the screen sees the changed user and lists. A test clicks an entry, takes the new
 * activity with openNext() and waits for the reply with waitUntil. It then asserts on rows, search
 * filtering, empty states and the request fields that lastCall returns.
 */
package com.evravan.jewelflowpro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_distributors.DistributorsListActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_retailer.RetailerListActivity;
import com.evravan.jewelflowpro.feature_store.StoreListing;
import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import app.catalogue.AppState;
import com.evravan.jewelflowpro.feature_vendor.VendorSelectionActivity;

/** Drawer entries of the home screen: my retailers, my (associated) distributors, the distributor list. */
public class DrawerListsTest extends StoreTestBase {

    /**
     * Writes client_type into user 101's stored record under the backend lock before home() builds
     * the screen, so the screen and its requests read the new type; the tests pass 3, 2 and 1.
     */
    private MainActivity homeAs(String clientType) {
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").userById("101").addProperty("client_type", clientType); return null; });
        return home();
    }

    @Test
    public void retailerEntryListsTheRetailers() {
        setting("show_associated_retailer_module_in_menu", "Yes");
        MainActivity home = homeAs("3");
        assertEquals(View.VISIBLE, home.retailerLayout.getVisibility());
        home.retailerLayout.performClick();
        RetailerListActivity r = openNext();
        // In this screen's binding the list is actionView, the search field is contentView, the
        // empty-list text is titleText and, going by the final check, detailText is the clear
        // icon.
        RecyclerView rows = (RecyclerView) r.binding.actionView;
        waitUntil("retailers", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, r.binding.titleText.getVisibility()); // no empty-list words over the rows
        assertEquals("Shree Jewels", ((android.widget.TextView) ((android.view.ViewGroup) row(rows, 0)).getChildAt(0)).getText().toString());
        assertEquals("Pune | Meena Rao | +91-9820012345", ((android.widget.TextView) ((android.view.ViewGroup) row(rows, 0)).getChildAt(1)).getText().toString());
        assertEquals("Retailers", ((android.widget.TextView) r.findViewById(R.id.title)).getText().toString()); // retailer_title_in_menu
        // Checks the latest get_retailer request: user_id 101, the client_type 3 set by homeAs,
        // and send_self=No.
        assertTrue(lastCall("Finalize/get_retailer").contains("user_id=101") && lastCall("Finalize/get_retailer").contains("client_type=3") && lastCall("Finalize/get_retailer").contains("send_self=No")); // his own client type, not for himself
        // Each pair is a search key and the single row expected for it. "NASHIK" must leave
        // exactly one row, named Kanak Gold, asserted as the one string "1 Kanak Gold" so that the
        // count and the name fail together.
        for (String[] key : new String[][] {{"NASHIK", "Kanak Gold"}, {"shree", "Shree Jewels"}, {"arun", "Kanak Gold"}, {"67890", "Kanak Gold"}}) { // the search: a city (in any case), its name, contact person or number
            ((android.widget.EditText) r.binding.contentView).setText(key[0]);
            assertEquals("1 " + key[1], rows.getAdapter().getItemCount() + " " + ((android.widget.TextView) ((android.view.ViewGroup) row(rows, 0)).getChildAt(0)).getText());
        }
        ((android.widget.EditText) r.binding.contentView).setText("zz"); // no match: the empty view
        assertEquals(View.VISIBLE, r.binding.titleText.getVisibility());
        ((android.widget.EditText) r.binding.contentView).setText(""); // cleared: every retailer again
        // Joins three values into one string so a failure shows all of them at once; with
        // View.GONE being 8 and View.INVISIBLE being 4, the expected text is "2 8 4".
        assertEquals(2 + " " + View.GONE + " " + View.INVISIBLE, rows.getAdapter().getItemCount() + " " + r.binding.titleText.getVisibility() + " " + r.binding.detailText.getVisibility()); // and the clear icon hidden
    }

    @Test
    public void associatedDistributorEntryListsTheRetailersDistributors() {
        setting("show_associated_distributor_module_in_menu", "Yes");
        // Blanks the text fields and contacts of the store_locator entry at index 1, leaving only
        // a map link; the one row checked below is expected to show this entry.
        backend.locked(() -> { com.google.gson.JsonObject d = backend.store().company("DEMOCOMPANY").list("store_locator").get(1).getAsJsonObject(); for (String n : new String[] {"company_name", "full_address", "city", "pincode", "state", "country"}) d.addProperty(n, ""); d.add("contact_person", new com.google.gson.JsonArray()); d.addProperty("google_map_link", "https://maps.example/west"); return null; }); // a distributor with no name, address or contacts (a map link only)
        MainActivity home = homeAs("2");
        home.distributorMenu.performClick();
        StoreListing s = openNext();
        RecyclerView rv = s.findViewById(R.id.rvStoreList);
        waitUntil("distributors", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        // Reaches the adapter's view holder binding to read each part's visibility directly; the
        // joined expectation is "888", three GONE values.
        app.viewbinding.StoreListingBinding d = ((app.store.adapters.StoreListingAdapter.StoreViewHolder) rv.getChildViewHolder(row(rv, 0))).binding;
        assertEquals("" + View.GONE + View.GONE + View.GONE, "" + d.companyNameText.getVisibility() + d.addressText.getVisibility() + d.contactList.getVisibility()); // its empty name, address and contacts are hidden
        // The listing must be requested for the logged-in retailer, id 101.
        assertTrue(lastCall("Store_locator/store_locator_list").contains("retailer_user_id=101"));
        assertEquals("Distributors", ((android.widget.TextView) s.findViewById(R.id.title)).getText().toString()); // distributor_title_in_menu
    }

    /** A retailer no distributor serves: the entry's list says so in its own words. */
    @Test
    public void associatedDistributorEntryOfARetailerWithNoneSaysSo() {
        setting("show_associated_distributor_module_in_menu", "Yes");
        // Removes retailer_user_ids from every store_locator entry; the test then expects the
        // listing's empty text.
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("store_locator").forEach(e -> e.getAsJsonObject().remove("retailer_user_ids")); return null; });
        homeAs("2").distributorMenu.performClick();
        StoreListing s = openNext();
        android.widget.TextView empty = s.findViewById(R.id.tvNoStore);
        // Waits for both the request and its handled reply, so the empty text is read after the
        // reply has been applied.
        waitUntil("the reply", () -> backend.called("Store_locator/store_locator_list") && repliesHandled());
        assertEquals(View.VISIBLE + " No Distributor Found", empty.getVisibility() + " " + empty.getText());
    }

    @Test
    public void distributorListEntryListsTheCompanysDistributors() {
        setting("show_distributor_list_in_menu", "Yes");
        MainActivity home = homeAs("1");
        home.distributorMenu.performClick();
        DistributorsListActivity d = openNext();
        waitUntil("distributors", () -> d.recyclerView.getAdapter() != null && d.recyclerView.getAdapter().getItemCount() == 1);
        // The row's second child holds address, city, e-mail and phone joined by line breaks.
        assertEquals("5 Zaveri Bazaar\nMumbai\norders@westgold.example\n+91-9811122233",
                ((android.widget.TextView) ((android.view.ViewGroup) row(d.recyclerView, 0)).getChildAt(1)).getText().toString());
        // Each search here is checked by which view is visible, the list or the empty view; only
        // after "MUMBAI" is the row count also checked.
        d.searchField.setText("distributors"); // only its name holds the word
        assertEquals(View.VISIBLE, d.recyclerView.getVisibility());
        d.searchField.setText("orders@"); // its e-mail
        assertEquals(View.VISIBLE, d.recyclerView.getVisibility());
        d.searchField.setText("zaveri"); // its address
        assertEquals(View.VISIBLE, d.recyclerView.getVisibility());
        d.searchField.setText("pune");
        assertEquals(View.VISIBLE, d.emptyView.getVisibility());
        d.searchField.setText("MUMBAI"); // its city, in any case
        assertEquals(View.VISIBLE, d.recyclerView.getVisibility());
        assertEquals(1, d.recyclerView.getAdapter().getItemCount());
        d.clearButton.performClick(); // the whole list again
        assertEquals(View.VISIBLE, d.recyclerView.getVisibility());
        assertEquals("", d.searchField.getText().toString());
        assertEquals(View.GONE, d.clearButton.getVisibility()); // nothing left to clear
        assertEquals("Distributors", ((android.widget.TextView) d.findViewById(R.id.title)).getText().toString());
        // Clearing the active network info makes the next open find no connection; the activity
        // still opens, and the test checks only the alert's message.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // opened again offline: only told so
        home.distributorMenu.performClick();
        openNext();
        assertEquals("You don't have internet connection", ((android.widget.TextView) dialogWith("the offline alert", android.R.id.message).findViewById(android.R.id.message)).getText().toString());
    }

    /** On a large screen the distributors are listed two to a row. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void distributorListTakesTwoColumnsOnALargeScreen() {
        setting("show_distributor_list_in_menu", "Yes");
        homeAs("1").distributorMenu.performClick();
        DistributorsListActivity d = openNext();
        // Under the xlarge-land qualifier the grid layout manager must use a span count of 2.
        assertEquals(2, ((androidx.recyclerview.widget.GridLayoutManager) d.recyclerView.getLayoutManager()).getSpanCount());
    }

    @Test
    public void emptyRetailerAndDistributorListsSaySo() {
        setting("show_associated_retailer_module_in_menu", "Yes");
        setting("show_distributor_list_in_menu", "Yes");
        backend.locked(() -> {
            // Empties both fixture lists in place, removing index 0 until the size is 0, so the
            // same JsonArray objects the store returns are kept.
            for (String list : new String[]{"retailers", "distributors"}) {
                com.google.gson.JsonArray rows = backend.store().company("DEMOCOMPANY").list(list);
                while (rows.size() > 0) rows.remove(0);
            }
            return null;
        });
        MainActivity home = homeAs("3");
        home.retailerLayout.performClick();
        RetailerListActivity r = openNext();
        // Waits for the request and for the empty text to be shown, since the text can only be set
        // once the reply arrives.
        waitUntil("no retailers", () -> backend.called("Finalize/get_retailer") && r.binding.titleText.isShown());
        assertEquals("No records found", r.binding.titleText.getText().toString());
        // Opens the distributor list from the same home screen after the retailer list; its empty
        // state shows "No records found" in the view with id download.
        home.distributorMenu.performClick();
        DistributorsListActivity d = openNext();
        waitUntil("no distributors", () -> d.emptyView.isShown());
        assertEquals("No records found", ((android.widget.TextView) d.findViewById(R.id.download)).getText().toString());
    }

    /** Vendors (nothing in the program starts VendorSelectionActivity, so this opens it): the ticked vendor's id is returned, kept through a search typed after the tick. */
    @Test
    public void tickedVendorIsReturned() {
        // Only logs in, without building the home screen, since the vendor screen is opened
        // directly by an Intent.
        loggedIn();
        VendorSelectionActivity v = open(new Intent(app, VendorSelectionActivity.class));
        waitUntil("vendors", () -> v.vendorList.getAdapter() != null && v.vendorList.getAdapter().getItemCount() == 2);
        // Ticks the first row before searching, so the tick has to survive the filter; per its
        // comment, "karigar" matches both rows.
        row(v.vendorList, 0).findViewById(R.id.vendor_checkbox).performClick(); // "Karigar One"
        v.searchInput.setText("karigar"); // both still match
        v.findViewById(R.id.btnFilter).performClick();
        // Pressing the filter button must set RESULT_OK and leave only the ticked vendor's id,
        // "61", in AppState's recentSearches.
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        assertEquals(java.util.List.of("61"), AppState.getInstance().recentSearches);
    }
}
