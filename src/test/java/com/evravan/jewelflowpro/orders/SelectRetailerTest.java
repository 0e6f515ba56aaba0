package com.evravan.jewelflowpro.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.catalogue.AppState;
import backend.Reply;
import backend.Store;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_order.SelectRetailer;
import com.google.gson.JsonObject;
import org.junit.Test;

/** The finalize form's retailer field: a tap opens the retailer search, a search narrows it, the pick comes back selected in the form. */
public class SelectRetailerTest extends OrdersTestBase {

    @Test
    public void tappingTheRetailerOpensTheListAndThePickIsSelected() {
        addFormField("Customer", "retailer", "Dropdown"); // the retailer field, under the company's word for it
        backend.locked(() -> { lastFormField().addProperty("required", "1"); return null; }); // a retailer must be picked
        addFormField("Reference", "reference", "Textfield"); // and a text not asked for, left empty
        setting("show_finalise_fields", "Yes");
        FinalizeOrderActivity form = placeOrderFromCart();
        waitUntil("the retailers", () -> form.retailerSpinner != null && AppState.getInstance().shippingZones.size() > 2);
        fillRequired(form); form.submitButton.performClick(); assertEquals("Please select Customer", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // none picked yet
        int kanak = AppState.getInstance().shippingZones.size() - 1; // after the "Select" row and Shree Jewels
        assertEquals("302", AppState.getInstance().shippingZones.get(kanak).id);
        assertEquals("Add", label(((android.view.ViewGroup) form.retailerSpinner.getParent()).getChildAt(1))); // the field's Add button
        long t = SystemClock.uptimeMillis();
        form.retailerSpinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        org.junit.Assert.assertNull(shadowOf(app).getNextStartedActivity()); // the finger down alone opens nothing
        form.retailerSpinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent pick = nextStarted();
        SelectRetailer select = open(pick);
        RecyclerView rows = select.findViewById(R.id.recyclerView);
        assertEquals(kanak + 1, rows.getAdapter().getItemCount());
        ((androidx.appcompat.widget.SearchView) select.findViewById(R.id.searchView)).setQuery("nashik", false);
        assertEquals(1, rows.getAdapter().getItemCount());
        // each row shows the retailer's number from the reply, and a search finds it by that number
        View number = withText(row(rows, 0), "Number: +91-9820067890");
        assertNotNull(number);
        assertEquals(View.VISIBLE, number.getVisibility());
        assertNotNull(withText(row(rows, 0), "City: Nashik"));
        ((androidx.appcompat.widget.SearchView) select.findViewById(R.id.searchView)).setQuery("", false); // the search emptied: every retailer again
        assertEquals(kanak + 1, rows.getAdapter().getItemCount());
        ((androidx.appcompat.widget.SearchView) select.findViewById(R.id.searchView)).setQuery("kanak", false); // and by its name
        assertEquals("-\nCity: Nashik\nName: Kanak Gold\nNumber: +91-9820067890\n | 1", texts(row(rows, 0)) + " | " + rows.getAdapter().getItemCount()); // a retailer without a code shows "-"
        ((androidx.appcompat.widget.SearchView) select.findViewById(R.id.searchView)).setQuery("67890", false);
        assertEquals(1, rows.getAdapter().getItemCount());
        clickable(row(rows, 0)).performClick();
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("302", form.retailerId);
        assertEquals(kanak, form.retailerSpinner.getSelectedItemPosition());
        form.retailerSpinner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        SelectRetailer again = open(nextStarted());
        again.findViewById(R.id.imageView).performClick(); // the list's back arrow closes it
        org.junit.Assert.assertTrue(again.isFinishing());
        form.submitButton.performClick(); // the retailer picked, the empty text not asked for: the order goes, for that retailer
        nextStarted();
        assertEquals("302", backend.locked(() -> Store.str(company().list("orders").get(0).getAsJsonObject(), "retailer")));
    }

    /** A distributor (client_type 3, its client_id 401) sees on the finalize form its own retailers, not another distributor's. */
    @Test
    public void aDistributorsRetailerFieldListsItsOwnRetailers() {
        FinalizeOrderActivity form = distributorsFinalizeForm();
        assertEquals(java.util.Arrays.asList("Select", "Shree Jewels", "Kanak Gold"), form.retailerNames);
        fillRequired(form);
        form.submitButton.performClick();
        nextStarted();
        assertEquals("401", backend.locked(() -> Store.str(company().list("orders").get(0).getAsJsonObject(), "distributor"))); // the order is tagged with the distributor placing it
    }

    /** With the retailer-self option on, a distributor's retailer field has no "Select" row: its first retailer is taken unpicked, and a retailer added from the field is selected at its own row. */
    @Test
    public void withTheRetailerSelfOptionADistributorsRetailersHaveNoSelectRow() {
        setting("show_retailer_self_option", "Yes");
        FinalizeOrderActivity form = distributorsFinalizeForm();
        assertEquals(java.util.Arrays.asList("Shree Jewels", "Kanak Gold"), form.retailerNames);
        assertEquals("301", form.retailerId);
        ((android.view.ViewGroup) form.retailerSpinner.getParent()).getChildAt(1).performClick(); // the field's Add button; the retailer form gives back Kanak Gold's id
        shadowOf(form).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().putExtra("client_user_id", "302"));
        settle("the retailers again", () -> backend.calls().stream().filter(c -> c[0].equals("Finalize/get_retailer")).count() == 2 && repliesHandled());
        assertEquals("Kanak Gold 302", form.retailerSpinner.getSelectedItem() + " " + form.retailerId); // at its own row: no "Select" row before it
        fillRequired(form);
        form.submitButton.performClick();
        nextStarted();
        assertEquals("302", backend.locked(() -> Store.str(company().list("orders").get(0).getAsJsonObject(), "retailer")));
    }

    /** A client_type 4 user's distributor picked on the form (the form picks the stored one itself, the test another): the retailer list holds that distributor's retailers only. */
    @Test
    public void aDistributorPickedByAClientType4UserListsItsRetailers() {
        backend.locked(() -> {
            company().userById(ASHA_ID).addProperty("client_type", "4");
            addAnotherDistributorsRetailer();
            JsonObject east = company().list("distributors").get(0).getAsJsonObject().deepCopy(); // and distributor 403, with no retailers
            east.addProperty("id", "403");
            company().list("distributors").add(east);
            return null;
        });
        dropdownField("Distributor", "distributor");
        backend.locked(() -> {
            lastFormField().addProperty("value", "403"); // its stored choice
            return null;
        });
        dropdownField("Retailer", "retailer");
        dropdownField("Client", "client_master");
        setting("show_finalise_fields", "Yes");
        FinalizeOrderActivity form = placeOrderFromCart();
        waitUntil("the distributors", () -> form.distributorSpinner != null && form.distributorSpinner.getAdapter().getCount() == 3);
        assertEquals(2, form.distributorSpinner.getSelectedItemPosition()); // shown picked
        pick(form.distributorSpinner, 1);
        ((android.view.ViewGroup) form.clientNameViews.get("client_master").getParent()).getChildAt(1).performClick();
        Intent addClient = nextStarted();
        assertEquals("401 Add Client", addClient.getStringExtra("client_id") + " " + addClient.getStringExtra("mode")); // the client's Add button hands the picked distributor to the client form too
        settle("the distributor's retailers", () -> backend.called("Finalize/get_retailer") && repliesHandled());
        assertEquals(java.util.Arrays.asList("Select", "Shree Jewels", "Kanak Gold"), form.retailerNames);
        ((android.view.ViewGroup) form.retailerSpinner.getParent()).getChildAt(1).performClick(); assertEquals("401", nextStarted().getStringExtra("client_id")); // its Add button hands the picked distributor to the retailer form
        form.retailerSpinner.setSelection(2); // Kanak Gold picked, a contact typed,
        form.textFields.get("contact_person_name").setText("Arun Joshi");
        form.textFields.get("contact_person_number").setText("9820067890");
        pick(form.distributorSpinner, 2); // then distributor 403, whose list is empty:
        settle("403's retailers", () -> backend.calls().stream().anyMatch(c -> c[0].equals("Finalize/get_retailer") && c[1].contains("distributor_client_master_id=403")) && repliesHandled());
        assertEquals("0 |  | ", form.retailerSpinner.getSelectedItemPosition() + " | " + form.textFields.get("contact_person_name").getText() + " | " + form.textFields.get("contact_person_number").getText()); // the retailer back at Select, the contact cleared
        pick(form.distributorSpinner, 0); // the distributor back at Select: the retailer's Add button asks for one first
        ((android.view.ViewGroup) form.retailerSpinner.getParent()).getChildAt(1).performClick();
        assertEquals("Please select a distributor null", org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + shadowOf(app).peekNextStartedActivity());
    }

    /** A retailer (client_type 2) with no stored distributor: the form shows the first distributor picked. */
    @Test
    public void aRetailersFormPicksTheFirstDistributorItself() {
        backend.locked(() -> {
            company().userById(ASHA_ID).addProperty("client_type", "2");
            company().userById(ASHA_ID).addProperty("client_id", "302");
            return null;
        });
        dropdownField("Distributor", "distributor");
        setting("show_finalise_fields", "Yes");
        FinalizeOrderActivity form = placeOrderFromCart();
        waitUntil("the distributors", () -> form.distributorSpinner != null && form.distributorSpinner.getAdapter().getCount() == 2 && repliesHandled());
        assertEquals("West Gold Distributors", form.distributorSpinner.getSelectedItem());
    }

    /** The server fails to send the retailers, then another country's states: the form says so for each list. */
    @Test
    public void retailersAndStatesTheServerFailsToSendAreReported() {
        dropdownField("Retailer", "retailer");
        dropdownField("Shipping Country", "shipping_country");
        dropdownField("Shipping State", "shipping_state");
        backend.on("Finalize/get_retailer", request -> Reply.status(500, "down"));
        setting("show_finalise_fields", "Yes");
        FinalizeOrderActivity form = placeOrderFromCart();
        settle("the failed retailers and India's states", () -> backend.called("Finalize/get_retailer") && form.shippingStateNames != null && form.shippingStateNames.contains("Gujarat") && repliesHandled());
        org.junit.Assert.assertTrue(org.robolectric.shadows.ShadowToast.showedToast("Failed to load regions"));
        long asked = backend.calls().stream().filter(c -> c[1].contains("table=states")).count();
        backend.on("UserRegistration/get_loc_data", request -> Reply.status(500, "down"));
        pick(form.shippingCountrySpinner, form.shippingCountryNames.indexOf("United States"));
        settle("its failed states", () -> backend.calls().stream().filter(c -> c[1].contains("table=states")).count() > asked && repliesHandled());
        assertEquals("Failed to load countries", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The finalize form of a distributor (client_type 3, its client_id 401) whose form asks a retailer, with another distributor's retailer on the server too; returned once its retailers are in. */
    private FinalizeOrderActivity distributorsFinalizeForm() {
        backend.locked(() -> {
            company().userById(ASHA_ID).addProperty("client_type", "3");
            company().userById(ASHA_ID).addProperty("client_id", "401");
            addAnotherDistributorsRetailer();
            return null;
        });
        dropdownField("Retailer", "retailer");
        setting("show_finalise_fields", "Yes");
        FinalizeOrderActivity form = placeOrderFromCart();
        settle("the retailers", () -> backend.called("Finalize/get_retailer") && repliesHandled());
        return form;
    }

    /** Retailer 303, Goa Gold, of distributor 402: a retailer no form of distributor 401 may list. Call inside backend.locked. */
    private void addAnotherDistributorsRetailer() {
        JsonObject other = company().list("retailers").get(0).getAsJsonObject().deepCopy();
        other.addProperty("id", "303");
        other.addProperty("name", "Goa Gold");
        other.addProperty("distributor_id", "402");
        company().list("retailers").add(other);
    }

    private static void pick(android.widget.Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    /** A form field of the company's finalize form, a dropdown named as given. */
    private void dropdownField(String name, String code) {
        backend.locked(() -> {
            JsonObject f = company().list("finalize_fields").get(0).getAsJsonObject().deepCopy();
            f.addProperty("field_name", name);
            f.addProperty("short_code", code);
            f.addProperty("control_type", "Dropdown");
            f.addProperty("required", "0");
            f.add("control_value", new com.google.gson.JsonArray()); // the list comes from its own request
            company().list("finalize_fields").add(f);
            return null;
        });
    }

    @Test
    public void theDistributorAndShippingPlaceListsComeFromTheServerAndThePicksGoWithTheOrder() {
        dropdownField("Distributor", "distributor");
        dropdownField("Shipping Country", "shipping_country");
        dropdownField("Shipping State", "shipping_state");
        dropdownField("Shipping City", "shipping_city");
        dropdownField("Billing Country", "billing_country");
        dropdownField("Billing State", "billing_state");
        dropdownField("Billing City", "billing_city");
        backend.locked(() -> {
            for (com.google.gson.JsonElement f : company().list("finalize_fields")) {
                if (Store.str(f.getAsJsonObject(), "short_code").matches("shipping_.*|billing_(country|state)")) f.getAsJsonObject().addProperty("required", "1"); // the places picked below, asked for
            }
            return null;
        });
        setting("show_finalise_fields", "Yes");
        FinalizeOrderActivity form = placeOrderFromCart();
        waitUntil("the distributors", () -> form.distributorSpinner != null && form.distributorSpinner.getAdapter().getCount() == 2);
        assertEquals("Shipping Country *|Shipping State *|Shipping City *|Billing Country *|Billing State *|Billing City", java.util.stream.Stream.of("shipping_country", "shipping_state", "shipping_city", "billing_country", "billing_state", "billing_city").map(k -> String.valueOf(form.labelViews.get(k).getText())).collect(java.util.stream.Collectors.joining("|"))); // each marked as asked for
        assertEquals("West Gold Distributors", form.distributorSpinner.getAdapter().getItem(1));
        form.distributorSpinner.setSelection(1);
        form.distributorSpinner.getOnItemSelectedListener().onItemSelected(form.distributorSpinner, null, 1, 1);
        assertEquals("401", form.distributorId);
        assertEquals(android.graphics.Color.rgb(33, 33, 33), ((android.widget.TextView) form.distributorSpinner.getChildAt(0)).getCurrentTextColor()); // the shown choice in the form's colour
        assertEquals("India", form.shippingCountrySpinner.getSelectedItem());
        // the states are asked for when the form is built and again when the country spinner reports its selection,
        // for shipping and for billing
        settle("India's states twice each", () -> backend.calls().stream().filter(c -> c[1].contains("table=states")).count() == 4 && repliesHandled());
        // the reply's first state comes right after "Select"
        assertEquals("Maharashtra", form.shippingStateNames.get(1));
        // each reply replaces the billing states; neither list empties the other's
        assertEquals(java.util.Arrays.asList("Select", "Maharashtra", "Gujarat"), form.billingStateNames);
        pick(form.shippingCountrySpinner, form.shippingCountryNames.indexOf("United States")); // a shipping country of one state,
        settle("its state", () -> java.util.Arrays.asList("Select", "New York").equals(form.shippingStateNames) && repliesHandled());
        pick(form.shippingStateSpinner, 1);
        settle("whose one city comes after \"Select\"", () -> java.util.Arrays.asList("Select", "New York City").equals(form.shippingCityNames) && repliesHandled());
        pick(form.shippingCountrySpinner, form.shippingCountryNames.indexOf("India")); // then India again
        settle("India's states again", () -> form.shippingStateNames.contains("Gujarat") && repliesHandled());
        int gujarat = form.shippingStateNames.indexOf("Gujarat");
        form.shippingStateSpinner.setSelection(gujarat);
        form.shippingStateSpinner.getOnItemSelectedListener().onItemSelected(form.shippingStateSpinner, null, gujarat, gujarat);
        // the form asked for the cities of no state first (all of them); Gujarat's come after "Select", the first one too
        settle("Gujarat's cities", () -> java.util.Arrays.asList("Select", "Surat", "Ahmedabad").equals(form.shippingCityNames) && repliesHandled());
        form.shippingCitySpinner.setSelection(form.shippingCityNames.indexOf("Ahmedabad"));
        // a second billing state's cities replace the first one's
        pick(form.billingStateSpinner, form.billingStateNames.indexOf("Maharashtra"));
        settle("Maharashtra's cities", () -> java.util.Arrays.asList("Select", "Mumbai", "Pune").equals(form.billingCityNames) && repliesHandled());
        pick(form.billingStateSpinner, form.billingStateNames.indexOf("Gujarat"));
        settle("then Gujarat's", () -> java.util.Arrays.asList("Select", "Surat", "Ahmedabad").equals(form.billingCityNames) && repliesHandled());
        pick(form.billingCountrySpinner, form.billingCountryNames.indexOf("United States")); // a billing country of one state,
        settle("its state", () -> java.util.Arrays.asList("Select", "New York").equals(form.billingStateNames) && repliesHandled());
        pick(form.billingStateSpinner, 1);
        settle("whose one city comes after \"Select\" too", () -> java.util.Arrays.asList("Select", "New York City").equals(form.billingCityNames) && repliesHandled());
        assertEquals("Ahmedabad", form.shippingCitySpinner.getSelectedItem());
        fillRequired(form);
        form.submitButton.performClick();
        nextStarted();
        JsonObject order = backend.locked(() -> company().list("orders").get(0).getAsJsonObject());
        assertEquals("401", Store.str(order, "distributor"));
        String fields = order.getAsJsonArray("fields").toString();
        org.junit.Assert.assertTrue(fields, fields.contains("\"Gujarat\"") && fields.contains("\"Ahmedabad\"") && fields.contains("\"India\""));
    }
}
