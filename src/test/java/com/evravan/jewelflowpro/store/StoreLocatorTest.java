package com.evravan.jewelflowpro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.model.NavigationTab;
import backend.Reply;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_store.StoreListing;
import com.evravan.jewelflowpro.feature_store.StoreLocationBottomSheetActivity;
import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import androidx.test.platform.app.InstrumentationRegistry;
import com.google.android.gms.location.LocationResult;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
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
    public void stateAndCityListTheirStoresUnderTheHelplineThatDials() throws Exception {
        setting("store_locator_show_helpline_number", "Yes"); // as seed.json has it: the helpline's label and number come from the seed
        StoreLocationBottomSheetActivity a = locator();
        a.stateSpinner.setSelection(1); // Maharashtra
        waitUntil("cities", () -> a.citySpinner.getAdapter().getCount() == 3 && repliesHandled()); // every fetch answered: a late one would reset the pick
        a.citySpinner.setSelection(2); // Pune
        waitUntil("city picked", () -> a.selectedCityId.equals("2763"));
        assertEquals("Find Stores", a.submitButton.getText().toString());
        a.submitButton.performClick();
        StoreListing list = open(nextStarted());
        RecyclerView rv = list.findViewById(R.id.rvStoreList);
        waitUntil("stores", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertTrue(lastCall("Store_locator/store_locator_list").contains("city_id=2763"));
        row(rv, 0);
        app.viewbinding.StoreListingBinding store = ((app.store.adapters.StoreListingAdapter.StoreViewHolder) rv.findViewHolderForAdapterPosition(0)).binding;
        assertEquals("ASHA JEWELS\n12 MG Road. Pune - 411001. Maharashtra, India.", store.companyNameText.getText() + "\n" + store.addressText.getText());
        assertTrue(store.companyNameText.isShown() && store.addressText.isShown() && store.mapLinkText.isShown());
        assertEquals(View.GONE, list.findViewById(R.id.tvNoStore).getVisibility()); // no "not found" words over the stores
        assertEquals("https://kam.catalog.example/store_locator/asha-logo.jpeg", com.evravan.jewelflowpro.catalogue.CatalogueTestBase.shownUrl(store.logoImage)); // the store's logo
        waitUntil("the logo sized", () -> store.logoImage.getLayoutParams().height > 0); // half the width it takes from the card, not 0
        store.mapLinkText.performClick();
        assertEquals("https://maps.example/asha", nextStarted().getDataString()); // the store's map
        assertEquals("Customer Helpline", ((android.widget.TextView) list.findViewById(R.id.tvHelplineLabel)).getText().toString());
        assertEquals("18001234567", ((android.widget.TextView) list.findViewById(R.id.tvHelplineNumber)).getText().toString());
        assertEquals("Store List", ((android.widget.TextView) list.findViewById(R.id.title)).getText().toString());
        list.findViewById(R.id.llStoreHelpline).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18001234567", dial.getDataString());
    }

    /** On a short window (a phone in split screen) the opened sheet scrolls to its Find Stores button. */
    @Test
    @Config(qualifiers = "w568dp-h320dp")
    public void findStoresCanBeScrolledToOnAShortWindow() {
        StoreLocationBottomSheetActivity a = locator();
        a.bottomSheetDialog.getBehavior().setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        for (android.view.ViewParent p = a.submitButton.getParent(); p != null; p = p.getParent()) {
            if (p instanceof androidx.core.widget.NestedScrollView) ((View) p).scrollTo(0, 10000); // to its end
        }
        assertLiesWithin("Find Stores", a.submitButton, a.bottomSheetDialog.getWindow().getDecorView());
    }

    @Test
    public void storesContactPersonIsCalledFromItsRow() throws Exception {
        setting("unified_jewelkam_bucket", "1");
        backend.locked(() -> { com.google.gson.JsonObject s = backend.store().company("DEMOCOMPANY").list("store_locator").get(0).getAsJsonObject(); for (String n : new String[] {"facebook", "instagram", "linkedin"}) s.addProperty(n + "_link", "https://" + n + ".example/asha"); s.addProperty("google_map_link", ""); for (String c : new String[] {"", "Ravi Rao"}) s.getAsJsonArray("contact_person").add(com.google.gson.JsonParser.parseString("{contact_person_name:'" + c + "',contact_person_number:'',contact_person_country_code:'91'}")); s.getAsJsonArray("contact_person").add(com.google.gson.JsonParser.parseString("{contact_person_name:'',contact_person_number:'9000000001',contact_person_country_code:'91'}")); return null; }); // no map link; and a blank contact, one with no number and one with no name
        StoreLocationBottomSheetActivity a = locator();
        a.pincodeField.setText("411001");
        a.submitButton.performClick();
        StoreListing list = open(nextStarted());
        RecyclerView rv = list.findViewById(R.id.rvStoreList);
        waitUntil("stores", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertEquals(3, ((RecyclerView) row(rv, 0).findViewById(R.id.id_7f0a0798)).getAdapter().getItemCount()); // the blank contact is left off, the nameless one with a number kept
        View call = row(row(rv, 0).findViewById(R.id.id_7f0a0798), 0).findViewById(R.id.id_7f0a03e5);
        assertTrue("the call button has a size to tap", call.getWidth() > 0);
        call.performClick();
        assertEquals("tel:919876543210", nextStarted().getDataString());
        assertEquals("Asha Rao: 91-9876543210", ((TextView) call.getRootView().findViewById(R.id.id_7f0a08fd)).getText().toString());
        call.getRootView().findViewById(R.id.id_7f0a0484).performClick(); // WhatsApp
        assertEquals("https://api.whatsapp.com/send?phone=919876543210", nextStarted().getDataString());
        assertEquals("Ravi Rao: 91-", ((TextView) row(row(rv, 0).findViewById(R.id.id_7f0a0798), 1).findViewById(R.id.id_7f0a08fd)).getText().toString()); // a contact with no number still shows
        app.viewbinding.StoreListingBinding store = ((app.store.adapters.StoreListingAdapter.StoreViewHolder) rv.findViewHolderForAdapterPosition(0)).binding;
        String pages = "";
        for (View icon : new View[] {store.facebookIcon, store.instagramIcon, store.linkedinIcon}) {
            icon.performClick();
            pages += (icon.isShown() ? "" : "hidden ") + nextStarted().getDataString() + " ";
        }
        assertEquals("https://facebook.example/asha https://instagram.example/asha https://linkedin.example/asha ", pages); // each icon shows and opens the store's own page
        assertTrue(!store.mapLinkText.isShown()); // its links row shows with no map link in it
        assertEquals("https://kam.catalog.example/samplejewels/store_locator/asha-logo.jpeg", com.evravan.jewelflowpro.catalogue.CatalogueTestBase.shownUrl(store.logoImage)); // the unified bucket: the logo from the company's folder
    }

    @Test
    public void pincodeWithoutStoresShowsNoStoreFound() {
        setting("store_locator_show_helpline_number", "No");
        StoreLocationBottomSheetActivity a = locator();
        a.pincodeField.setText("110001");
        a.submitButton.performClick();
        StoreListing list = open(nextStarted());
        TextView empty = list.findViewById(R.id.tvNoStore);
        waitUntil("reply", () -> empty.getVisibility() == View.VISIBLE && empty.getText().length() > 0);
        assertEquals("No Store Found", empty.getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.llStoreHelpline).getVisibility()); // no helpline row
        backend.on("Store_locator/store_locator_list", request -> Reply.status(500, "down"));
        a.submitButton.performClick(); // the server down: told the same
        TextView down = ((StoreListing) open(nextStarted())).findViewById(R.id.tvNoStore);
        waitUntil("the failed reply", () -> "No Store Found".contentEquals(down.getText()));
    }

    @Test
    public void storeWithoutLinksHidesItsLinksRow() {
        StoreLocationBottomSheetActivity a = locator();
        a.pincodeField.setText("400002"); // West Gold: no logo, and no map, Instagram, Facebook or LinkedIn link
        for (String only : new String[] {"", "facebook", "linkedin"}) { // then a Facebook link alone, then a LinkedIn one alone: the row shows with that icon only
            backend.locked(() -> { com.google.gson.JsonObject s = backend.store().company("DEMOCOMPANY").list("store_locator").get(1).getAsJsonObject(); for (String n : new String[] {"facebook", "linkedin"}) s.addProperty(n + "_link", n.equals(only) ? "https://" + n + ".example/west" : ""); return null; });
            a.submitButton.performClick();
            RecyclerView rv = ((StoreListing) open(nextStarted())).findViewById(R.id.rvStoreList);
            waitUntil("stores", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
            app.viewbinding.StoreListingBinding store = ((app.store.adapters.StoreListingAdapter.StoreViewHolder) rv.getChildViewHolder(row(rv, 0))).binding;
            assertEquals(View.GONE, store.logoImage.getVisibility());
            assertEquals(only.isEmpty() ? View.GONE : View.VISIBLE, store.linksLayout.getVisibility());
            if (!only.isEmpty()) assertEquals(only, (store.mapLinkText.isShown() ? "map" : "") + (store.instagramIcon.isShown() ? "instagram" : "") + (store.facebookIcon.isShown() ? "facebook" : "") + (store.linkedinIcon.isShown() ? "linkedin" : ""));
        }
    }

    @Test
    public void stateWithoutCityAsksForCity() {
        StoreLocationBottomSheetActivity a = locator();
        a.stateSpinner.setSelection(2); // Gujarat
        waitUntil("state picked", () -> a.selectedStateId.equals("12"));
        a.submitButton.performClick();
        assertEquals("Please select city", ShadowToast.getTextOfLatestToast());
        String words = "";
        for (int i = 0; i < a.fieldContainer.getChildCount(); i++) if (a.fieldContainer.getChildAt(i).getClass() == TextView.class) words += ((TextView) a.fieldContainer.getChildAt(i)).getText() + "/";
        assertEquals("State/City/- OR -/Pin Code/", words);
    }
    /** The phone's geocoder: every point but 0, 0 (at sea, no address) lies in Pune, Maharashtra. */
    @Implements(Geocoder.class)
    public static class PuneGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            if (latitude == 0 && longitude == 0) return Collections.emptyList();
            Address a = new Address(Locale.getDefault());
            a.setLocality("Pune");
            a.setAdminArea("Maharashtra");
            return Collections.singletonList(a);
        }
    }

    /**
     * Submit with nothing chosen searches by the phone's location (once its permission is granted): with location off it opens the location
     * settings, back from them it asks for location updates, and the first location's address (state and city
     * names) lists the stores there.
     */
    @Test
    @Config(shadows = PuneGeocoder.class)
    public void currentLocationListsTheStoresOfItsCity() {
        StoreLocationBottomSheetActivity a = locator();
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        a.submitButton.performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction()); // no location permission yet: asked for it
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION); // "approximate" chosen: enough for a city
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, StoreLocationBottomSheetActivity.LOCATION_PERMISSIONS, new int[] {-1, 0}); // granted: the search goes on
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
        a.submitButton.performClick(); // granted already
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(a); // back from the settings
        });
        assertTrue(a.locationCallback != null);
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // each geocode runs at once
        int toasts = ShadowToast.shownToastCount();
        a.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(new Location(LocationManager.GPS_PROVIDER)))); // at sea
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(app).getNextStartedActivity() == null && ShadowToast.shownToastCount() == toasts); // no address: nothing listed or asked for, the updates go on
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        a.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(here))); // as Play services reports it
        Intent[] next = new Intent[1];
        waitUntil("store list", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        StoreListing list = open(next[0]);
        RecyclerView rv = list.findViewById(R.id.rvStoreList);
        waitUntil("stores", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        String sent = lastCall("Store_locator/store_locator_list");
        assertTrue(sent, sent.contains("current_location=Yes") && sent.contains("city_id=Pune") && sent.contains("state_id=Maharashtra"));
        a.stateSpinner.setSelection(1); // back on the sheet: state, city and pin code
        waitUntil("cities", () -> a.citySpinner.getAdapter().getCount() == 3 && repliesHandled());
        a.citySpinner.setSelection(2);
        waitUntil("city picked", () -> a.selectedCityId.equals("2763"));
        a.pincodeField.setText("411001");
        a.submitButton.performClick();
        sent = nextStarted().getSerializableExtra("params").toString();
        assertTrue(sent, sent.contains("current_location=No") && sent.contains("pincode=411001") && sent.contains("city_id=2763"));
    }
}
