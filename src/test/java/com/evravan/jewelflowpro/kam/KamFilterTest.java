package com.evravan.jewelflowpro.kam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_kam.ItemSelectActivity;
import com.evravan.jewelflowpro.feature_kam.KamFilterActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import org.junit.Test;

public class KamFilterTest extends KamTestBase {

    /** An admin's KAM order list, showing two orders of different categories. */
    private KamOrderListing adminListingOfTwoOrders() throws Exception {
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").userByLogin("9876543210").addProperty("user_type", "1");
            return null;
        });
        placeOrder("101", "1", "1");
        placeOrder("101", "2", "1");
        KamOrderListing listing = listingAs("9876543210", "asha@123");
        waitUntil("orders", () -> listing.getOrderList().size() == 2);
        return listing;
    }

    @Test
    public void adminFiltersTheListByCategory() throws Exception {
        KamOrderListing listing = adminListingOfTwoOrders();
        android.view.Menu menu = listing.getToolbarHelper().toolbar.getMenu();
        assertTrue(menu.findItem(R.id.menu_filter).isVisible() && !menu.findItem(R.id.menu_account).isVisible()); // the filter, no karigar account
        assertEquals(R.drawable.ic_filter_empty, shadowOf(menu.findItem(R.id.menu_filter).getIcon()).getCreatedFromResId());
        row(listing, 0).performLongClick(); // while orders are picked the filter is put away
        assertTrue(!menu.findItem(R.id.menu_filter).isVisible());
        assertTrue(!listing.getBinding().btnNewOrder.isShown()); // and New Order
        row(listing, 0).performClick();
        assertTrue(listing.getBinding().btnNewOrder.isShown()); // the pick undone brings it back
        shadowOf(listing).clickMenuItem(R.id.menu_filter);
        Intent asked = nextStarted();
        KamFilterActivity filter = open(asked);
        waitUntil("the filter fields", () -> filter.buttonGroups.containsKey("filter_category"));
        assertTrue(lastCall("Kam/fetch_filter_fields_list").contains("user_id=101")); // the admin's filter fields
        filter.buttonGroups.get("filter_category").getView().findViewWithTag("Chains").performClick();
        filter.binding.getBtnApply().performClick();
        shadowOf(listing).receiveResult(asked, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitUntil("the filtered list", () -> listing.getOrderList().size() == 1);
        assertEquals("Chains", listing.getOrderList().get(0).catName);
        assertTrue(lastCall("Kam/kam_order_list").contains("filter_category=Chains"));
        assertEquals(R.drawable.ic_filter_full, shadowOf(menu.findItem(R.id.menu_filter).getIcon()).getCreatedFromResId());
        int fetched = calls("Kam/kam_order_list");
        java.util.List<?> applied = new java.util.ArrayList<>(listing.filterParams);
        KamFilterActivity left = reopened(listing); // opened and left with Back: the applied filter and the list stay
        left.onBackPressed();
        assertTrue(left.isFinishing());
        shadowOf(listing).receiveResult(left.getIntent(), Activity.RESULT_CANCELED, shadowOf(left).getResultIntent());
        waitUntil("the replies", this::repliesHandled);
        assertEquals(fetched, calls("Kam/kam_order_list"));
        assertTrue(listing.getOrderList().size() == 1 && applied.equals(listing.filterParams));
        assertEquals(R.drawable.ic_filter_full, shadowOf(menu.findItem(R.id.menu_filter).getIcon()).getCreatedFromResId());
        KamFilterActivity again = reopened(listing);
        assertEquals("Chains", again.buttonGroups.get("filter_category").getSelectedValue()); // the pick shown again
        again.buttonGroups.get("filter_category").getView().findViewWithTag("Chains").performClick(); // tapped again: no category
        assertEquals("", again.buttonGroups.get("filter_category").getSelectedValue());
        again.binding.getBtnClear().performClick(); // cleared and applied: the whole list again
        again.binding.getBtnApply().performClick();
        shadowOf(listing).receiveResult(again.getIntent(), Activity.RESULT_OK, shadowOf(again).getResultIntent());
        waitUntil("the whole list", () -> listing.getOrderList().size() == 2);
    }

    /** The filter opened again from the list's menu, its fields built. */
    private KamFilterActivity reopened(KamOrderListing listing) {
        shadowOf(listing).clickMenuItem(R.id.menu_filter);
        KamFilterActivity again = open(nextStarted());
        waitUntil("the filter fields again", () -> !again.getCaptionViews().isEmpty());
        return again;
    }

    /** Serves one more filter field, a copy of the first with its own key and control type; returns it to adjust. */
    private com.google.gson.JsonObject addFilterField(String key, String type) {
        return backend.locked(() -> {
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("kam_filter_fields");
            com.google.gson.JsonObject field = fields.get(0).getAsJsonObject().deepCopy();
            field.addProperty("short_code", key);
            field.addProperty("control_type", type);
            fields.add(field);
            return field;
        });
    }

    /** A date-range filter: from and to picked on the app's pickers (January 2020) keep only the order placed then. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "mr") // a Marathi phone; the splash sets the app's "en"
    public void adminFiltersTheListByADateRange() throws Exception {
        java.util.Locale saved = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("mr", "IN"));
        com.google.gson.JsonObject range = addFilterField("order_date_range", "daterange");
        range.addProperty("field_name", "Order Date");
        KamOrderListing listing = adminListingOfTwoOrders();
        storedOrder("order_date", "05-01-2020");
        shadowOf(listing).clickMenuItem(R.id.menu_filter);
        Intent asked = nextStarted();
        KamFilterActivity filter = open(asked);
        waitUntil("the date range", () -> filter.dateRangeFields.containsKey("order_date_range"));
        assertTrue(withText(filter.getWindow().getDecorView(), "Order Date") != null); // the field's name over it
        org.robolectric.RuntimeEnvironment.setQualifiers("+land"); // a turn: Android applies the phone's Marathi again
        int[][] picks = {{2020, 1, 1}, {2020, 0, 31}, {2020, 0, 1}};
        android.widget.TextView[] views = {filter.dateRangeFields.get("order_date_range").startDateView, filter.dateRangeFields.get("order_date_range").endDateView, filter.dateRangeFields.get("order_date_range").startDateView};
        for (int i = 0; i < 3; i++) {
            views[i].performClick();
            android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(picker.getDatePicker().getMaxDate() > System.currentTimeMillis() + 86400000L); // a day after today may be picked too
            picker.updateDate(picks[i][0], picks[i][1], picks[i][2]);
            picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle(); // the picked date is set after the click
            if (i == 0) { // the From date alone: Apply names the missing side and keeps the filter open
                filter.binding.getBtnApply().performClick();
                assertEquals("Please select Order Date to value  open", org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + (filter.isFinishing() ? "" : " open"));
            }
            if (i == 1) { // to (31 January) before from (1 February): refused, the filter kept open
                filter.binding.getBtnApply().performClick();
                assertEquals("Invalid Order Date open", org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + (filter.isFinishing() ? "" : " open"));
            }
        }
        filter.binding.getBtnApply().performClick();
        shadowOf(listing).receiveResult(asked, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitUntil("the filtered list", () -> listing.getOrderList().size() == 1);
        assertEquals("05-01-2020", listing.getOrderList().get(0).orderDate);
        assertTrue(lastCall("Kam/kam_order_list").contains("filter_order_to_date=31-01-2020"));
        KamFilterActivity again = reopened(listing);
        assertEquals("01-01-2020 to 31-01-2020", again.dateRangeFields.get("order_date_range").startDateView.getText() + " to " + again.dateRangeFields.get("order_date_range").endDateView.getText()); // both picks shown again
        again.binding.getBtnClear().performClick(); // Clear blanks both
        assertEquals("SELECT to SELECT", again.dateRangeFields.get("order_date_range").startDateView.getText() + " to " + again.dateRangeFields.get("order_date_range").endDateView.getText());
        again.binding.getBtnApply().performClick(); // no range picked: no dates sent
        assertTrue(shadowOf(again).getResultIntent().getParcelableArrayListExtra("filterParams").isEmpty());
        java.util.Locale.setDefault(saved);
    }

    /** Clear empties the filter's fields and leaves the screen open (MultiActionClickListener 4); Apply then sends none. */
    @Test
    public void clearEmptiesTheFieldsForTheNextApply() throws Exception {
        addFilterField("filter_user_id", "Dropdown").remove("required_field"); // no required_field: optional
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("kam_clients").get(0).getAsJsonObject().getAsJsonArray("users").add(com.google.gson.JsonParser.parseString("{id:'105',full_name:'Meera Mehta'}")); return null; }); // a second user of Mehta Gold
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // the client pick's listener takes the picked row's view
        KamOrderListing listing = adminListingOfTwoOrders();
        shadowOf(listing).clickMenuItem(R.id.menu_filter);
        KamFilterActivity filter = open(nextStarted());
        waitUntil("the filter fields", () -> filter.buttonGroups.containsKey("filter_category"));
        waitUntil("the client list", () -> filter.getBehalfClientSpinner().getAdapter() != null);
        assertEquals("SELECT", filter.getBehalfClientSpinner().getAdapter().getItem(0)); // no client picked first
        assertEquals("Mehta Gold", filter.getBehalfClientSpinner().getAdapter().getItem(1)); // then the clients, by name
        filter.getBehalfClientSpinner().setSelection(1); // Mehta Gold: its users listed in the user drop-down
        waitUntil("her users", () -> filter.getBehalfUserSpinner().getAdapter() != null);
        assertEquals("SELECT / Asha Mehta / Meera Mehta", filter.getBehalfUserSpinner().getAdapter().getItem(0) + " / " + filter.getBehalfUserSpinner().getAdapter().getItem(1) + " / " + filter.getBehalfUserSpinner().getAdapter().getItem(2)); // one SELECT before them all
        assertTrue(lastCall("Kam/get_behalf_users_details").contains("user_id=101")); // asked as the admin
        filter.buttonGroups.get("filter_category").getView().findViewWithTag("Chains").performClick();
        filter.binding.getBtnClear().performClick();
        assertFalse(filter.isFinishing());
        filter.binding.getBtnApply().performClick();
        assertTrue(shadowOf(filter).getResultIntent().getParcelableArrayListExtra("filterParams").isEmpty());
    }

    /** A required client, then user (control types behalf_client_id / behalf_user_id), asked in turn; the user picked under the client meets it (CompanyPersonSelectListener keeps her id). */
    @Test
    public void aRequiredUserFieldIsMetByTheUserPicked() throws Exception {
        addFilterField("filter_user_id", "behalf_user_id").addProperty("required_field", "1");
        backend.locked(() -> {
            com.google.gson.JsonObject client = backend.store().company("DEMOCOMPANY").list("kam_filter_fields").get(1).getAsJsonObject();
            client.addProperty("control_type", "behalf_client_id"); // the Client required too
            client.addProperty("required_field", "1");
            return null;
        });
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        KamOrderListing listing = adminListingOfTwoOrders();
        shadowOf(listing).clickMenuItem(R.id.menu_filter);
        KamFilterActivity filter = open(nextStarted());
        waitUntil("the client list", () -> filter.getBehalfClientSpinner() != null && filter.getBehalfClientSpinner().getAdapter() != null);
        filter.binding.getBtnApply().performClick(); // no client picked: the client asked first
        assertEquals("Please  select Client", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        filter.getBehalfClientSpinner().setSelection(1);
        waitUntil("her users", () -> filter.getBehalfUserSpinner().getAdapter() != null);
        filter.binding.getBtnApply().performClick(); // her user not picked yet
        assertFalse(filter.isFinishing());
        filter.getBehalfUserSpinner().setSelection(1); // Asha Mehta
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the pick is reported at the next layout
        filter.binding.getBtnApply().performClick();
        assertTrue(filter.isFinishing());
    }

    /** Apply checks the filter first (ClickDispatcher 4): a required field left empty keeps the screen open. */
    @Test
    public void aRequiredFilterLeftEmptyKeepsTheFilterOpen() throws Exception {
        addFilterField("reference_no", "Textfield").addProperty("required_field", "1");
        com.google.gson.JsonObject mobile = addFilterField("mobile_no", "Textfield");
        mobile.addProperty("required_field", "1");
        mobile.addProperty("validation_options", "mobile_number"); // ten digits asked
        for (String type : new String[]{"MultiselectDropdown", "quantity_with_unit"}) addFilterField(type, type).addProperty("required_field", "0"); // optional: never asked
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").list("kam_filter_fields").get(0).getAsJsonObject().addProperty("required_field", "1"); // the Category's buttons too
            return null;
        });
        KamOrderListing listing = adminListingOfTwoOrders();
        shadowOf(listing).clickMenuItem(R.id.menu_filter);
        Intent asked = nextStarted();
        KamFilterActivity filter = open(asked);
        waitUntil("the filter fields", () -> filter.textFields.containsKey("reference_no"));
        assertEquals("Category", String.valueOf(filter.textFields.get("reference_no").getHint())); // the field's name in it
        filter.binding.getBtnApply().performClick(); // no Category tapped: asked for first, the text not checked yet
        assertEquals("Please select Category null", org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + filter.textFields.get("reference_no").getError());
        filter.buttonGroups.get("filter_category").getView().findViewWithTag("Chains").performClick();
        filter.binding.getBtnApply().performClick();
        assertFalse(filter.isFinishing());
        assertEquals("Please enter Category", String.valueOf(filter.textFields.get("reference_no").getError()));
        filter.textFields.get("reference_no").setText("R-7");
        filter.textFields.get("mobile_no").setText("987654321");
        filter.binding.getBtnApply().performClick();
        assertEquals("Please enter a valid mobile number", String.valueOf(filter.textFields.get("mobile_no").getError())); // nine digits refused
        filter.textFields.get("mobile_no").setText("9876543210");
        filter.binding.getBtnApply().performClick();
        shadowOf(listing).receiveResult(asked, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        assertEquals("R-7", reopened(listing).textFields.get("reference_no").getText().toString()); // the text shown again
    }

    /** Outside button mode the Category is a plain drop-down: its pick filters the list and shows again, and Clear empties it; a Retailer field lists the retailers. */
    @Test
    public void adminFiltersTheListByCategoryFromADropDown() throws Exception {
        setting("catalogue_selection_based_on", "");
        addFilterField("filter_retailer_id", "Dropdown");
        com.google.gson.JsonObject kind = addFilterField("kind", "Dropdown"); // Rings or Chains: the size field of the one picked shows
        kind.addProperty("has_child_param", "1");
        kind.add("dependant_shortcodes", com.google.gson.JsonParser.parseString("[\"size\"]"));
        addFilterField("size_Rings", "Dropdown").addProperty("control_value", "14"); // its one option, not in a list
        addFilterField("size_Chains", "Dropdown");
        com.google.gson.JsonObject distributor = addFilterField("filter_distributor_id", "Dropdown");
        distributor.addProperty("required_field", "1");
        distributor.addProperty("field_name", "Distributor");
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // the retailer pick's listener takes the picked row's view
        KamOrderListing listing = adminListingOfTwoOrders();
        shadowOf(listing).clickMenuItem(R.id.menu_filter);
        Intent asked = nextStarted();
        KamFilterActivity filter = open(asked);
        waitUntil("the filter fields", () -> filter.spinners.containsKey("filter_category") && filter.getRetailerSpinner() != null && filter.getRetailerSpinner().getAdapter() != null);
        assertEquals("Shah Retail", filter.getRetailerSpinner().getAdapter().getItem(1)); // the retailers, by name
        waitUntil("the distributors", () -> filter.distributorSpinner.getAdapter() != null);
        assertEquals("Gujarat Distributors", filter.distributorSpinner.getAdapter().getItem(1)); // and the distributors
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("kam_orders").get(1).getAsJsonObject().addProperty("distributor_id", "C3"); return null; }); // the Chains order is Gujarat Distributors'
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("kam_orders").get(1).getAsJsonObject().addProperty("retailer_id", "C2"); return null; }); // and Shah Retail's
        filter.binding.getBtnApply().performClick(); // the required distributor not picked yet
        assertEquals("Please select Distributor open", org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + (filter.isFinishing() ? "" : " open"));
        filter.distributorSpinner.setSelection(1);
        filter.getRetailerSpinner().setSelection(1); // Shah Retail
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the pick is reported at the next layout
        filter.spinners.get("filter_category").setSelection(2); // Chains
        filter.binding.getBtnApply().performClick();
        shadowOf(listing).receiveResult(asked, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitUntil("the filtered list", () -> listing.getOrderList().size() == 1);
        assertTrue(lastCall("Kam/kam_order_list").contains("filter_distributor_id=C3")); // the distributor picked
        KamFilterActivity again = reopened(listing);
        assertEquals("Chains", again.spinners.get("filter_category").getSelectedItem()); // the pick shown again
        waitUntil("the retailers", () -> again.getRetailerSpinner().getAdapter() != null);
        assertEquals("Shah Retail", again.getRetailerSpinner().getSelectedItem()); // so is the retailer
        waitUntil("the distributors again", () -> again.distributorSpinner.getAdapter() != null);
        assertEquals("Gujarat Distributors", again.distributorSpinner.getSelectedItem()); // and the distributor
        again.binding.getBtnClear().performClick();
        assertEquals("", again.spinners.get("filter_category").getSelectedItem());
        again.spinners.get("kind").setSelection(1); // Rings
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(View.VISIBLE + " " + View.GONE, again.spinners.get("size_Rings").getVisibility() + " " + again.spinners.get("size_Chains").getVisibility());
        assertEquals("14", again.spinners.get("size_Rings").getAdapter().getItem(1));
    }

    /** A client_type 4 user's distributor pick asks again for the retailers, now that distributor's. */
    @Test
    public void aClientType4DistributorPickAsksItsRetailers() throws Exception {
        setting("catalogue_selection_based_on", "");
        addFilterField("filter_retailer_id", "Dropdown");
        addFilterField("filter_distributor_id", "Dropdown");
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").userByLogin("9876543210").addProperty("client_type", "4"); return null; });
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        KamOrderListing listing = adminListingOfTwoOrders();
        shadowOf(listing).clickMenuItem(R.id.menu_filter);
        KamFilterActivity filter = open(nextStarted());
        waitUntil("the distributors", () -> filter.distributorSpinner != null && filter.distributorSpinner.getAdapter() != null && filter.distributorSpinner.getAdapter().getCount() > 1);
        assertEquals("Gujarat Distributors", filter.distributorSpinner.getAdapter().getItem(1)); // listed by name
        filter.distributorSpinner.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the pick is reported at the next layout
        waitUntil("Gujarat Distributors' retailers asked", () -> backend.calls().stream().anyMatch(c -> c[0].equals("Kam/get_retailer") && c[1].contains("distributor_client_master_id=C3")));
    }

    @org.junit.After
    public void spinnersAsBefore() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The list of the picker once its reply has come, laid out; a row's tap ticks it. */
    static View pickerRow(ItemSelectActivity select, int i) {
        select.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        select.recyclerView.layout(0, 0, 1080, 1920);
        return select.recyclerView.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The filter's karigar picker, opened from the admin's list of two orders, its one karigar listed. */
    private ItemSelectActivity karigarPicker() throws Exception {
        KamOrderListing listing = adminListingOfTwoOrders();
        shadowOf(listing).clickMenuItem(R.id.menu_filter);
        KamFilterActivity filter = open(nextStarted());
        waitUntil("the list fields", () -> filter.listFields.size() == 3);
        filter.listFields.get("vendor_id").getLabel().performClick();
        ItemSelectActivity select = open(nextStarted());
        waitUntil("the karigars", () -> select.recyclerView.getAdapter() != null && select.recyclerView.getAdapter().getItemCount() == 1);
        return select;
    }

    /** With jewelkam_assign_karigar_by vendor_code the karigar picker names each karigar by its code. */
    @Test
    public void karigarPickerNamesKarigarsByCode() throws Exception {
        setting("jewelkam_assign_karigar_by", "vendor_code");
        ItemSelectActivity select = karigarPicker();
        assertTrue(withText(pickerRow(select, 0), "KK01") != null);
        select.searchInput.setText("k01"); // in no name: its search matches the code
        assertEquals(View.VISIBLE + " 1", select.recyclerView.getVisibility() + " " + select.recyclerView.getAdapter().getItemCount());
    }

    /** With any other jewelkam_assign_karigar_by the picker names each karigar by its own name, and its search matches that name. */
    @Test
    public void karigarPickerNamesKarigarsByNameOtherwise() throws Exception {
        setting("jewelkam_assign_karigar_by", "vendor_name");
        setting("app_statusbar_color_mode", "Light");
        ItemSelectActivity select = karigarPicker();
        assertTrue((select.findViewById(R.id.toolbar).getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0); // dark icons on the light bar
        select.searchInput.setText("KARIGAR"); // in no company name or code
        assertTrue(select.recyclerView.getVisibility() == View.VISIBLE && select.recyclerView.getAdapter().getItemCount() == 1 && withText(pickerRow(select, 0), "Kiran Karigar") != null);
    }

    @Test
    public void adminPicksCategoriesKarigarsAndClientsOnTheItemList() throws Exception {
        KamOrderListing listing = adminListingOfTwoOrders();
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").list("kam_orders").get(1).getAsJsonObject().addProperty("client_master_id", "C2"); // the Chains order is Shah Retail's
            return null;
        });
        shadowOf(listing).clickMenuItem(R.id.menu_filter);
        Intent asked = nextStarted();
        KamFilterActivity filter = open(asked);
        waitUntil("the list fields", () -> filter.listFields.size() == 3);
        assertEquals("Select", filter.listFields.get("vendor_id").getLabel().getText().toString()); // nothing picked yet
        String[][] modes = {{"vendor_id", "1", "Works", "Search Karigar"}, {"filter_client_master_id", "3", "RETAIL", "Search Client"}, {"category_id", "2", "HAI", "Search Category"}};
        ItemSelectActivity select = null;
        Intent pick = null;
        for (String[] m : modes) {
            filter.listFields.get(m[0]).getLabel().performClick();
            pick = nextStarted();
            assertEquals(m[0], pick.getStringExtra("mode"));
            ItemSelectActivity s = open(pick);
            assertEquals(m[3], s.searchInput.getHint().toString());
            waitUntil(m[0] + " items", () -> s.recyclerView.getAdapter() != null && s.recyclerView.getAdapter().getItemCount() == Integer.parseInt(m[1]));
            if (m[0].equals("vendor_id")) assertTrue(withText(pickerRow(s, 0), "Kiran Works") != null); // named as jewelkam_assign_karigar_by says
            s.searchInput.setText(m[2]); // a part of one shown name, in any case, keeps only it; an empty search all again
            assertTrue(s.recyclerView.getVisibility() == View.VISIBLE && s.recyclerView.getAdapter().getItemCount() == 1 && s.searchIcon.getVisibility() == View.VISIBLE); // the search mark while searching
            s.searchInput.setText("zz"); // in no name: the empty view instead
            assertEquals(View.GONE + " " + View.VISIBLE, s.recyclerView.getVisibility() + " " + s.emptyView.getVisibility());
            s.searchInput.setText("");
            assertEquals(m[1] + " " + View.INVISIBLE, s.recyclerView.getAdapter().getItemCount() + " " + s.searchIcon.getVisibility());
            if (m[0].startsWith("filter_client")) { // Shah Retail (C2) picked
                pickerRow(s, 1).performClick();
                s.submitButton.performClick();
                shadowOf(filter).receiveResult(pick, Activity.RESULT_OK, shadowOf(s).getResultIntent());
            }
            select = s;
        }
        assertTrue(backend.called("Kam/get_karigar_details") && backend.called("Kam/get_behalf_client_details"));
        assertTrue(lastCall("Kam/get_cat_details") + lastCall("Kam/get_behalf_client_details"), lastCall("Kam/get_cat_details").contains("user_id=101") && lastCall("Kam/get_behalf_client_details").contains("user_id=101")); // the categories and clients asked as the signed-in user
        pickerRow(select, 0).performClick();
        pickerRow(select, 0).performClick(); // ticked and unticked again: not picked
        pickerRow(select, 1).performClick();
        ItemSelectActivity ticked = select;
        waitUntil("the tapped row's tick", () -> ((android.widget.CheckBox) pickerRow(ticked, 1).findViewById(R.id.id_7f0a019c)).isChecked());
        select.submitButton.performClick();
        shadowOf(filter).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("Chains", filter.listFields.get("category_id").getLabel().getText().toString());
        filter.binding.getBtnApply().performClick();
        shadowOf(listing).receiveResult(asked, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitUntil("the filtered list", () -> listing.getOrderList().size() == 1);
        assertEquals("Chains", listing.getOrderList().get(0).catName);
        assertTrue(lastCall("Kam/kam_order_list"), lastCall("Kam/kam_order_list").contains("category_id=2")
                && lastCall("Kam/kam_order_list").contains("filter_client_master_id=C2"));
        KamFilterActivity again = reopened(listing);
        assertEquals("Chains / Shah Retail", again.listFields.get("category_id").getLabel().getText() + " / " + again.listFields.get("filter_client_master_id").getLabel().getText());
        again.listFields.get("category_id").getLabel().performClick(); // its picker shows the applied Chains ticked
        ItemSelectActivity picked = open(nextStarted());
        waitUntil("the categories again", () -> picked.recyclerView.getAdapter() != null && picked.recyclerView.getAdapter().getItemCount() == 2);
        assertEquals("false true", ((android.widget.CheckBox) pickerRow(picked, 0).findViewById(R.id.id_7f0a019c)).isChecked() + " " + ((android.widget.CheckBox) pickerRow(picked, 1).findViewById(R.id.id_7f0a019c)).isChecked());
    }
}
