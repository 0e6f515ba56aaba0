/*
 * Tests the lead form (AddLead) reached from the home screen. The tests cover field loading,
 * whether lead-through is required, mobile verification, the code dialog with wrong, short and
 * resent codes, the submitted request's parameters, and the call-support dialog. openAddLead
 * prepares the company and salesperson and returns a form that has loaded. atTheCodeDialog builds
 * on it, filling the required fields, to reach the code dialog. storedOtp reads the backend
 * store's private otps map by reflection, so tests can type the real code.
 */
package com.evravan.jewelflowpro.kam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import backend.Reply;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_lead.AddLead;
import org.junit.Test;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;

/**
 * Covers the cast of the reflected otps field to Map<String, String>.
 */
@SuppressWarnings("unchecked")
public class KamLeadTest extends KamTestBase {

    AddLead openAddLead() {
        // Marks the company paid and sets show_lead to "1" on the salesperson before
        // startLoggedIn. The test then waits for the add-lead row to become visible.
        backend.setCompanyPaid("DEMOCOMPANY", true);
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").userByLogin(SALES).addProperty("show_lead", "1");
            // locked takes a lambda that returns a value, so a store change with no result returns
            // null.
            return null;
        });
        MainActivity home = startLoggedIn(SALES, SALES_PASS);
        waitUntil("the add-lead row", () -> home.addLeadLayout.getVisibility() == View.VISIBLE);
        home.addLeadLayout.performClick();
        AddLead lead = openNext();
        // The form counts as loaded once the mobile_no phone field exists.
        waitUntil("the lead form", () -> lead.phoneFields.containsKey("mobile_no"));
        return lead;
    }

    /** The code the stand-in sent by SMS (its store's OTP table). */
    String storedOtp(String key) {
        // Runs under the store lock. The key is company, "lead" and the country code followed by
        // the number. The result is null when no code was stored under that key.
        return backend.locked(() -> {
            try {
                java.lang.reflect.Field f = backend.Store.class.getDeclaredField("otps");
                f.setAccessible(true);
                return ((java.util.Map<String, String>) f.get(backend.store())).get(key);
            } catch (ReflectiveOperationException e) {
                // A reflection failure becomes an AssertionError, so the test stops instead of
                // going on with a null code.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void salespersonAddsALeadAfterTheOtp() {
        backend.locked(() -> { backend.store().company("DEMOCOMPANY").list("crm_lead_fields").add(com.google.gson.JsonParser.parseString("{\"short_code\": \"ms_type_of_visit_id\", \"field_name\": \"Type of Visit\", \"control_type\": \"Dropdown\", \"required_field\": \"0\", \"control_value\": [{\"id\": \"21\", \"name\": \"Showroom\"}]}")); backend.store().company("DEMOCOMPANY").list("crm_lead_fields").add(com.google.gson.JsonParser.parseString("{\"short_code\": \"visit_mode\", \"field_name\": \"Visit Mode\", \"control_type\": \"Radio\", \"required_field\": \"0\", \"control_value\": [{\"id\": \"31\", \"name\": \"In person\"}]}")); return null; }); // and a visit type, sent by its id, and a one-choice visit mode, by its name
        backend.locked(() -> { // a metal, sent by its name, and occasions, by their names
            // Gson's parser accepts the unquoted keys and single-quoted strings in these entries.
            // Every added field has required_field "0", so only the built-in required fields gate
            // Submit.
            backend.store().company("DEMOCOMPANY").list("crm_lead_fields").add(com.google.gson.JsonParser.parseString("{short_code: 'metal', field_name: 'Metal', control_type: 'Dropdown', required_field: '0', control_value: [{id: '41', name: 'Gold'}, {id: '42', name: 'Silver'}]}"));
            backend.store().company("DEMOCOMPANY").list("crm_lead_fields").add(com.google.gson.JsonParser.parseString("{short_code: 'occasion', field_name: 'Occasion', control_type: 'Checkbox', required_field: '0', control_value: [{id: '51', name: 'Wedding'}, {id: '52', name: 'Festive'}]}"));
            backend.store().company("DEMOCOMPANY").list("crm_lead_fields").add(com.google.gson.JsonParser.parseString("{short_code: 'state', field_name: 'State', control_type: 'Dropdown', required_field: '0', control_value: [{id: '61', name: 'Gujarat'}]}")); // sent by their ids
            backend.store().company("DEMOCOMPANY").list("crm_lead_fields").add(com.google.gson.JsonParser.parseString("{short_code: 'country', field_name: 'Country', control_type: 'Dropdown', required_field: '0', control_value: [{id: '91', name: 'India'}]}"));
            backend.store().company("DEMOCOMPANY").list("crm_lead_fields").add(com.google.gson.JsonParser.parseString("{short_code: 'area_id', field_name: 'Area', control_type: 'Dropdown', required_field: '0', control_value: [{id: '81', name: 'Navrangpura'}]}"));
            backend.store().company("DEMOCOMPANY").list("crm_lead_fields").add(com.google.gson.JsonParser.parseString("{short_code: 'ms_visitor_lead_source_id', field_name: 'Lead Source', control_type: 'Dropdown', required_field: '0', control_value: [{id: '71', name: 'Advert'}]}"));
            // Each of these seven fields is checked in the submitted request near the end of the
            // test, either by id or by name.
            backend.store().company("DEMOCOMPANY").list("crm_lead_fields").add(com.google.gson.JsonParser.parseString("{short_code: 'ms_visitor_salesperson_id', field_name: 'Salesperson', control_type: 'Dropdown', required_field: '0', control_value: [{id: '75', name: 'Asha'}]}"));
            return null;
        });
        AddLead lead = openAddLead();
        lead.editTexts.get("company_name").setText("Patel Jewels");
        lead.editTexts.get("contact_person").setText("Nina Patel");
        // A five-digit number comes first, so that Verify refuses it and Submit stays disabled.
        lead.phoneFields.get("mobile_no").mobileInput.setText("98111");
        waitUntil("the lead-through list", () -> lead.leadThroughSpinner.getCount() > 1);
        // Position 0 is the "Select" placeholder, so the loaded choices start at position 1.
        assertEquals("Select", lead.leadThroughSpinner.getItemAtPosition(0)); // no choice made yet
        assertEquals("Reference", lead.leadThroughSpinner.getItemAtPosition(2)); // the choices by their names
        assertTrue(lead.labelViews.get("lead_through_id").getText().toString().endsWith("*")); // now required
        // Verify is found by its text and kept in a variable, because its text later changes to
        // "Verified".
        android.widget.TextView verify = (android.widget.TextView) withText(lead.binding.llFields, "Verify");
        verify.performClick();
        waitUntil("the short number refused", () -> "Please enter a valid mobile number".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(!lead.binding.btnSubmit.isEnabled());
        lead.phoneFields.get("mobile_no").mobileInput.setText("9811111111");
        verify.performClick();
        waitUntil("the number checked", () -> "Verified".contentEquals(verify.getText()));
        assertEquals("Mobile number verified", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // After verification, the number input, the Verify button and the country-code picker's
        // click consumer are disabled, and Submit is enabled.
        assertTrue(!lead.phoneFields.get("mobile_no").mobileInput.isEnabled() && !verify.isEnabled() && lead.binding.btnSubmit.isEnabled()); // the checked number stays; Submit opens
        assertTrue(!lead.phoneFields.get("mobile_no").countryCodePicker.findViewById(R.id.rlClickConsumer).isEnabled()); // and so does its country code
        // No lead-through choice has been made yet, so Submit stops with a toast naming that
        // field.
        lead.binding.btnSubmit.performClick(); // with the lead-through list come, a pick is asked
        assertEquals("Please enter Lead Through", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Position 2 is "Reference", which the request later carries as lead_through_id=2.
        lead.leadThroughSpinner.setSelection(2);
        lead.spinners.get("city").setSelection(1); // Mumbai, under "Select"
        lead.spinners.get("ms_type_of_visit_id").setSelection(1); // Showroom
        lead.selectionViews.get("visit_mode").getView().findViewWithTag("In person").performClick();
        // The "Chains" choice under Interested In is sent as location_id=12.
        lead.selectionViews.get("location_id").getView().findViewWithTag("Chains").performClick(); // Interested In
        // The positions are Select, Gold and Silver, so position 2 is Silver. This field is sent
        // by name, as metal=Silver.
        lead.spinners.get("metal").setSelection(2);
        lead.spinners.get("state").setSelection(1);
        lead.spinners.get("country").setSelection(1);
        lead.spinners.get("area_id").setSelection(1);
        lead.spinners.get("ms_visitor_lead_source_id").setSelection(1);
        lead.spinners.get("ms_visitor_salesperson_id").setSelection(1);
        // Checking both occasions sends them comma-joined in click order:
        // occasion=Wedding,Festive.
        lead.selectionViews.get("occasion").getView().findViewWithTag("Wedding").performClick();
        lead.selectionViews.get("occasion").getView().findViewWithTag("Festive").performClick();
        lead.binding.btnSubmit.performClick();
        waitUntil("the code dialog", () -> lead.otpDialog != null && lead.otpDialog.isShowing());
        // The lookup key uses otpPhone.countryCode, so it matches whatever country code the form
        // attached to the verified number.
        String code = storedOtp("DEMOCOMPANY|lead|" + lead.otpPhone.countryCode + "9811111111");
        JfPinView pin = lead.otpDialog.findViewById(R.id.pin_lead_otp);
        // The typed code always differs from the stored one: if the stored code is 000000, the
        // test types 111111, and otherwise it types 000000.
        pin.setText(code.equals("000000") ? "111111" : "000000");
        lead.otpDialog.findViewById(R.id.btn_lead_otp_verify).performClick();
        assertEquals("Invalid Code", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // With only five digits entered, the Verify button becomes disabled.
        pin.setText("12345"); // a digit short: Verify closes again
        assertTrue(!lead.otpDialog.findViewById(R.id.btn_lead_otp_verify).isEnabled());
        pin.setText(code);
        lead.otpDialog.findViewById(R.id.btn_lead_otp_verify).performClick();
        // The correct code stores the lead and finishes the activity.
        waitUntil("the lead stored and its screen closed", () -> lead.isFinishing());
        assertEquals("Lead added successfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // lastCall returns the last request to the endpoint as text, and these assertions search
        // it for key=value pieces.
        assertTrue(lastCall("CRM_lead/lead_action").contains("sales_person_id=102"));
        assertEquals(1, (int) backend.locked(() -> backend.store().company("DEMOCOMPANY").list("crm_leads").size()));
        assertTrue(lastCall("CRM_lead/lead_action").contains("company_name=Patel Jewels"));
        // Shows the mix of encodings: lead-through, Interested In, city and visit type go as ids,
        // while visit mode goes as its name.
        assertTrue(lastCall("CRM_lead/lead_action"), lastCall("CRM_lead/lead_action").contains("lead_through_id=2") && lastCall("CRM_lead/lead_action").contains("location_id=12") && lastCall("CRM_lead/lead_action").contains("city=1") && lastCall("CRM_lead/lead_action").contains("ms_type_of_visit_id=21") && lastCall("CRM_lead/lead_action").contains("visit_mode=In person"));
        assertTrue(lastCall("CRM_lead/lead_action").contains("device=android_mobile") && lastCall("CRM_lead/lead_action").contains("client_type=1"));
        assertTrue(lastCall("CRM_lead/lead_action"), lastCall("CRM_lead/lead_action").contains("session_id=0")); // a salesperson's lead carries the cart session
        assertTrue(lastCall("CRM_lead/lead_action"), lastCall("CRM_lead/lead_action").contains("metal=Silver") && lastCall("CRM_lead/lead_action").contains("occasion=Wedding,Festive"));
        assertTrue(lastCall("CRM_lead/lead_action"), lastCall("CRM_lead/lead_action").contains("state=61") && lastCall("CRM_lead/lead_action").contains("country=91") && lastCall("CRM_lead/lead_action").contains("area_id=81") && lastCall("CRM_lead/lead_action").contains("ms_visitor_lead_source_id=71") && lastCall("CRM_lead/lead_action").contains("ms_visitor_salesperson_id=75"));
    }

    @Test
    public void emptyLeadThroughListLeavesTheFieldOptional() {
        // Empties crm_lead_through by repeatedly removing index 0 until nothing is left.
        backend.locked(() -> {
            com.google.gson.JsonArray through = backend.store().company("DEMOCOMPANY").list("crm_lead_through");
            while (through.size() > 0) through.remove(0);
            return null;
        });
        AddLead lead = openAddLead();
        // Waits until the list has been requested and every reply has been handled, so the spinner
        // is in its final state.
        settle("the lead-through reply", () -> backend.called("CRM_lead/get_lead_through") && repliesHandled()); // and its "Select" shown
        // Count and asterisk are joined into one string so a single assertion reports both. Only
        // "Select" remains (count 1) and the label has no asterisk.
        assertEquals("1 false", lead.leadThroughSpinner.getCount() + " " + lead.labelViews.get("lead_through_id").getText().toString().endsWith("*"));
        assertEquals("0", lead.formFields.stream().filter(f -> f.key.equals("lead_through_id")).findFirst().get().required); // Submit does not ask for it
        assertEquals("0", lead.leadThroughId); // and the lead goes with lead-through 0, none picked
    }

    @Test
    public void failedLeadThroughListLeavesTheFieldOptional() {
        // Marks lead_through_id as required in the stored field list. Then a 500 on
        // get_lead_through shows that the field still turns optional when its list cannot load.
        backend.locked(() -> {
            for (com.google.gson.JsonElement f : backend.store().company("DEMOCOMPANY").list("crm_lead_fields")) {
                if (f.getAsJsonObject().get("short_code").getAsString().equals("lead_through_id")) f.getAsJsonObject().addProperty("required_field", "1");
            }
            return null;
        });
        backend.on("CRM_lead/get_lead_through", request -> Reply.status(500, "down"));
        AddLead lead = openAddLead();
        // Waits for the app's failure toast, with its text exactly as the app shows it.
        waitUntil("the failure told", () -> "Sever Problem".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("1 false", lead.leadThroughSpinner.getCount() + " " + lead.labelViews.get("lead_through_id").getText().toString().endsWith("*"));
        assertEquals("0", lead.formFields.stream().filter(f -> f.key.equals("lead_through_id")).findFirst().get().required); // Submit does not ask for it
    }

    @Test
    public void submitAsksForTheRequiredFieldsFirst() {
        AddLead lead = openAddLead();
        // Submit is enabled by hand to skip verification. Validation stops at the first missing
        // required field, Company Name.
        lead.binding.btnSubmit.setEnabled(true);
        lead.binding.btnSubmit.performClick();
        assertEquals("Please enter Company Name", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Waits for all replies, so that a late send_otp request would be seen before the
        // assertion.
        waitUntil("the replies", this::repliesHandled);
        assertTrue(!backend.called("CRM_lead/send_otp"));
    }

    /** Fills the required fields, checks the number and submits: the code dialog opens (its first code sent). */
    AddLead atTheCodeDialog() {
        AddLead lead = openAddLead();
        lead.editTexts.get("company_name").setText("Patel Jewels");
        lead.editTexts.get("contact_person").setText("Nina Patel");
        lead.phoneFields.get("mobile_no").mobileInput.setText("9811111111");
        waitUntil("the lead-through list", () -> lead.leadThroughSpinner.getCount() > 1);
        lead.leadThroughSpinner.setSelection(2);
        // Tapping follow_up_date opens a DatePickerDialog. Accepting its default date fills in
        // today.
        lead.textViews.get("follow_up_date").performClick();
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        android.widget.TextView verify = (android.widget.TextView) withText(lead.binding.llFields, "Verify");
        verify.performClick();
        waitUntil("the number checked", () -> "Verified".contentEquals(verify.getText()));
        lead.binding.btnSubmit.performClick();
        waitUntil("the code dialog", () -> lead.otpDialog != null && lead.otpDialog.isShowing());
        return lead;
    }

    @Test
    public void codeIsResentAfterTheWaitAndTheFollowUpDateGoesWithTheLead() {
        AddLead lead = atTheCodeDialog();
        String date = lead.textViews.get("follow_up_date").getText().toString();
        // The pattern yyyy-M-d has no zero padding for month or day, and the month counts from 1.
        assertEquals(new java.text.SimpleDateFormat("yyyy-M-d").format(new java.util.Date()), date); // today, month counted from 1
        android.widget.TextView resend = lead.otpDialog.findViewById(R.id.tv_lead_otp_resend);
        assertTrue(!resend.isEnabled());
        // Idling 31 seconds of main-looper time is enough to enable the first resend.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(resend.isEnabled());
        android.app.Dialog first = lead.otpDialog;
        resend.performClick();
        // Resend builds a new dialog object, so comparing it with first tells the new dialog from
        // the old one.
        waitUntil("the new code dialog", () -> lead.otpDialog != first && lead.otpDialog.isShowing());
        // Counts the initial send plus the resend.
        assertEquals(2, calls("CRM_lead/send_otp"));
        // a resent code waits the minute its resend asks for before the next resend, as login's does
        android.widget.TextView resendAgain = lead.otpDialog.findViewById(R.id.tv_lead_otp_resend);
        // The second resend is still disabled after 31 seconds and enabled after 61 seconds in
        // total.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(31, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(!resendAgain.isEnabled());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(resendAgain.isEnabled());
        android.widget.TextView header = lead.otpDialog.findViewById(R.id.tv_lead_otp_header);
        assertTrue(header.getText().toString().startsWith("A new verification code"));
        JfPinView pin = lead.otpDialog.findViewById(R.id.pin_lead_otp);
        assertTrue(!lead.otpDialog.findViewById(R.id.btn_lead_otp_verify).isEnabled());
        // After the resend, the store holds the latest code. Typing all of its digits enables
        // Verify.
        pin.setText(storedOtp("DEMOCOMPANY|lead|" + lead.otpPhone.countryCode + "9811111111"));
        assertTrue(lead.otpDialog.findViewById(R.id.btn_lead_otp_verify).isEnabled());
        lead.otpDialog.findViewById(R.id.btn_lead_otp_verify).performClick();
        waitUntil("the lead stored", () -> backend.locked(() -> backend.store().company("DEMOCOMPANY").list("crm_leads").size() == 1));
        // The stored lead's follow_up_date must equal the text the date picker put on screen.
        assertEquals(date, backend.locked(() -> backend.store().company("DEMOCOMPANY").list("crm_leads").get(0).getAsJsonObject().get("follow_up_date").getAsString()));
    }

    @Test
    public void callUsFromTheCodeDialogDialsSupport() {
        AddLead lead = atTheCodeDialog();
        // Call-us closes the code dialog and opens the support dialog, which becomes the latest
        // dialog.
        lead.otpDialog.findViewById(R.id.tv_lead_otp_call_us).performClick();
        assertTrue(!lead.otpDialog.isShowing());
        android.app.Dialog call = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Give us a Call", ((android.widget.TextView) call.findViewById(R.id.tv_header)).getText().toString());
        assertEquals("No code/ No worries! Give us a call and we will verify your number.", ((android.widget.TextView) call.findViewById(R.id.tv_name)).getText().toString());
        call.findViewById(R.id.btn_call_support).performClick();
        assertTrue(!call.isShowing());
        // nextStarted returns the next started intent. ACTION_DIAL with a tel: URI opens the
        // dialer without placing the call.
        android.content.Intent dial = nextStarted();
        assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+919800000000", dial.getDataString());
    }
}
