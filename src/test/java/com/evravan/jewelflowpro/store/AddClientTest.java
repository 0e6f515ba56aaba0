package com.evravan.jewelflowpro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_client.AddClient;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;
import org.junit.Test;
import android.app.Activity;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.model.NavigationTab;
import app.cart5.CartShortlistFragment;
import com.evravan.jewelflowpro.feature_client.SearchSelectClientActivity;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.google.gson.JsonObject;
import java.time.Duration;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowToast;
import backend.Reply;

/** Add client (the finalize-order screen's "add client" button): server form, mobile OTP, save. */
public class AddClientTest extends StoreTestBase {

    private AddClient form() {
        loggedIn();
        // what FinalizeOrderActivity's AddClientClickListener starts
        AddClient a = open(new Intent(app, AddClient.class).putExtra("mode", "Add Client"));
        waitUntil("form", () -> a.textFields.containsKey("mobile_no"));
        return a;
    }

    private AddClient submitWithOtp(boolean rightCode) {
        return submitWithOtp(form(), "Ravi Gems", "9811122233", rightCode);
    }

    /** Fills the form's name and mobile, submits it and enters the code into the OTP dialog. */
    private AddClient submitWithOtp(AddClient a, String company, String mobile, boolean rightCode) {
        a.textFields.get("company_name").setText(company);
        a.textFields.get("mobile_no").setText(mobile);
        a.findViewById(R.id.btnSubmit).performClick();
        android.app.Dialog otp = dialogWith("otp dialog", R.id.pincode);
        assertFalse(otp.findViewById(R.id.btn_verify).isEnabled() || otp.findViewById(R.id.tv_resend).isEnabled()); // no code typed yet, the resend wait not over
        String code = backend.pendingGstOtp("DEMOCOMPANY", mobile);
        ((JfPinView) otp.findViewById(R.id.pincode)).setValue(rightCode ? code : code.equals("000000") ? "111111" : "000000");
        assertTrue(otp.findViewById(R.id.btn_verify).isEnabled()); // a whole code typed
        otp.findViewById(R.id.btn_verify).performClick();
        return a;
    }

    @Test
    public void wrongOtpAddsNothing() {
        AddClient a = submitWithOtp(false);
        waitUntil("reply", () -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void clientIsAddedAfterTheMobileOtp() {
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("client_form_fields").add(field("Remarks", "remarks", "TextArea")); backend.store().company("DEMOCOMPANY").list("client_form_fields").get(2).getAsJsonObject().getAsJsonArray("control_value").add("Pune"); return null; }); // a text area, and a City with one option: a fixed value the form fills in
        backend.locked(() -> { // a multiple choice, from-to ranges typed and picked, and a line of text
            JsonObject note = field("Note", "note", "Label");
            note.getAsJsonArray("control_value").add("Bring the GST papers");
            backend.store().company("DEMOCOMPANY").list("client_form_fields").add(note);
            JsonObject metals = field("Metals", "metals", "MultiselectDropdown");
            metals.getAsJsonArray("control_value").add("Gold");
            metals.getAsJsonArray("control_value").add("Silver");
            metals.getAsJsonArray("control_value").add("Platinum");
            backend.store().company("DEMOCOMPANY").list("client_form_fields").add(metals);
            backend.store().company("DEMOCOMPANY").list("client_form_fields").add(field("Budget", "budget", "RangeTextfield"));
            JsonObject length = field("Length", "length", "RangeDropdown");
            length.getAsJsonArray("control_value").add("16");
            length.getAsJsonArray("control_value").add("18");
            backend.store().company("DEMOCOMPANY").list("client_form_fields").add(length);
            JsonObject grade = field("Client Grade", "client_grade", "Dropdown"); // and a choice of buttons with a default
            grade.getAsJsonArray("control_value").add("A");
            grade.getAsJsonArray("control_value").add("B");
            grade.addProperty("has_child_param", "0");
            grade.addProperty("default_select", "B");
            backend.store().company("DEMOCOMPANY").list("client_form_fields").add(grade);
            JsonObject pin = field("Pin Code", "pin_code", "Textfield");
            pin.addProperty("validation_options", "number");
            backend.store().company("DEMOCOMPANY").list("client_form_fields").add(pin);
            return null;
        });
        AddClient a = form();
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, a.textFields.get("pin_code").getInputType()); // a number field types on the number pad
        assertTrue(shownOnce(a.formLayout, "Bring the GST papers")); // the label's first option, as text on the form
        a.textAreaFields.get("remarks").setText("Near the temple");
        a.pickerFields.get("metals").container.findViewWithTag("Gold").performClick();
        a.pickerFields.get("metals").container.findViewWithTag("Platinum").performClick();
        a.rangeTextFields.get("budget").fromField.setText("10");
        a.rangeTextFields.get("budget").toField.setText("20");
        a.rangeDropdownFields.get("length").fromSpinner.setSelection(1);
        a.rangeDropdownFields.get("length").toSpinner.setSelection(2);
        submitWithOtp(a, "Ravi Gems", "9811122233", true);
        waitUntil("saved", () -> backend.called("Finalize/add_retailer") && a.isFinishing());
        assertTrue(lastCall("Finalize/add_retailer"), lastCall("Finalize/add_retailer").contains("company_name=Ravi Gems") && lastCall("Finalize/add_retailer").contains("remarks=Near the temple") && lastCall("Finalize/add_retailer").contains("city=Pune"));
        assertTrue(lastCall("Finalize/add_retailer"), lastCall("Finalize/add_retailer").contains("metals=Gold,Platinum") && lastCall("Finalize/add_retailer").contains("budget=10-20") && lastCall("Finalize/add_retailer").contains("length=16 to 18") && lastCall("Finalize/add_retailer").contains("client_grade=B")); // both picks, the ranges, the default button
        assertEquals("Ravi Gems", shadowOf(a).getResultIntent().getStringExtra("company_name")); // handed back to the order form
    }

    @Test
    public void missingRequiredFieldSendsNothing() {
        AddClient a = form();
        a.textFields.get("mobile_no").setText("9811122233");
        a.findViewById(R.id.btnSubmit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Company Name"));
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("Finalize/add_retailer_check_sendOTP"));
    }
    /** A required dropdown shown as a spinner (catalogue_selection_based_on not button) is sent with the option it shows, the first one too. */
    @Test
    public void requiredDropdownSendsTheOptionItShows() {
        setting("catalogue_selection_based_on", "");
        backend.locked(() -> {
            JsonObject f = field("Client Category", "client_category", "Dropdown");
            f.addProperty("required", "1");
            f.addProperty("required_field", "1");
            f.addProperty("has_child_param", "0");
            f.getAsJsonArray("control_value").add("Gold");
            f.getAsJsonArray("control_value").add("Silver");
            backend.store().company("DEMOCOMPANY").list("client_form_fields").add(f);
            JsonObject g = field("Client Grade", "client_grade", "Dropdown");
            g.getAsJsonArray("control_value").add("A");
            g.getAsJsonArray("control_value").add("B");
            g.addProperty("has_child_param", "0");
            g.addProperty("default_select", "B"); // the form's default is shown, so sent
            backend.store().company("DEMOCOMPANY").list("client_form_fields").add(g);
            return null;
        });
        AddClient a = submitWithOtp(true);
        waitUntil("saved", () -> backend.called("Finalize/add_retailer") && a.isFinishing());
        assertTrue(lastCall("Finalize/add_retailer"), lastCall("Finalize/add_retailer").contains("client_category=Gold") && lastCall("Finalize/add_retailer").contains("client_grade=B"));
    }
    /** A dropdown with dependants (has_child_param "1"): the field named after the option picked shows and is sent, the other one hides. */
    @Test
    public void aDropdownsPickShowsOnlyTheFieldNamedAfterIt() {
        seedPurityDependants();
        AddClient a = form();
        assertEquals(android.view.View.GONE, a.pickerFields.get("purity_silver").container.getVisibility()); // Gold is picked first
        a.pickerFields.get("client_category").container.findViewWithTag("Silver").performClick();
        assertEquals(android.view.View.VISIBLE, a.pickerFields.get("purity_silver").container.getVisibility());
        assertEquals(android.view.View.GONE + " " + android.view.View.VISIBLE, a.labelViews.get("purity_gold").getVisibility() + " " + a.textFields.get("purity_remarks").getVisibility());
        submitWithOtp(a, "Ravi Gems", "9811122233", true);
        waitUntil("saved", () -> backend.called("Finalize/add_retailer") && a.isFinishing());
        assertTrue(lastCall("Finalize/add_retailer"), lastCall("Finalize/add_retailer").contains("purity_silver=925") && !lastCall("Finalize/add_retailer").contains("purity_gold"));
    }
    /** The same with the dropdowns shown as spinners (catalogue_selection_based_on not button). */
    @Test
    public void aSpinnersPickShowsOnlyTheFieldNamedAfterIt() {
        setting("catalogue_selection_based_on", "");
        seedPurityDependants();
        AddClient a = form();
        a.dropdownSpinners.get("client_category").setSelection(1); // Silver
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE + " " + android.view.View.GONE + " " + android.view.View.VISIBLE, a.dropdownSpinners.get("purity_silver").getVisibility() + " " + a.labelViews.get("purity_gold").getVisibility() + " " + a.textFields.get("purity_remarks").getVisibility());
    }
    /** Client Category (Gold / Silver, has_child_param "1") and a Gold / Silver Purity dropdown depending on it. */
    private void seedPurityDependants() {
        backend.locked(() -> {
            JsonObject f = field("Client Category", "client_category", "Dropdown");
            f.addProperty("has_child_param", "1");
            f.getAsJsonArray("control_value").add("Gold");
            f.getAsJsonArray("control_value").add("Silver");
            f.add("dependant_shortcodes", new com.google.gson.JsonArray());
            f.getAsJsonArray("dependant_shortcodes").add("purity");
            backend.store().company("DEMOCOMPANY").list("client_form_fields").add(f);
            backend.store().company("DEMOCOMPANY").list("client_form_fields").add(field("Purity Remarks", "purity_remarks", "Textfield")); // named like a dependant, but no dropdown
            for (String metal : new String[] {"Gold", "Silver"}) {
                JsonObject g = field(metal + " Purity", "purity_" + metal.toLowerCase(), "Dropdown");
                g.addProperty("has_child_param", "0");
                g.addProperty("condition_shortcode", "client_category");
                g.addProperty("condition_option", metal);
                g.getAsJsonArray("control_value").add(metal.equals("Gold") ? "22K" : "925");
                backend.store().company("DEMOCOMPANY").list("client_form_fields").add(g);
            }
            return null;
        });
    }
    /** A form field row like the stand-in's seeded ones. */
    private static JsonObject field(String name, String code, String type) {
        JsonObject f = new JsonObject();
        f.addProperty("field_name", name);
        f.addProperty("short_code", code);
        f.addProperty("control_type", type);
        f.addProperty("required", "0");
        f.addProperty("required_field", "0");
        f.addProperty("validation_options", "");
        f.add("control_value", new com.google.gson.JsonArray());
        return f;
    }

    /**
     * From the start: Cart tab -> place order -> the finalize form's "Registered client" field: its search
     * returns the picked client into the form; its Add button opens the client form, whose state and city
     * spinners are filled from the server one after the other.
     */
    @Test
    public void finalizeFormsClientFieldSearchesAndAddsClients() {
        seedPlaceFields();
        FinalizeOrderActivity order = finalizeFormWith("Client", "client_master");
        waitUntil("client field", () -> order.clientNameViews.containsKey("client_master"));
        android.widget.TextView clientField = order.clientNameViews.get("client_master");

        clientField.performClick();
        Intent search = nextStarted();
        SearchSelectClientActivity s = open(search);
        s.searchInput.setText("mehta");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil("results", () -> s.clients.size() == 1 && s.resultsList.getChildCount() == 1);
        assertEquals("Rakesh Mehta | 9811122233 | Mumbai | rakesh@example.com",
                ((android.widget.TextView) ((android.view.ViewGroup) s.resultsList.getChildAt(0)).getChildAt(1)).getText().toString());
        s.resultsList.getChildAt(0).performClick();
        shadowOf(order).receiveResult(search, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        assertEquals("Mehta Gold House (Rakesh Mehta)", clientField.getText().toString()); // the client and its user
        assertEquals("801", order.clientUserId);

        ((android.view.ViewGroup) clientField.getParent()).getChildAt(1).performClick(); // its "Add" button
        Intent add = nextStarted();
        assertEquals("Add Client", add.getStringExtra("mode"));
        AddClient a = open(add);
        settle("states", () -> a.stateSpinner != null && a.stateSpinner.getAdapter() != null && a.stateSpinner.getAdapter().getCount() == 3
                && repliesHandled()); // the country spinner's first layout fetches the states again: a late reply would reset the pick
        assertTrue(a.findViewById(R.id.btnSubmit).getHeight() > 0); // under the form, not pushed off the screen by it
        a.countrySpinner.setSelection(1); // United States: its one state is listed
        waitUntil("its states", () -> repliesHandled() && a.stateSpinner.getAdapter().getCount() == 2);
        assertEquals(android.view.View.GONE, a.textFields.get("cinLable").getVisibility()); // the United States asks no registration number
        a.countrySpinner.setSelection(0); // back to India
        settle("India's states", () -> repliesHandled() && a.stateSpinner.getAdapter().getCount() == 3);
        assertEquals(android.view.View.VISIBLE, a.textFields.get("cinLable").getVisibility()); // India's GST No shows again
        a.textFields.get("cinLable").setText("27ABCDE1234F1Z5");
        a.stateSpinner.setSelection(1); // Maharashtra
        waitUntil("cities", () -> a.citySpinner.getAdapter() != null && a.citySpinner.getAdapter().getCount() == 3);
        assertEquals("Pune", a.citySpinner.getAdapter().getItem(2).toString());
        assertEquals("Select Select", a.stateSpinner.getAdapter().getItem(0) + " " + a.citySpinner.getAdapter().getItem(0)); // each list's first row
        assertTrue(lastCall("UserRegistration/get_loc_data").contains("id=22"));
        a.citySpinner.setSelection(2); // Pune: its id goes with the client
        submitWithOtp(a, "Pune Gems", "9811100001", true);
        waitUntil("saved", () -> backend.called("Finalize/add_retailer"));
        assertTrue(lastCall("Finalize/add_retailer"), lastCall("Finalize/add_retailer").contains("city_id=2763") && lastCall("Finalize/add_retailer").contains("cin_number=27ABCDE1234F1Z5"));
    }
    /** The client form's Country, State and City spinners. */
    private void seedPlaceFields() {
        backend.locked(() -> {
            com.google.gson.JsonArray form = backend.store().company("DEMOCOMPANY").list("client_form_fields");
            form.add(field("Country", "country", "Country"));
            form.add(field("State", "state", "State"));
            form.add(field("City", "city_id", "City"));
            return null;
        });
    }

    /** A state's cities, then a country's states, that cannot be fetched: each failure is told. */
    @Test
    public void failedPlaceListsAreTold() {
        seedPlaceFields();
        AddClient a = form();
        settle("states", () -> a.stateSpinner.getAdapter().getCount() == 3 && repliesHandled());
        backend.on("UserRegistration/get_loc_data", request -> Reply.status(500, "down"));
        for (android.widget.Spinner picked : new android.widget.Spinner[] {a.stateSpinner, a.countrySpinner}) {
            settle("the replies", this::repliesHandled); // a pick's fetch can go twice: its second failure is not the next pick's
            int toasts = ShadowToast.shownToastCount();
            picked.setSelection(1);
            waitUntil("the failure told", () -> ShadowToast.shownToastCount() > toasts && "Could not load the list".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** From the start: the finalize form's Retailer field -> its Add button -> the retailer form (GST number) -> the OTP -> the retailer is added. */
    @Test
    public void finalizeFormsRetailerAddButtonAddsARetailerAfterTheOtp() {
        FinalizeOrderActivity order = finalizeFormWith("Retailer", "retailer");
        waitUntil("the retailer field", () -> order.retailerSpinner != null);
        ((android.view.ViewGroup) order.retailerSpinner.getParent()).getChildAt(1).performClick(); // its "Add" button
        Intent add = nextStarted();
        assertEquals("Add Retailer", add.getStringExtra("mode"));
        AddClient a = open(add);
        waitUntil("form", () -> a.textFields.containsKey("gst_number"));
        a.textFields.get("company_name").setText("Nashik Gold");
        a.textFields.get("gst_number").setText("27ABCDE1234F1Z5");
        a.textFields.get("mobile_no").setText("9811144455");
        a.findViewById(R.id.btnSubmit).performClick();
        waitUntil("otp dialog", () -> dialogWith(R.id.pincode) != null);
        assertTrue(lastCall("Finalize/add_retailer_check_sendOTP").contains("gst_number=27ABCDE1234F1Z5"));
        android.app.Dialog otp = dialogWith(R.id.pincode);
        ((JfPinView) otp.findViewById(R.id.pincode)).setValue(backend.pendingGstOtp("DEMOCOMPANY", "9811144455"));
        otp.findViewById(R.id.btn_verify).performClick();
        waitUntil("saved", () -> backend.called("Finalize/add_retailer") && a.isFinishing());
        String sent = lastCall("Finalize/add_retailer");
        assertTrue(sent, sent.contains("gst_number=27ABCDE1234F1Z5") && sent.contains("mode=new_retailer") && sent.contains("country_code=91,") && sent.contains(" distributor_id=,")); // Asha's own client (none)
        Intent result = shadowOf(a).getResultIntent();
        shadowOf(order).receiveResult(add, android.app.Activity.RESULT_OK, result); // back on the form: the new retailer is listed and selected
        waitUntil("the new retailer", () -> result.getStringExtra("client_user_id").equals(order.retailerId)
                && "Nashik Gold".equals(String.valueOf(order.retailerSpinner.getSelectedItem())));
    }
}
