/*
 * Robolectric tests for the account screens opened from home's toolbar: change password, edit
 * profile with its server-built form, default price, sessions, logout and delete account. Each
 * test first seeds the backend's store under backend.locked, then logs in through account(),
 * clicks views and checks both what the screens show and what reached the store, read back through
 * stored(). The order matters: settings, form fields and user fields must be in the store before
 * account() runs, because the login and the screens read them while starting. The profile-form
 * helpers append JSON field definitions to the company's registration_fields. pickPhoto feeds a
 * picked image back through receiveResult. State shared across steps lives in the store, the
 * "jewelflow" shared preferences and the AppState singleton.
 */
package com.evravan.jewelflowpro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import app.catalogue.AppState;
import app.helpers.AppUtils;
import app.dialogs2.LoaderDialog;
import backend.Reply;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.ChangePassword;
import com.evravan.jewelflowpro.feature_account.EditProfile;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import org.junit.Test;
import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import com.esafirm.imagepicker.model.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From home's account item: My Account, change password, edit profile (and its picture, to S3), default price, sessions, logout, delete account. */
public class MyAccountTest extends AccountTestBase {

    /** Home, then the toolbar's account item: the account screen the settings name. */
    <T extends Activity> T account(String mobile, String password) {
        // Runs before the login so the company's paid flag is already in the store when the login
        // and home read it.
        backend.setCompanyPaid("DEMOCOMPANY", true);
        // startLoggedIn returns home after logging in with the given login and password; every
        // test here reaches My Account this way.
        MainActivity main = startLoggedIn(mobile, password);
        // Taps home's toolbar account item by its raw resource id; openNext then returns the
        // activity that tap started, typed as whatever the caller assigns it to.
        shadowOf(main).clickMenuItem(2131361965);
        return openNext();
    }

    /**
     * Reads a user's stored field under the backend's lock and gives null when the user is missing
     * (as after a deletion) or has no such key, so polling waits can call it before any save has
     * landed.
     */
    String stored(String mobile, String key) {
        return backend.locked(() -> {
            com.google.gson.JsonObject u = backend.store().defaultCompany().userByLogin(mobile);
            return u == null || !u.has(key) ? null : u.get(key).getAsString();
        });
    }

    @Test
    public void changePasswordSendsNewAndConfirm() {
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_change_password).performClick();
        ChangePassword change = openNext();
        // Every toggle tap is synchronous, so the input types can be checked right after each
        // click without waiting.
        change.showToggle.performClick(); // both passwords shown as typed
        change.confirmShowToggle.performClick();
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, change.newPasswordField.getInputType());
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, change.confirmPasswordField.getInputType());
        change.hideToggle.performClick(); // and the new one hidden again
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD, change.newPasswordField.getInputType());
        change.confirmHideToggle.performClick();
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD, change.confirmPasswordField.getInputType()); // and the confirm one too
        // Both values are equal and nine characters long, above the six-character minimum that the
        // mismatch test trips.
        change.newPasswordField.setText("fresh@123");
        change.confirmPasswordField.setText("fresh@123");
        change.submitButton.performClick();
        // The request is asynchronous, so the test polls the store for the new value instead of
        // asserting right after the click.
        waitUntil("the new password", () -> "fresh@123".equals(stored(ASHA, "password")));
        assertTrue(lastCall("UserRegistration/change_password").contains("new_password=fresh@123"));
        // The screen finishes only after the server's reply is handled, which is why the toast is
        // read after this wait.
        waitUntil("the screen closed", change::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // the remembered login takes the new password
        waitUntil("the remembered password", () -> "fresh@123".equals(app.getSharedPreferences("jewelflow", 0).getString("pass", "")));
        assertEquals(ASHA, app.getSharedPreferences("jewelflow", 0).getString("name", "")); // with the login it goes with
    }

    @Test
    public void changePasswordMismatchIsRefused() {
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_change_password).performClick();
        ChangePassword change = openNext();
        change.newPasswordField.setText("fresh@123");
        // "other" has five characters, so the confirm field's length check refuses it before the
        // two values are compared.
        change.confirmPasswordField.setText("other");
        change.submitButton.performClick();
        assertEquals(change.getString(R.string.veryweak_password_error), String.valueOf(change.confirmPasswordField.getError())); // a confirmation under six characters
        // Eight characters pass the length check but still differ from the new password, so the
        // refusal comes as a toast instead of a field error.
        change.confirmPasswordField.setText("other@123");
        change.submitButton.performClick();
        waitUntil("the refusal", () -> "Password and confirm password do not match".equals(ShadowToast.getTextOfLatestToast()));
        // The stored password is unchanged, so the mismatch changed nothing on the server.
        assertEquals("asha@123", stored(ASHA, "password"));
        // From here on the change-password endpoint answers with an empty JSON object; backend.on
        // replaces its handler for the rest of this test.
        backend.on("UserRegistration/change_password", request -> Reply.json(new com.google.gson.JsonObject())); // a reply with neither ack nor error
        // Now the two values match, so the request goes out and the empty reply takes the
        // general-failure branch.
        change.confirmPasswordField.setText("fresh@123");
        change.submitButton.performClick();
        waitUntil("the general refusal", () -> "Something went wrong, please try again".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed reply the screen stays open, so the back-arrow check below starts from an
        // open screen.
        assertFalse(change.isFinishing());
        androidx.appcompat.widget.Toolbar bar = change.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar; the navigation arrow is one, and
        // finishing follows from its click.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof android.widget.ImageButton) bar.getChildAt(i).performClick(); // the bar's back arrow leaves
        assertTrue(change.isFinishing());
    }

    @Test
    public void editProfileSavesTheForm() {
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_edit_profile).performClick();
        EditProfile edit = openNext();
        // The form is built from the served field list after a reply, so its fields exist only
        // once textFields has the key.
        waitUntil("the profile form", () -> edit.textFields.containsKey("full_name"));
        assertEquals("Asha Mehta", edit.textFields.get("full_name").getText().toString());
        assertEquals(ASHA, edit.textFields.get("mobile_no").getText().toString());
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, edit.textFields.get("full_name").getInputType()); // a text field's keyboard
        // The regex allows any spacing between the label and its required mark.
        assertTrue(edit.labelViews.get("full_name").getText().toString().matches("Full Name\\s*\\*")); // marked required
        assertEquals("Company Name", edit.labelViews.get("company_name").getText().toString()); // an optional field's plain label
        assertTrue(edit.labelViews.get("mobile_no").getText().toString().matches("Mobile Number\\s*\\*") && edit.textFields.get("mobile_no").getInputType() == android.text.InputType.TYPE_CLASS_NUMBER); // the required mobile, on the number pad
        // Waits for the saved city to be selected and all replies handled before typing, so a late
        // location reply cannot reset the choice while the form is being edited.
        waitUntil("the saved city shown", () -> "2707".equals(edit.selectedCityKey) && repliesHandled()); // its list comes after the form's
        edit.textFields.get("full_name").setText("Asha R Mehta");
        // Typed with a leading zero and a space; the check below expects the store to hold the
        // plain ten digits, e.g. "098765 43210" saved as 9876543210.
        edit.textFields.get("mobile_no").setText("098765 43210"); // sent as its national number
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
        waitUntil("the saved name", () -> "Asha R Mehta".equals(stored(ASHA, "full_name")));
        // The request carries country_id=101 even though the test never touched the country
        // picker.
        assertTrue(lastCall("UserRegistration/update_profile").contains("country_id=101"));
        assertTrue(lastCall("UserRegistration/update_profile").contains("device_type=android"));
        // Joins five stored fields in one comparison, so a save that blanks any field the test
        // left alone fails here.
        assertEquals(ASHA + ",asha@demo.example,Mehta Gold,22,2707", String.join(",", stored(ASHA, "mobile_no"), stored(ASHA, "email_id"),
                stored(ASHA, "company_name"), stored(ASHA, "state_id"), stored(ASHA, "city_id"))); // the saved values shown are kept
        waitUntil("the form closed", edit::isFinishing);
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        // LoaderDialog is a singleton; its dialog must be closed once the form finishes.
        assertFalse(LoaderDialog.getInstance().dialog.isShowing()); // its loader closed with it
    }

    @Test
    public void editProfileRefusesAnotherUsersMobile() {
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_edit_profile).performClick();
        EditProfile edit = openNext();
        waitUntil("the profile form", () -> edit.textFields.containsKey("mobile_no"));
        // This is the salesperson's login from the session tests, so the mobile belongs to another
        // user.
        edit.textFields.get("mobile_no").setText("9123456780");
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
        waitUntil("the refusal", () -> "Mobile Number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // On a refusal the form stays open and the stored mobile stays the old one.
        assertFalse(edit.isFinishing());
        assertEquals(ASHA, stored(ASHA, "mobile_no"));
    }

    @Test
    public void editProfileAsksForTheRequiredCountryWhenNoneIsServed() {
        backend.locked(() -> {
            // Replaces the served country list with an empty array before login, so the Country
            // spinner is built with no row to pick.
            backend.store().locations.put("countries", new com.google.gson.JsonArray()); // the served form's required Country has no row to pick
            return null;
        });
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_edit_profile).performClick();
        EditProfile edit = openNext();
        // Waits for both the spinner and the replies, so Submit runs against a fully built form.
        waitUntil("the profile form", () -> edit.countrySpinner != null && repliesHandled());
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
        assertEquals("Please select your country", ShadowToast.getTextOfLatestToast());
    }

    /** The company's form fields (sign-up and profile): name, mobile and one more, not required. */
    void formWith(String label, String key, String type) {
        // Template filled in order: field name, short code, required flag ("1" or "0") and control
        // type; the options list is always empty.
        String f = "{\"field_name\":\"%s\",\"short_code\":\"%s\",\"required\":\"%s\",\"control_type\":\"%s\",\"control_value\":[],\"validation_options\":\"text\"}";
        // The first two fields are required; only the third, the caller's, is optional.
        String form = "[" + String.join(",", String.format(f, "Full Name", "full_name", "1", "Textfield"),
                String.format(f, "Mobile Number", "mobile_no", "1", "Telephone"), String.format(f, label, key, "0", type)) + "]";
        backend.locked(() -> {
            // addAll appends, so the caller's field is the last entry of registration_fields;
            // requiredPhotoField relies on that.
            backend.store().defaultCompany().list("registration_fields").addAll(com.google.gson.JsonParser.parseString(form).getAsJsonArray());
            return null;
        });
    }

    @Test
    public void editProfileSavesATextArea() {
        formWith("Address", "address", "TextArea");
        backend.locked(() -> {
            // The saved value is in the store before the login, so the form opens with it filled.
            backend.store().defaultCompany().userByLogin(ASHA).addProperty("address", "5 Park Street");
            return null;
        });
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_edit_profile).performClick();
        EditProfile edit = openNext();
        waitUntil("the profile form", () -> edit.textAreas.containsKey("address"));
        assertEquals("5 Park Street", edit.textAreas.get("address").getText().toString()); // the saved text shows
        assertEquals("Address", edit.labelViews.get("address").getText().toString()); // an optional field's plain label
        edit.textAreas.get("address").setText("12 MG Road, Pune");
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
        waitUntil("the saved address", () -> "12 MG Road, Pune".equals(stored(ASHA, "address")));
        // The full name is unchanged after saving, so the other fields were sent back as they
        // were.
        assertEquals("Asha Mehta", stored(ASHA, "full_name"));
    }

    @Test
    public void editProfileDateNotYetSetShowsItsPrompt() {
        formWith("Anniversary", "anniversary_date", "Datepicker");
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_edit_profile).performClick();
        EditProfile edit = openNext();
        // In each form these tests add, the tag is the short code followed by the field's
        // zero-based place in the added JSON list: 2 here, 5 in the eight-field form below, 3 for
        // the birthday.
        waitUntil("the profile form", () -> edit.formContainer.findViewWithTag("anniversary_date2") != null);
        android.view.View date = edit.formContainer.findViewWithTag("anniversary_date2");
        assertEquals("Select Date", ((android.widget.TextView) date).getText().toString());
        // The label is the view just before the date view in the container; "Anniversary" shows as
        // "Anniversary Date".
        assertEquals("Anniversary Date", ((android.widget.TextView) edit.formContainer.getChildAt(edit.formContainer.indexOfChild(date) - 1)).getText().toString());
        date.performClick(); // a date picked and saved shows day first when the profile opens again
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 1 is February; it shows as
        // "14-Feb-2020" but is saved one-based and unpadded, as "2020-2-14".
        picker.updateDate(2020, 1, 14);
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the picked date", () -> "14-Feb-2020".equals(((android.widget.TextView) date).getText().toString()));
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
        // Both conditions are polled together so the reopen below starts after the first form has
        // closed.
        waitUntil("the saved date", () -> "2020-2-14".equals(stored(ASHA, "anniversary_date")) && edit.isFinishing());
        // The same account screen is tapped again, so a fresh EditProfile reads the saved date
        // from the store.
        account.findViewById(R.id.acc_new_edit_profile).performClick();
        EditProfile again = openNext();
        waitUntil("the saved date shown", () -> again.formContainer.findViewWithTag("anniversary_date2") != null);
        assertEquals("14-Feb-2020", ((android.widget.TextView) again.formContainer.findViewWithTag("anniversary_date2")).getText().toString());
        assertEquals("2020-2-14", again.dateLabels.get("anniversary_date").getText().toString()); // the stored date a save sends back
    }

    @Test
    public void editProfileAsksForARequiredDateThenSavesItWithTheRequiredPlaces() {
        // Every field built from this template is required; the Country string alone is made
        // optional below.
        String f = "{\"field_name\":\"%s\",\"short_code\":\"%s\",\"required\":\"1\",\"control_type\":\"%s\",\"control_value\":[],\"validation_options\":\"text\"}";
        // replace works because the only quoted "1" in the formatted Country entry is its required
        // flag.
        String form = "[" + String.join(",", String.format(f, "Full Name", "full_name", "Textfield"), String.format(f, "Mobile Number", "mobile_no", "Telephone"),
                String.format(f, "Country", "country_id", "Country").replace("\"1\"", "\"0\""), String.format(f, "State", "state_id", "State"), String.format(f, "City", "city_id", "City"), String.format(f, "Anniversary", "anniversary_date", "Datepicker"), String.format(f, "Currency", "currency", "Currency"), String.format(f, "Address", "address", "TextArea")) + "]"; // the Country optional
        backend.locked(() -> {
            backend.store().defaultCompany().list("registration_fields").addAll(com.google.gson.JsonParser.parseString(form).getAsJsonArray());
            // The required address is filled in the store so it never blocks the submits below.
            backend.store().defaultCompany().userByLogin(ASHA).addProperty("address", "5 Park Street"); // the required text area filled
            return null;
        });
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_edit_profile).performClick();
        EditProfile edit = openNext();
        waitUntil("the saved city shown", () -> "2707".equals(edit.selectedCityKey) && repliesHandled());
        assertEquals("Country", ((android.widget.TextView) edit.formContainer.getChildAt(edit.formContainer.indexOfChild(edit.countrySpinner) - 1)).getText().toString()); // an optional country's plain label
        assertTrue((((android.widget.TextView) edit.formContainer.getChildAt(edit.formContainer.indexOfChild(edit.currencySpinner) - 1)).getText() + "|" + edit.labelViews.get("address").getText()).matches("Currency\\s*\\*\\|Address\\s*\\*")); // a required currency's and text area's labels marked
        // The saved state's position is kept so it can be selected again after the Select row is
        // tried.
        int state = edit.stateSpinner.getSelectedItemPosition();
        edit.stateSpinner.setSelection(0);
        waitUntil("Select picked", () -> "0".equals(edit.selectedStateKey));
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
        // Position 0 is the Select row with key "0", which a required state refuses.
        assertEquals("Please select your state", ShadowToast.getTextOfLatestToast()); // a required state left at "Select"
        edit.stateSpinner.setSelection(state);
        // Selecting the state again reloads its cities, so the test settles on the state key and
        // all replies before touching the city spinner.
        settle("the state's cities again", () -> "22".equals(edit.selectedStateKey) && repliesHandled());
        int city = edit.citySpinner.getSelectedItemPosition();
        edit.citySpinner.setSelection(0);
        waitUntil("Select picked", () -> "0".equals(edit.selectedCityKey));
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
        assertEquals("Please select your city", ShadowToast.getTextOfLatestToast());
        edit.citySpinner.setSelection(city);
        waitUntil("the city again", () -> "2707".equals(edit.selectedCityKey)); // a required city left at "Select"
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
        // With state and city valid, the required date is the next check to fail.
        assertEquals("Please select Anniversary", ShadowToast.getTextOfLatestToast());
        edit.formContainer.findViewWithTag("anniversary_date5").performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 1, 14);
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The date label holds the storage form, one-based and unpadded, which is what the save
        // sends.
        waitUntil("the picked date", () -> "2020-2-14".equals(edit.dateLabels.get("anniversary_date").getText().toString()));
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
        waitUntil("the saved date", () -> "2020-2-14".equals(stored(ASHA, "anniversary_date")) && edit.isFinishing());
        // The reselected state and city are the saved ones, so the save keeps them.
        assertEquals("22,2707", stored(ASHA, "state_id") + "," + stored(ASHA, "city_id"));
    }

    @Test
    public void editProfileKeepsTheSavedDropdownOption() {
        backend.locked(() -> {
            backend.store().defaultCompany().list("registration_fields").addAll(com.google.gson.JsonParser.parseString("["
                    + "{\"field_name\":\"Full Name\",\"short_code\":\"full_name\",\"required\":\"1\",\"control_type\":\"Textfield\",\"control_value\":[],\"validation_options\":\"text\"},"
                    + "{\"field_name\":\"Business\",\"short_code\":\"business\",\"required\":\"1\",\"control_type\":\"Dropdown\",\"control_value\":[\"Retail\",\"Wholesale\"],\"validation_options\":\"text\"},"
                    + "{\"field_name\":\"Pincode\",\"short_code\":\"pincode\",\"required\":\"0\",\"control_type\":\"Textfield\",\"control_value\":[],\"validation_options\":\"number\"},"
                    + "{\"field_name\":\"Birthday\",\"short_code\":\"birth_date\",\"required\":\"0\",\"control_type\":\"Datepicker\",\"control_value\":[],\"validation_options\":\"text\"},"
                    + "{\"field_name\":\"Mobile Number\",\"short_code\":\"mobile_no\",\"required\":\"0\",\"control_type\":\"Telephone\",\"control_value\":[],\"validation_options\":\"number\"},"
                    + "{\"field_name\":\"Metal\",\"short_code\":\"metal\",\"required\":\"0\",\"control_type\":\"Dropdown\",\"control_value\":[\"Gold\",\"Silver\"],\"validation_options\":\"text\"},"
                    + "{\"field_name\":\"Note\",\"short_code\":\"note\",\"required\":\"0\",\"control_type\":\"Label\",\"control_value\":[\"Prices include GST\"],\"validation_options\":\"text\"}]").getAsJsonArray());
            // The saved choice is one of the dropdown's two options and must survive a save
            // untouched.
            backend.store().defaultCompany().userByLogin(ASHA).addProperty("business", "Wholesale");
            return null;
        });
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_edit_profile).performClick();
        EditProfile edit = openNext();
        waitUntil("the profile form", () -> edit.dropdownSpinners.containsKey("business"));
        // Each spinner's label is the container's child just before it.
        assertTrue(((android.widget.TextView) edit.formContainer.getChildAt(edit.formContainer.indexOfChild(edit.dropdownSpinners.get("business")) - 1)).getText().toString().matches("Business\\s*\\*")); // a required dropdown's label marked
        assertEquals("Birthday", ((android.widget.TextView) edit.formContainer.getChildAt(edit.formContainer.indexOfChild(edit.formContainer.findViewWithTag("birth_date3")) - 1)).getText().toString()); // only the anniversary gets " Date"
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, edit.textFields.get("pincode").getInputType()); // a "number" field on the number pad
        assertEquals("Mobile Number", edit.labelViews.get("mobile_no").getText().toString()); // an optional mobile's plain label
        assertEquals("Metal", ((android.widget.TextView) edit.formContainer.getChildAt(edit.formContainer.indexOfChild(edit.dropdownSpinners.get("metal")) - 1)).getText().toString()); // and an optional dropdown's
        // A Label field shows its name and first value joined with ": ", and it is the container's
        // last child because it is the last field listed.
        assertEquals("Note: Prices include GST", ((android.widget.TextView) edit.formContainer.getChildAt(edit.formContainer.getChildCount() - 1)).getText().toString()); // a Label field shows its text
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
        waitUntil("the save", () -> backend.called("UserRegistration/update_profile") && repliesHandled());
        // Submitting without touching the dropdown sends back the saved option, not the first one.
        assertEquals("Wholesale", stored(ASHA, "business"));
    }

    @Test
    public void editProfileLeavesOutTheSignUpTermsBox() {
        // A sign-up terms checkbox field that the profile form must not require.
        formWith("I agree to the terms", "terms", "CheckBox");
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_edit_profile).performClick();
        EditProfile edit = openNext();
        waitUntil("the profile form", () -> edit.textFields.containsKey("mobile_no"));
        edit.textFields.get("full_name").setText("Asha R Mehta");
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
        waitUntil("the saved name", () -> "Asha R Mehta".equals(stored(ASHA, "full_name")));
        // The save went through with the box never ticked, and the mobile was left as it was.
        assertEquals(ASHA, stored(ASHA, "mobile_no"));
    }

    @Test
    public void editProfileKeepsTheSavedCurrency() {
        formWith("Currency", "currency", "Currency");
        backend.locked(() -> {
            // The currency is stored as an id string, and the save must send back the same id.
            backend.store().defaultCompany().userByLogin(ASHA).addProperty("currency", "2"); // USD
            return null;
        });
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_edit_profile).performClick();
        EditProfile edit = openNext();
        // A width above zero means the spinner has been laid out, so its shown child exists for
        // the colour check.
        waitUntil("the profile form", () -> edit.currencySpinner != null && edit.currencySpinner.getWidth() > 0);
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
        waitUntil("the saved profile", () -> backend.called("UserRegistration/update_profile") && repliesHandled()); // stored, not only logged
        assertEquals("2", stored(ASHA, "currency"));
        assertEquals("Currency", ((android.widget.TextView) edit.formContainer.getChildAt(edit.formContainer.indexOfChild(edit.currencySpinner) - 1)).getText().toString()); // an optional currency's plain label
        // The spinner's first child is the view showing the current choice.
        assertEquals(AppUtils.getConfigColor("login_register_fg_color"), ((android.widget.TextView) edit.currencySpinner.getChildAt(0)).getCurrentTextColor()); // the shown choice in the form's colour
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked photo is shown and compressed as on a device
    public void editProfileUploadsThePickedPicture() throws Exception {
        // With a required field, the picked photo must count as filled, or Submit would stop with
        // the "Please upload" toast.
        EditProfile edit = editWithPickedPhoto(true); // a required picture, once picked, is not asked for again
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
        // Waits for the stored picture name, which appears only after the upload and the profile
        // save.
        waitUntil("the saved picture", () -> backend.called("UserRegistration/update_profile") && stored(ASHA, "profile_pic") != null);
        String name = stored(ASHA, "profile_pic");
        assertTrue(name, name.startsWith("profile_picture_"));
        // The object key is the stored name under profile_picture/; the failure message lists the
        // S3 requests made.
        assertNotNull(backend.s3().requests().toString(), backend.s3().object("screenshots.catalog.example", "profile_picture/" + name));
    }

    @Test
    public void editProfileResendsTheSavedPicture() {
        // The picture field is optional here, and a file name is already saved for the user.
        formWith("Photo", "profile_pic", "ProfilePic");
        backend.locked(() -> {
            backend.store().defaultCompany().userByLogin(ASHA).addProperty("profile_pic", "asha.jpg");
            return null;
        });
        account(ASHA, "asha@123").findViewById(R.id.acc_new_edit_profile).performClick();
        EditProfile edit = openNext();
        waitUntil("the profile form", () -> edit.fieldHolders.containsKey("profile_pic"));
        // The reset control shows because a picture is already saved.
        assertEquals(android.view.View.VISIBLE, edit.fieldHolders.get("profile_pic").resetView.getVisibility()); // a saved picture can be reset
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
        waitUntil("the saved profile", () -> backend.called("UserRegistration/update_profile") && repliesHandled());
        // With nothing newly picked, the saved file name is sent as it is.
        assertTrue(lastCall("UserRegistration/update_profile").contains("profile_pic=asha.jpg"));
    }

    /** A required picture is asked for on Submit; a photo taken with the camera, once allowed, goes to the cropper first. */
    @Test
    public void profilePhotoTakenWithTheCameraIsCroppedFirst() {
        // The required picture field must be in the store before the login below.
        requiredPhotoField();
        account(ASHA, "asha@123").findViewById(R.id.acc_new_edit_profile).performClick();
        EditProfile edit = openNext();
        waitUntil("the profile form", () -> edit.fieldHolders.containsKey("profile_pic"));
        // Submit with no picture stops locally with a toast, and the backend check below confirms
        // nothing was sent.
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick(); // none picked yet: asked for
        assertEquals("Please upload Photo", ShadowToast.getTextOfLatestToast());
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("UserRegistration/update_profile"));
        edit.fieldHolders.get("profile_pic").imageView.performClick();
        // The camera button opens the permission explanation first; its positive button leads to
        // the system request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick(); // not yet allowed: asked for first
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the camera permission asked", () -> shadowOf(edit).getLastRequestedPermission() != null);
        // -1 is PackageManager.PERMISSION_DENIED; a denial makes the screen offer the app's
        // settings in a "Permission Denied" alert.
        edit.onRequestPermissionsResult(shadowOf(edit).getLastRequestedPermission().requestCode, new String[] {Manifest.permission.CAMERA}, new int[] {-1}); // refused first: the app's settings offered
        assertEquals("Permission Denied", String.valueOf(shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
        // The permission is granted before the second answer, so the screen's own permission check
        // agrees with the result passed in.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PackageManager.PERMISSION_GRANTED; after it, the next started activity for result
        // is the camera.
        edit.onRequestPermissionsResult(shadowOf(edit).getLastRequestedPermission().requestCode, new String[] {Manifest.permission.CAMERA}, new int[] {0}); // the system's answer: granted, and the camera opens
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        ArrayList<Image> shot = new ArrayList<>();
        // No file is written here; only the path is handed back, since the test checks only which
        // activity starts next.
        shot.add(new Image(1L, "shot.jpg", new File(app.getCacheDir(), "shot.jpg").getPath()));
        // The result carries the image list under "selectedImages", the extra the form reads the
        // picked images from.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", shot));
        assertEquals(com.yalantis.ucrop.UCropActivity.class.getName(), shadowOf(edit).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The profile form with a required picture field, Photo. */
    void requiredPhotoField() {
        // Builds the picture field as optional, then turns it required.
        formWith("Photo", "profile_pic", "ProfilePic");
        backend.locked(() -> {
            com.google.gson.JsonArray fields = backend.store().defaultCompany().list("registration_fields");
            // The picture field is the last entry because formWith appended it.
            fields.get(fields.size() - 1).getAsJsonObject().addProperty("required", "1");
            return null;
        });
    }

    /** Edit Profile, opened from My Account with a picture field (required or not), showing a photo picked from the gallery. */
    EditProfile editWithPickedPhoto(boolean required) throws Exception {
        // The required case needs the field marked required before the login, so the order here
        // cannot be swapped.
        if (required) requiredPhotoField();
        else formWith("Photo", "profile_pic", "ProfilePic");
        account(ASHA, "asha@123").findViewById(R.id.acc_new_edit_profile).performClick();
        EditProfile edit = openNext();
        pickPhoto(edit);
        return edit;
    }

    /** The form's picture, then the picker sheet's gallery, which returns the photo picked. */
    void pickPhoto(EditProfile edit) throws Exception {
        // The picture holder exists only once the form has been built from the served fields.
        waitUntil("the profile form", () -> edit.fieldHolders.containsKey("profile_pic"));
        // Both read permissions are granted: READ_MEDIA_IMAGES for newer Android versions and
        // READ_EXTERNAL_STORAGE for older ones, so the gallery opens without a prompt on either.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.fieldHolders.get("profile_pic").imageView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The picker is configured to return a single image for the field.
        assertEquals(1, ((com.esafirm.imagepicker.features.ImagePickerConfig) pick.getParcelableExtra("ImagePickerConfig")).getLimit()); // one picture for the field
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40x40 JPEG is written, because with native graphics the form decodes and
            // compresses the file it is given.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<Image> picked = new ArrayList<>();
        picked.add(new Image(1L, "photo.jpg", photo.getPath()));
        // Handing the result straight to the activity takes the place of the gallery screen.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedImages", picked));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resetPictureIsNotUploaded() throws Exception {
        // Uses the optional field, so clearing the picture does not block Submit.
        EditProfile edit = editWithPickedPhoto(false);
        // Reset drops the newly picked photo before anything is uploaded.
        edit.fieldHolders.get("profile_pic").resetView.performClick();
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
        waitUntil("the saved profile", () -> backend.called("UserRegistration/update_profile") && repliesHandled());
        assertEquals(null, stored(ASHA, "profile_pic"));
        // No upload request at all reached S3, not even one that failed.
        assertTrue(backend.s3().requests().toString(), backend.s3().requests().isEmpty());
    }

    /** Taps Default price and answers its password prompt. */
    private static void askForDefaultPrice(MyAccountActivityNew account, String password) {
        // The tap opens a password prompt; the latest dialog is taken to be that prompt.
        account.findViewById(R.id.acc_new_default_price).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.input_field)).setText(password);
        // The positive button checks the password; only the right one opens the price-type sheet.
        ask.findViewById(R.id.positive_button).performClick();
    }

    @Test
    public void defaultPriceIsChosenBehindThePassword() {
        MyAccountActivityNew account = account(ASHA, "asha@123");
        // Before any choice the row shows the default string resource.
        assertEquals(account.getString(R.string.default_price_account), account.binding.defaultPriceText.getText().toString()); // no choice yet
        backend.locked(() -> { // mark-ups changed since login, answered with the choice
            // Each mark-up gets its key's first three letters, e.g. "labour_mark_up_per" becomes
            // "lab", so the reply's values can be told apart below.
            for (String k : new String[]{"dia_mark_up_per", "labour_mark_up_per", "mrp_mark_up_per"}) backend.store().defaultCompany().userByLogin(ASHA).addProperty(k, k.substring(0, 3));
            return null;
        });
        askForDefaultPrice(account, "asha@123");
        // A raw view id inside the bottom sheet; tests use it for the price type after the first.
        account.bottomSheetDialog.findViewById(2131364072).performClick(); // the second price type
        waitUntil("the saved choice", () -> "Hide prices".equals(stored(ASHA, "default_price_visible")));
        waitUntil("the shown choice", () -> "Hide prices".equals(account.binding.defaultPriceText.getText().toString()));
        // The three AppState fields hold the changed mark-ups, "dia", "lab" and "mrp", so the
        // reply's values were applied.
        assertEquals("dia,lab,mrp", String.join(",", AppState.getInstance().shareLink, AppState.getInstance().reviewText, AppState.getInstance().ratingText)); // and applied
        assertEquals("Default price updated", ShadowToast.getTextOfLatestToast());
        // The choice is also kept in shared preferences under the same key as in the store.
        assertEquals("Hide prices", app.getSharedPreferences("jewelflow", 0).getString("default_price_visible", ""));
        askForDefaultPrice(account, "asha@123");
        account.bottomSheetDialog.findViewById(2131364224).performClick(); // the first
        // The reply must be handled before the handler is swapped, or the refusal below could
        // answer this request.
        waitUntil("the first choice", () -> "Show prices".equals(stored(ASHA, "default_price_visible")) && repliesHandled()); // its reply handled before the next ask
        // From here on the endpoint refuses with this message, which the screen shows as a toast.
        backend.on("UserRegistration/update_price_visible", request -> Reply.error("Prices are locked")); // a refusal is told
        askForDefaultPrice(account, "asha@123");
        account.bottomSheetDialog.findViewById(2131364072).performClick();
        waitUntil("the refusal", () -> "Prices are locked".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The price-type sheet's close mark shows a picture, and a tap on it closes the sheet. */
    @Test
    public void priceTypeSheetsCloseMarkClosesIt() {
        MyAccountActivityNew account = account(ASHA, "asha@123");
        askForDefaultPrice(account, "asha@123");
        // Running the main looper lets the sheet lay out, so the close mark has a width to check.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.widget.ImageView close = account.bottomSheetDialog.findViewById(2131362797);
        // A width above zero and a drawable mean the mark is laid out and shows a picture.
        assertTrue(close.getWidth() > 0 && close.getDrawable() != null);
        close.performClick();
        assertFalse(account.bottomSheetDialog.isShowing());
    }

    @Test
    public void salespersonAddsSessionInMyAccount() {
        // With all sessions removed, the list request is refused and the empty dialog must still
        // offer adding one.
        backend.locked(() -> { // no session yet: the list is refused, and its dialog still offers Add Session
            com.google.gson.JsonArray sessions = backend.store().defaultCompany().list("sessions");
            while (sessions.size() > 0) sessions.remove(0);
            return null;
        });
        // This login is the salesperson's, whose role opens the session list.
        MyAccountActivityNew account = account("9123456780", "ravi@123");
        account.findViewById(R.id.acc_new_session).performClick();
        waitUntil("the session list", () -> account.currentDialog != null && account.currentDialog.isShowing()
                && account.currentDialog.findViewById(R.id.textview_ok) != null);
        assertEquals("No session found", ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.VISIBLE, account.currentDialog.findViewById(R.id.textview_empty_message).getVisibility()); // the empty list says so
        // After OK, currentDialog refers to the dialog with the name field and the Add Session
        // button.
        account.currentDialog.findViewById(R.id.textview_ok).performClick();
        account.currentDialog.findViewById(R.id.btn_add_session).performClick(); // no name: told, nothing sent
        // An empty name is refused locally with a toast, so no add request is sent.
        assertEquals(account.getString(R.string.enteression), ShadowToast.getTextOfLatestToast());
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("Session_Master/addToSession"));
        ((EditText) account.currentDialog.findViewById(R.id.text_input_area)).setText("Trade fair");
        account.currentDialog.findViewById(R.id.btn_add_session).performClick();
        // The list shows exactly the one session just added.
        waitUntil("the list", () -> account.currentDialog.findViewById(R.id.session_list) != null
                && ((ListView) account.currentDialog.findViewById(R.id.session_list)).getCount() == 1);
    }

    @Test
    public void logoutClearsTheStoredLogin() {
        // The lead row is turned on for this login only, to see whether the next login inherits
        // it.
        backend.locked(() -> { backend.store().defaultCompany().userByLogin(ASHA).addProperty("show_lead", "1"); return null; }); // leads on for this login
        // A cart session id stored before the login, which logout must clear.
        app.getSharedPreferences("jewelflow", 0).edit().putString("session", "77").commit(); // and a cart session kept from the last start
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_logout).performClick();
        // The "0" key drops back to "0" on logout, the same key the login tests see set to "1".
        assertEquals("0", app.getSharedPreferences("jewelflow", 0).getString("0", ""));
        assertEquals("", AppState.getInstance().orderNote);
        // These AppState fields are reset by the logout as well.
        assertEquals("0", AppState.getInstance().discountAmount); // nor the cart session
        Intent next = nextScreen();
        assertEquals(com.evravan.jewelflowpro.feature_account.LoginActivity.class.getName(), next.getComponent().getClassName()); // login at start: the login screen
        // The lead flag is removed before the next login, so a lead row on the next home could
        // only come from the previous login.
        backend.locked(() -> backend.store().defaultCompany().userByLogin(ASHA).remove("show_lead")); // and off for the next login
        logIn(open(next), ASHA, "asha@123");
        MainActivity home = open(nextScreen());
        // Home after the second login hides the lead row, so nothing of the first login's reply
        // was kept.
        assertEquals(android.view.View.GONE, home.addLeadLayout.getVisibility()); // the next login keeps no lead row of the last one
    }

    /** A logout that leaves a guest on home: the cart badge no longer shows the last user's count. */
    @Test
    public void theGuestHomeAfterALogoutShowsNoCartCount() {
        // With login at start off, logout returns to home as a guest instead of the login screen.
        setting("login_on_startup_online", "No");
        // A cart line is added before the login, so home starts with a count of 1.
        addToCart("101", "501", "Gold Ring Classic", "5.00");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        MainActivity main = startLoggedIn(ASHA, "asha@123");
        // The badge must show the user's count before the logout, or the guest check below would
        // prove nothing.
        waitUntil("the cart count", () -> main.bottomBar != null && "1".contentEquals(main.bottomBar.cartBadge.getText()));
        shadowOf(main).clickMenuItem(2131361965);
        ((MyAccountActivityNew) openNext()).findViewById(R.id.acc_new_logout).performClick();
        MainActivity guest = openNext();
        waitUntil("the guest's bottom bar", () -> guest.bottomBar != null && repliesHandled());
        // The guest home hides the badge once its replies are handled.
        assertEquals(android.view.View.GONE, guest.bottomBar.cartBadge.getVisibility());
    }

    /** A distributor's logout that leaves a guest on home: the drawer has no distributor row. */
    @Test
    public void theGuestHomeAfterADistributorsLogoutHasNoDistributorRow() {
        setting("login_on_startup_online", "No");
        // The role name is set before the login so the logged-in home would show a distributor
        // row.
        backend.locked(() -> { backend.store().defaultCompany().userByLogin(ASHA).addProperty("user_role_name", "Distributor"); return null; });
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_logout).performClick();
        MainActivity guest = openNext();
        assertEquals(android.view.View.GONE, guest.distributorLayout.getVisibility());
    }

    @Test
    public void deleteAccountRemovesTheUser() {
        MyAccountActivityNew account = account(ASHA, "asha@123");
        // Keeps the user's JSON object so it can be put back after the first attempt.
        com.google.gson.JsonObject asha = backend.locked(() -> backend.store().defaultCompany().userByLogin(ASHA));
        // With the user removed, the delete call is answered "User not found", and the screen must
        // keep the user signed in.
        backend.locked(() -> backend.store().defaultCompany().list("users").remove(asha)); // gone already: "User not found" keeps her signed in
        account.findViewById(R.id.acc_new_delete_account).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Settles on both the call and its handled reply before checking that the logout row still
        // shows.
        settle("the refusal", () -> backend.called("Login/delete_account") && repliesHandled());
        assertEquals(android.view.View.VISIBLE, account.findViewById(R.id.acc_new_logout).getVisibility());
        // The same object goes back into the list, so the second delete finds the user.
        backend.locked(() -> { backend.store().defaultCompany().list("users").add(asha); return null; });
        account.findViewById(R.id.acc_new_delete_account).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the deletion", () -> backend.called("Login/delete_account"));
        // Polls the store under the lock until the user is really removed.
        waitUntil("the user gone", () -> backend.locked(() -> backend.store().defaultCompany().userByLogin(ASHA) == null));
        // The deletion also logs out, which sets the "0" preference back to "0".
        waitUntil("the logout", () -> "0".equals(app.getSharedPreferences("jewelflow", 0).getString("0", "")));
        assertEquals("Your account has been deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.VISIBLE, account.findViewById(R.id.acc_new_login).getVisibility()); // the hub turns to its guest view
    }

    @Test
    public void salespersonPicksSessionInMyAccount() {
        // Adds a second session after the first, so the list has two rows.
        secondSession();
        MyAccountActivityNew account = account("9123456780", "ravi@123");
        account.findViewById(R.id.acc_new_session).performClick();
        waitUntil("the session list", () -> account.currentDialog != null && account.currentDialog.isShowing()
                && account.currentDialog.findViewById(R.id.session_list) != null);
        ListView list = account.currentDialog.findViewById(R.id.session_list);
        // Position 1 is the second row, the session with id 502.
        list.performItemClick(null, 1, 1); // the last row
        assertEquals("502", app.getSharedPreferences("jewelflow", 0).getString("session", ""));
        assertEquals("Evening show", app.getSharedPreferences("jewelflow", 0).getString("sessionname", ""));
        assertEquals("Session : Evening show", account.binding.sessionText.getText().toString());
        assertEquals(android.view.View.VISIBLE, account.binding.sessionText.getVisibility());
        // Picking a row closes the dialog at once.
        assertFalse(account.currentDialog.isShowing());
        // The replies are drained before AppState is cleared, so no late reply writes into the new
        // state.
        waitUntil("the replies", this::repliesHandled); // the first start's replies land before its state goes
        // Clearing the singleton makes the next login start from stored preferences only.
        AppState.instance = null; // the next start, in a new process, keeps the picked session
        assertEquals("Session : Evening show", ((MyAccountActivityNew) account("9123456780", "ravi@123")).binding.sessionText.getText().toString());
        // Home's cart count request carries the kept session id.
        waitUntil("home's cart count for the session", () -> String.valueOf(lastCall("Cart/CartCount")).contains("session_id=502"));
    }

    @Test
    public void editProfileSavesThePickedStateAndCity() {
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_edit_profile).performClick();
        EditProfile edit = openNext();
        // Three rows are the Select row plus two states; the wait also needs a state key, so the
        // saved state has been chosen.
        settle("the states", () -> edit.stateSpinner != null && edit.stateSpinner.getCount() == 3 && !edit.selectedStateKey.isEmpty() && repliesHandled());
        // Picking the Select row sets the key to "0" and asks for no cities.
        edit.stateSpinner.setSelection(0); // the Select row asks for no cities
        settle("the Select row", () -> "0".equals(edit.selectedStateKey) && repliesHandled());
        // The last location call is still the one for state 22, so the Select row sent no new
        // request.
        assertTrue(lastCall("UserRegistration/get_loc_data").contains("id=22"));
        edit.stateSpinner.setSelection(2); // Gujarat
        // The city list is Select plus two cities, with Surat second.
        settle("the cities", () -> "12".equals(edit.selectedStateKey) && edit.citySpinner.getCount() == 3 && "Surat".equals(edit.citySpinner.getItemAtPosition(1)) && repliesHandled());
        assertEquals("Select", edit.citySpinner.getItemAtPosition(0)); // the city list's first row asks for a pick
        edit.citySpinner.setSelection(2); // Ahmedabad
        waitUntil("the city key", () -> "1022".equals(edit.selectedCityKey));
        // The spinner's first child is the view showing the picked city.
        assertEquals(AppUtils.getConfigColor("login_register_fg_color"), ((android.widget.TextView) edit.citySpinner.getChildAt(0)).getCurrentTextColor()); // the picked city in the form's colour
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
        waitUntil("the saved city", () -> "1022".equals(stored(ASHA, "city_id")));
        assertEquals("12", stored(ASHA, "state_id"));
        // A new login reads the saved city from the store.
        startLoggedIn(ASHA, "asha@123"); // the next start's login names the picked city, as the cart's totals dialog shows it
        // AppState's transactionId holds the picked city's name after the login.
        assertEquals("Ahmedabad", AppState.getInstance().transactionId);
    }

    @Test
    public void editProfileListsTheOnlyCityOfAState() {
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_edit_profile).performClick();
        EditProfile edit = openNext();
        settle("the states", () -> edit.stateSpinner != null && edit.stateSpinner.getCount() == 3 && !edit.selectedStateKey.isEmpty() && repliesHandled());
        int us = 0;
        while (!"United States".equals(edit.countrySpinner.getItemAtPosition(us))) us++;
        edit.countrySpinner.setSelection(us);
        // Waits for the country key and for the state list to end with New York before picking it.
        settle("its states", () -> "231".equals(edit.selectedCountryKey) && "New York".equals(edit.stateSpinner.getItemAtPosition(edit.stateSpinner.getCount() - 1)) && repliesHandled());
        edit.stateSpinner.setSelection(edit.stateSpinner.getCount() - 1); // New York, whose one city is listed under the Select row
        // Two rows: the Select row and the state's one city.
        settle("its city", () -> "3956".equals(edit.selectedStateKey) && edit.citySpinner.getCount() == 2 && repliesHandled());
        assertEquals("Select|New York City", edit.citySpinner.getItemAtPosition(0) + "|" + edit.citySpinner.getItemAtPosition(1));
        // From here on location requests fail with a 500, and the failure is shown as a toast.
        backend.on("UserRegistration/get_loc_data", request -> Reply.status(500, "down")); // another state's cities fail to load: told
        edit.stateSpinner.setSelection(1);
        waitUntil("the failure told", () -> "Could not load the list".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wrongPasswordKeepsTheDefaultPriceShut() {
        MyAccountActivityNew account = account(ASHA, "asha@123");
        // An empty password is refused locally with a toast before any check.
        askForDefaultPrice(account, "");
        waitUntil("the ask", () -> "Please enter your password".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        askForDefaultPrice(account, "wrong@123");
        waitUntil("the refusal", () -> "Wrong password".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The sheet is either never built or not showing, so a wrong password never opens the
        // price choices.
        assertTrue(account.bottomSheetDialog == null || !account.bottomSheetDialog.isShowing());
        // the right password, then the first price type
        askForDefaultPrice(account, "asha@123");
        // The row's trimmed text is the value the store is expected to hold once it is picked.
        String first = ((android.widget.TextView) account.bottomSheetDialog.findViewById(2131364224)).getText().toString().trim();
        account.bottomSheetDialog.findViewById(2131364224).performClick();
        waitUntil("the saved choice", () -> first.equals(stored(ASHA, "default_price_visible")));
    }

    @Test
    public void changePasswordRulesRefuseEmptyAndShortPasswords() {
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_change_password).performClick();
        ChangePassword change = openNext();
        // Each row is new password, confirm password, expected error on the new field and expected
        // error on the confirm field; null means no error. The new password is checked first:
        // "abc12" (5) and "fresh@123456789012345" (21) are too weak, while "fresh@123456789" (15)
        // passes, which moves the checks to the confirm field.
        String[][] steps = {{"", "", "Please enter the new password", null}, {"abc12", "", "Password is too weak", null}, {"fresh@123456789012345", "", "Password is too weak", null},
                {"fresh@123456789", "", null, "Please enter the new password"}, {"fresh@123456789", "abc12", null, "Password is too weak"}, {"fresh@123456789", "fresh@123456789012345", null, "Password is too weak"}};
        for (String[] s : steps) {
            // Errors are cleared before each step, so every check sees only that step's result.
            change.newPasswordField.setError(null);
            change.confirmPasswordField.setError(null);
            change.newPasswordField.setText(s[0]);
            change.confirmPasswordField.setText(s[1]);
            change.submitButton.performClick();
            assertEquals(s[2], change.newPasswordField.getError() == null ? null : change.newPasswordField.getError().toString());
            assertEquals(s[3], change.confirmPasswordField.getError() == null ? null : change.confirmPasswordField.getError().toString());
        }
        waitUntil("the replies", this::repliesHandled);
        // No step sent a request, so every refusal was local.
        assertFalse(backend.called("UserRegistration/change_password"));
        // Fifteen equal characters pass both fields, so this submit saves.
        change.confirmPasswordField.setText("fresh@123456789"); // up to 20 characters
        change.submitButton.performClick();
        waitUntil("the new password", () -> "fresh@123456789".equals(stored(ASHA, "password")));
    }

    @Test
    public void editProfileRulesRefuseAnEmptyNameABadEmailAndABadMobile() {
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_edit_profile).performClick();
        EditProfile edit = openNext();
        waitUntil("the profile form", () -> edit.textFields.containsKey("full_name"));
        // Each row is field key, value typed and expected error; an empty e-mail and a malformed
        // one give different messages.
        String[][] steps = {{"full_name", "", "Invalid Full Name"}, {"email_id", "", "Invalid Email"}, {"email_id", "asha@", "Invalid e-mail"}, {"mobile_no", "12345", "Invalid phone number"}, {"mobile_no", "", "Invalid Mobile Number"}};
        for (String[] s : steps) {
            EditText field = edit.textFields.get(s[0]);
            // The value is kept and restored after the step, so each step breaks only one field.
            String good = field.getText().toString();
            field.setText(s[1]);
            edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
            assertEquals(s[2], String.valueOf(field.getError()));
            field.setText(good);
        }
        // The ten-digit mobile passes for India but is refused once the United States is picked.
        edit.countryPicker.setCountryForNameCode("US"); // the mobile is checked against the country picked
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
        assertEquals("Invalid phone number", String.valueOf(edit.textFields.get("mobile_no").getError()));
        // Back to India so the final save's mobile is valid again.
        edit.countryPicker.setCountryForNameCode("IN");
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("UserRegistration/update_profile"));
        edit.textFields.get("full_name").setText("Asha R Mehta");
        // An optional field left empty is saved as an empty string, not skipped.
        edit.textFields.get("company_name").setText(""); // an optional field left empty is sent empty
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
        waitUntil("the saved name", () -> "Asha R Mehta".equals(stored(ASHA, "full_name")));
        assertEquals("", stored(ASHA, "company_name"));
    }

    /** The old account screen's delete-account reply is only acknowledged: a reply that is no JSON is passed over. */
    @Test
    public void deleteAccountAckPassesOverAReplyThatIsNoJson() {
        // Calls the listener directly with an HTML body; the test passes if the call throws
        // nothing.
        new app.account.callbacks.SilentAckResponseListener().onSuccess("<html>Service unavailable</html>");
    }
}
