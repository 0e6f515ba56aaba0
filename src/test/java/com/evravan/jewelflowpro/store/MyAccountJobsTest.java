package com.evravan.jewelflowpro.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import com.evravan.jewelflowpro.feature_account.MyAccountActivity;
import com.evravan.jewelflowpro.feature_enquiries.AllEnquiries;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import org.junit.Test;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import app.catalogue.AppState;
import app.forms.network.KamCategoryFragment;
import app.forms.network.KamOrderFragment;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_kam.CreateKamOrderActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;

/** Enquiries (old My Account screen) and the order feedback the home screen reopens while it is pending. */
public class MyAccountJobsTest extends StoreTestBase {

    @Test
    public void enquiriesShowTheEmptyViewOnlyForATabWithoutOrders() throws Exception {
        AllEnquiries e = enquiriesAfterAnOrder();
        waitUntil("enquiries", () -> e.adapter != null && e.adapter.getItemCount() == 1);
        assertEquals(View.GONE, e.emptyView.getVisibility());
        e.secondTabButton.performClick(); // orders older than 30 days: none
        waitUntil("older enquiries", () -> lastCall("Orders").contains("date_tab_index=1") && repliesHandled());
        assertEquals(View.VISIBLE, e.emptyView.getVisibility());
        e.searchField.setText("501");
        assertTrue(e.clearButton.getWidth() > 0 && e.clearButton.getHeight() > 0); // the search's clear mark can be seen and tapped
        e.clearButton.performClick();
        assertEquals("", e.searchField.getText().toString());
        assertEquals(View.GONE, e.clearButton.getVisibility()); // nothing left to clear
    }

    /** Back from the empty older tab, the recent tab's enquiries are on the screen again, and the search finds one by its number. */
    @Test
    public void enquiriesComeBackWhenSwitchingBackFromAnEmptyTab() throws Exception {
        placeCartOrder("101", "502"); // a second order, for the search below
        AllEnquiries e = enquiriesAfterAnOrder();
        waitUntil("enquiries", () -> e.adapter != null);
        e.secondTabButton.performClick();
        waitUntil("older enquiries", () -> lastCall("Orders").contains("date_tab_index=1") && repliesHandled());
        e.firstTabButton.performClick();
        waitUntil("recent enquiries", () -> lastCall("Orders").contains("date_tab_index=0") && repliesHandled());
        assertEquals(2, e.adapter.getItemCount());
        assertEquals(View.VISIBLE, e.recyclerView.getVisibility());
        e.searchField.setText(e.allEnquiries.get(1).voucherNo.toLowerCase()); // one order's number, in any case
        assertEquals(1, e.adapter.getItemCount());
    }

    /** The old My Account screen's Feedback entry: the general form is loaded and sent, with no order. */
    @Test
    public void accountFeedbackIsSentAsGeneralFeedback() {
        setting("show_general_feedback", "Yes");
        setting("catalogue_selection_based_on", ""); // the rating shown as a spinner
        loggedIn();
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("jewelpos_enabled", true).putString("sb_jewelpos_mode", "Yes").commit(); // in JewelPos mode
        MyAccountActivity account = open(new Intent(app, MyAccountActivity.class).putExtra("from", "home"));
        assertEquals(View.VISIBLE, account.feedbackView.getVisibility());
        account.feedbackView.performClick();
        FeedbackActivity f = open(nextStarted());
        waitUntil("form", () -> f.textAreaFields.containsKey("comments"));
        assertTrue(lastCall("Finalize/general_feedback_form").contains("sb_jewelpos_mode=Yes")); // the form asked for in the POS mode
        f.spinnerFields.get("rating").setSelection(1);
        f.textAreaFields.get("comments").setText("Nice app");
        f.submitButton.performClick();
        waitUntil("sent", () -> backend.called("Finalize/set_general_feedback"));
        String sent = lastCall("Finalize/set_general_feedback");
        assertTrue(sent, sent.contains("comments=Nice app") && sent.contains("rating=Good") && !sent.contains("order_id"));
        dialogWith("the thanks", R.id.dialog_message).findViewById(R.id.positive_button).performClick();
        waitUntil("the form closes, back on the account screen", f::isFinishing);
    }

    /** The enquiries screen opened from the old My Account after the retailer placed an order. */
    AllEnquiries enquiriesAfterAnOrder() throws Exception {
        placeCartOrder("101", "501");
        loggedIn();
        // The Intent the account tab / toolbar item builds when is_new_account is not "yes"; the splash's
        // SettingsResponseListener forces "Yes", so the program itself opens MyAccountActivityNew instead.
        MyAccountActivity account = open(new Intent(app, MyAccountActivity.class).putExtra("from", "home"));
        account.enquiriesView.performClick();
        return open(nextStarted());
    }

    /** The general feedback form with one more field of this type (required or not). */
    FeedbackActivity feedbackFormWith(String code, String name, String type, String required) {
        addFeedbackField(code, name, type, required);
        setting("show_general_feedback", "Yes");
        loggedIn();
        MyAccountActivity account = open(new Intent(app, MyAccountActivity.class).putExtra("from", "home"));
        account.feedbackView.performClick();
        FeedbackActivity f = open(nextStarted());
        waitUntil("form", () -> f.textAreaFields.containsKey("comments"));
        f.textAreaFields.get("comments").setText("Nice app");
        return f;
    }

    /** One more field of the feedback forms, of this type (required or not). */
    void addFeedbackField(String code, String name, String type, String required, String... validation) {
        backend.locked(() -> {
            com.google.gson.JsonObject field = new com.google.gson.JsonObject();
            field.addProperty("field_name", name);
            field.addProperty("short_code", code);
            field.addProperty("control_type", type);
            field.addProperty("required", required);
            field.addProperty("required_field", required);
            field.addProperty("validation_options", validation.length > 0 ? validation[0] : "");
            field.add("control_value", new com.google.gson.JsonArray());
            backend.store().company("DEMOCOMPANY").list("feedback_fields").add(field);
            return null;
        });
    }

    /** Gives the feedback field added last this value. */
    private void lastFeedbackFieldValue(String value) {
        backend.locked(() -> {
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("feedback_fields");
            fields.get(fields.size() - 1).getAsJsonObject().getAsJsonArray("control_value").add(value);
            return null;
        });
    }

    /** A phone field is sent with the form; a Label field shows its name and first value as a line of the form; a text field comes filled with its first value. */
    @Test
    public void feedbackFormAsksAPhoneNumberAndSendsIt() {
        addFeedbackField("note", "Note", "Label", "0");
        lastFeedbackFieldValue("We call back within a day");
        addFeedbackField("city", "City", "Textfield", "0");
        lastFeedbackFieldValue("Pune"); // a text filled with its first value
        FeedbackActivity f = feedbackFormWith("mobile_no", "Mobile No", "Telephone", "0");
        assertTrue(shownOnce(f.formLayout, "Note: We call back within a day"));
        assertEquals("City", f.labelViews.get("city").getText().toString()); // optional: no required mark
        f.textFields.get("mobile_no").setText("9811111111");
        f.submitButton.performClick();
        waitUntil("sent", () -> backend.called("Finalize/set_general_feedback"));
        assertTrue(lastCall("Finalize/set_general_feedback"), lastCall("Finalize/set_general_feedback").contains("mobile_no=9811111111") && lastCall("Finalize/set_general_feedback").contains("city=Pune"));
    }

    /** A required weight with its unit, a field this form cannot show: the form is never sent. */
    @Test
    public void aRequiredWeightTheFormCannotShowKeepsItUnsent() {
        FeedbackActivity f = feedbackFormWith("weight", "Weight", "quantity_with_unit", "1");
        f.submitButton.performClick();
        settle("the submit", this::repliesHandled);
        assertFalse(backend.called("Finalize/set_general_feedback"));
    }

    /** A required choice (shown as buttons) with no options, so nothing chosen: the form names it and is not sent. */
    @Test
    public void aRequiredChoiceLeftUnchosenKeepsTheFormUnsent() {
        FeedbackActivity f = feedbackFormWith("metal", "Metal", "Dropdown", "1");
        f.submitButton.performClick();
        settle("the submit", this::repliesHandled);
        assertEquals("Select Metal", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(backend.called("Finalize/set_general_feedback"));
    }

    /** A password field in the MPIN style takes 4 digits, shown and hidden again as digits. */
    @Test
    public void feedbackPasswordInTheMpinStyleTakesFourDigits() {
        setting("register_password_style", "mpin");
        setting("show_general_feedback", "Yes");
        addFeedbackField("pin", "PIN", "Password", "0");
        backend.locked(() -> {
            backend.store().defaultCompany().userByLogin(RETAILER).addProperty("password", "4321");
            return null;
        });
        backend.setUserActive(RETAILER, true);
        rememberLogin(RETAILER, "4321");
        org.robolectric.Robolectric.buildActivity(com.evravan.jewelflowpro.feature_splash.SplashActivity.class).setup();
        com.evravan.jewelflowpro.feature_account.AppLockScreen lock = openNext(); // the MPIN style starts at the lock
        lock.pinView.setText("4321");
        lock.unlockButton.performClick();
        nextStarted();
        MyAccountActivity account = open(new Intent(app, MyAccountActivity.class).putExtra("from", "home"));
        account.feedbackView.performClick();
        FeedbackActivity f = open(nextStarted());
        waitUntil("form", () -> f.passwordFields.containsKey("pin"));
        android.widget.EditText pin = f.passwordFields.get("pin");
        pin.setText("123456");
        assertEquals("1234", pin.getText().toString());
        View toggle = ((ViewGroup) pin.getParent()).getChildAt(1);
        toggle.performClick();
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, pin.getInputType());
        toggle.performClick();
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD, pin.getInputType());
    }

    /** A required date the form does not check on the device, left empty: the server's refusal is shown. */
    @Test
    public void feedbackRefusedByTheServerShowsItsReason() {
        FeedbackActivity f = feedbackFormWith("visit_date", "Visit Date", "Datepicker", "1");
        f.submitButton.performClick();
        waitUntil("the refusal", () -> "Visit Date is required".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(f.isFinishing());
        org.robolectric.Shadows.shadowOf(f).clickMenuItem(R.id.menu_account); // the toolbar's account mark leaves the form
        assertTrue(f.isFinishing());
    }

    @Test
    public void pendingOrderFeedbackIsReopenedAndSent() {
        addFeedbackField("visit_date", "Visit Date", "Datepicker", "0"); // an optional date, which asks to select it by name
        addFeedbackField("mobile", "Mobile", "Textfield", "1", "mobile_number");
        addFeedbackField("city", "City", "Textfield", "1");
        addFeedbackField("remarks", "Remarks", "Textarea", "1");
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("feedback_open", true)
                .putString("feedback_type", "order").putString("kam_feedback_order", "5001").putString("kam_feedback_Voucher", "ORD-5001").commit();
        home(); // force_order_feedback "No": not reopened
        assertEquals(null, org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
        setting("force_order_feedback", "Yes");
        setting("normal_order_feedback_force_resume_alert_title_text", "Tell us about your last order ({{order_no}})"); // the order's number goes in its place
        MainActivity home = home();
        FeedbackActivity f = openNext();
        waitUntil("form", () -> f.textAreaFields.containsKey("comments"));
        assertEquals("Select Visit Date", f.datePickerViews.get("visit_date").getText().toString());
        f.datePickerViews.get("visit_date").performClick(); // today picked: shown as year-month-day
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        java.time.LocalDate today = java.time.LocalDate.now();
        assertEquals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(), f.datePickerViews.get("visit_date").getText().toString());
        assertEquals("Tell us about your last order (#ORD-5001)", f.titleView.getText().toString());
        f.textAreaFields.get("comments").setText("Lovely designs");
        f.submitButton.performClick(); // required fields checked in turn, on the device
        assertTrue(String.valueOf(f.textFields.get("mobile").getError()).matches("Please enter +Mobile")); // an empty one asked for by its name
        f.textFields.get("mobile").setText("98111");
        f.submitButton.performClick();
        assertEquals("Please enter mobile number", String.valueOf(f.textFields.get("mobile").getError()));
        f.textFields.get("mobile").setText("9811111111");
        f.submitButton.performClick();
        assertEquals("Invalid value", String.valueOf(f.textFields.get("city").getError()));
        f.textFields.get("city").setText("Pune");
        f.submitButton.performClick();
        assertEquals("Invalid value", String.valueOf(f.textAreaFields.get("remarks").getError()));
        f.textAreaFields.get("remarks").setText("Call first");
        f.submitButton.performClick();
        waitUntil("sent", () -> !app.getSharedPreferences("jewelflow", 0).getBoolean("feedback_open", true));
        String sent = lastCall("Finalize/set_order_feedback");
        assertTrue(sent, sent.contains("rating=Excellent") && sent.contains("comments=Lovely designs") && sent.contains("order_id=5001"));
        assertFalse(home.isFinishing());
        android.app.Dialog thanks = dialogWith("the thanks", R.id.dialog_message);
        assertEquals("Thank you for your feedback", ((TextView) thanks.findViewById(R.id.dialog_message)).getText().toString());
        thanks.findViewById(R.id.positive_button).performClick();
        waitUntil("the form closes, back on home", f::isFinishing);
    }

    /** A form of one required choice (the rating, shown as buttons): its preselected option passes the check and is sent. */
    @Test
    public void aFormOfOnlyARequiredChoiceIsSent() {
        backend.locked(() -> { // the comments field taken off the form: the rating alone
            com.google.gson.JsonArray fields = backend.store().company("DEMOCOMPANY").list("feedback_fields");
            for (int i = fields.size() - 1; i >= 0; i--) if (!fields.get(i).getAsJsonObject().get("short_code").getAsString().equals("rating")) fields.remove(i);
            return null;
        });
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("feedback_open", true)
                .putString("feedback_type", "order").putString("kam_feedback_order", "5001").commit();
        setting("force_order_feedback", "Yes");
        home();
        FeedbackActivity f = openNext();
        waitUntil("form", () -> f.dropdownViews.containsKey("rating"));
        f.submitButton.performClick();
        waitUntil("sent", () -> !app.getSharedPreferences("jewelflow", 0).getBoolean("feedback_open", true));
        assertTrue(lastCall("Finalize/set_order_feedback").contains("rating=Excellent"));
    }

    /** A KAM order's forced feedback left unsent: the home screen reopens it, the KAM form (here comments only) comes from the KAM folder and is sent there. */
    @Test
    public void pendingKamFeedbackIsReopenedAndSent() {
        setting("force_kam_feedback", "Yes");
        backend.locked(() -> {
            for (com.google.gson.JsonElement e : backend.store().company("DEMOCOMPANY").list("feedback_fields"))
                if (e.getAsJsonObject().get("short_code").getAsString().equals("comments"))
                    backend.store().company("DEMOCOMPANY").list("kam_feedback_fields").add(e.deepCopy());
            return null;
        });
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("feedback_open", true)
                .putString("feedback_type", "kam_order").putString("kam_feedback_order", "7001").commit();
        setting("kam_confirmation_alert_title_with_feedback", "How was your order?");
        home();
        FeedbackActivity f = openNext();
        assertEquals("kamOrder", f.getIntent().getStringExtra("feedbackType"));
        assertEquals("How was your order?", f.getIntent().getStringExtra("title"));
        waitUntil("form", () -> f.textAreaFields.containsKey("comments"));
        assertEquals(1, f.feedbackFields.size());
        f.textAreaFields.get("comments").setText("Good follow-up");
        f.submitButton.performClick();
        waitUntil("sent", () -> !app.getSharedPreferences("jewelflow", 0).getBoolean("feedback_open", true));
        String sent = lastCall("Kam/set_kam_feedback");
        assertTrue(sent, sent.contains("comments=Good follow-up") && sent.contains("order_id=7001"));
    }

    private static <T extends Fragment> T fragment(CreateKamOrderActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** From the start: the salesperson's KAM order (home menu KAM row -> new order -> Rings) -> the feedback form the company asks for -> sent. */
    @Test
    public void kamOrderFeedbackFollowsTheOrderAndIsSent() {
        setting("online_show_kam_module", "Yes");
        setting("show_kam_feedback", "Yes");
        setting("force_kam_feedback", "Yes"); // asked again at the next start until it is sent
        backend.locked(() -> {
            backend.store().company("DEMOCOMPANY").list("kam_feedback_fields").addAll(backend.store().company("DEMOCOMPANY").list("feedback_fields").deepCopy());
            backend.store().company("DEMOCOMPANY").list("kam_feedback_fields").get(1).getAsJsonObject().addProperty("required_field", "1"); // Comments asked
            return null;
        });
        MainActivity home = home("9123456780", "ravi@123");
        waitUntil("the KAM row", () -> home.kamLayout.getVisibility() == View.VISIBLE);
        home.kamLayout.performClick();
        KamOrderListing listing = openNext();
        waitUntil("the order list", () -> !listing.getStatusList().isEmpty());
        listing.getBinding().btnNewOrder.performClick();
        CreateKamOrderActivity create = openNext();
        KamCategoryFragment categories = fragment(create, KamCategoryFragment.class);
        waitUntil("categories", () -> withText(categories.getView(), "Rings") != null);
        withText(categories.getView(), "Rings").performClick();
        waitUntil("the order form", () -> fragment(create, KamOrderFragment.class) != null
                && fragment(create, KamOrderFragment.class).getTextFields().containsKey("quantity"));
        KamOrderFragment form = fragment(create, KamOrderFragment.class);
        withText(form.getChoiceFields().get("ring_size").getView(), "14").performClick();
        form.getTextFields().get("quantity").setText("2");
        form.getRangeFields().get("wt").fromField.setText("4");
        form.getRangeFields().get("wt").toField.setText("5");
        form.getView().findViewById(R.id.id_7f0a016b).performClick();
        waitUntil("the order stored", () -> backend.called("Kam/order"));
        FeedbackActivity f = openNext();
        assertEquals("KamOrder", f.getIntent().getStringExtra("fromcome"));
        assertEquals("kam_order", app.getSharedPreferences("jewelflow", 0).getString("feedback_type", "")); // the KAM form, if it comes again
        assertEquals("Order placed / Order No: KAM-1001", f.titleView.getText() + " / " + f.subtitleView.getText()); // the reply's words
        waitUntil("form", () -> f.textAreaFields.containsKey("comments"));
        assertTrue(f.labelViews.get("comments").getText().toString().endsWith("*")); // required, as the order's reply says
        f.textAreaFields.get("comments").setText("Quick service");
        f.submitButton.performClick();
        waitUntil("sent", () -> backend.called("Kam/set_kam_feedback"));
        String sent = lastCall("Kam/set_kam_feedback");
        assertTrue(sent, sent.contains("comments=Quick service") && sent.matches("(?s).*order_id=1[,}].*")); // the order just placed
        dialogWith("the thanks", R.id.dialog_message).findViewById(R.id.positive_button).performClick();
        assertTrue(nextStarted().getComponent().getClassName().endsWith("KamOrderListing")); // back to the order list
        assertTrue(AppState.getInstance().isRetryable); // which reloads on its return
    }
}
