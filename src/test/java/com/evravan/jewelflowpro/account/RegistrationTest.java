package com.evravan.jewelflowpro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import backend.Reply;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Sign-up from the login screen: the served form, the mobile and e-mail codes, UserRegistration, then login. */
public class RegistrationTest extends AccountTestBase {

    RegistrationActivity openForm() {
        setting("show_register_button", "Yes");
        LoginActivity login = startAtLogin();
        assertEquals(android.view.View.VISIBLE, login.registerLink.getVisibility());
        login.registerLink.performClick();
        return fill(openNext());
    }

    /** Starts as a guest (no login at start) and opens the sign-up form from the account hub, filled. */
    RegistrationActivity guestForm() {
        setting("login_on_startup_online", "No");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        org.robolectric.Robolectric.buildActivity(com.evravan.jewelflowpro.feature_splash.SplashActivity.class).setup();
        org.robolectric.Shadows.shadowOf((MainActivity) openNext()).clickMenuItem(2131361965);
        ((android.app.Activity) openNext()).findViewById(R.id.acc_new_register).performClick();
        return fill(open(nextScreen()));
    }

    /** Fills the served form's name, mobile, e-mail and password. */
    RegistrationActivity fill(RegistrationActivity reg) {
        waitUntil("the form", () -> reg.editTexts.containsKey("email_id") && reg.passwordFields.containsKey("confirm_password"));
        reg.editTexts.get("full_name").setText("Meera Joshi");
        reg.editTexts.get("mobile_no").setText("9811122233");
        reg.editTexts.get("email_id").setText("meera@demo.example");
        reg.passwordFields.get("password").setText("meera@123");
        return reg;
    }

    /** Waits for the next code dialog, types the code and submits it. */
    void enterCode(Dialog[] last, java.util.function.Supplier<String> code) {
        waitUntil("a code dialog", () -> ShadowDialog.getLatestDialog() != last[0] && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.jf_pin) != null);
        last[0] = ShadowDialog.getLatestDialog();
        ((JfPinView) last[0].findViewById(R.id.jf_pin)).setText(code.get());
        last[0].findViewById(R.id.otp_submit).performClick();
    }

    /** Waits out the code dialog's countdown and taps its Resend: the dialog closes and both codes are asked for again, in a new dialog with a minute's wait. */
    void resend(Dialog[] last, int seconds) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
        last[0].findViewById(R.id.resend_otp).performClick();
        assertFalse(last[0].isShowing());
        waitUntil("a new code dialog", () -> ShadowDialog.getLatestDialog() != last[0] && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.jf_pin) != null);
        last[0] = ShadowDialog.getLatestDialog();
        String wait = ((android.widget.TextView) last[0].findViewById(R.id.resend_otp)).getText().toString();
        assertTrue(wait, wait.matches("Resend OTP in (5\\d|60)s"));
        assertTrue(lastCall("UserRegistration/generate_verification_keys").contains("country_code=91")); // its dial code without the "+"
    }

    /** The code the stand-in made for the new user's mobile or e-mail ("mobile_key", "email_key"), as sent by SMS or mail. */
    String sentCode(String key) {
        return backend.locked(() -> {
            com.google.gson.JsonArray keys = backend.store().defaultCompany().list("verification_keys");
            return keys.get(keys.size() - 1).getAsJsonObject().get(key).getAsString();
        });
    }

    /** Sends the form, enters the mobile code and then the e-mail code, and returns the user the stand-in stored. */
    com.google.gson.JsonObject registerWithBothCodes(RegistrationActivity reg) {
        reg.findViewById(R.id.registration_btn).performClick();
        Dialog[] last = {ShadowDialog.getLatestDialog()};
        enterCode(last, () -> sentCode("mobile_key"));
        enterCode(last, () -> sentCode("email_key"));
        assertEquals("Please enter 6 digit code sent on \n meera@demo.example", ((android.widget.TextView) last[0].findViewById(R.id.otp_msg)).getText().toString());
        waitUntil("the stored user", () -> backend.locked(() -> backend.store().defaultCompany().userByLogin("9811122233") != null));
        return backend.locked(() -> backend.store().defaultCompany().userByLogin("9811122233"));
    }

    @Test
    public void signUpWithVerifiedMobileAndEmail() {
        RegistrationActivity reg = openForm();
        // the help mark the form shows at its top has its picture
        assertTrue(((android.widget.ImageView) reg.findViewById(R.id.reg_help_icon)).getDrawable() != null);
        reg.passwordFields.get("confirm_password").setText("meera@123");
        android.widget.TextView show = (android.widget.TextView) ((android.view.ViewGroup) reg.passwordFields.get("password").getParent()).getChildAt(1);
        show.performClick(); // the password shown as typed
        assertEquals("Hide", show.getText().toString());
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, reg.passwordFields.get("password").getInputType());
        show.performClick(); // and hidden again
        assertEquals("Show", show.getText().toString());
        reg.editTexts.get("cinLable").setText("27AAAPL1234C1Z5");
        reg.editTexts.get("company_name").setText("Joshi Gems");
        com.google.gson.JsonObject user = registerWithBothCodes(reg);
        assertEquals("101", user.get("country_id").getAsString());
        assertEquals("Joshi Gems", user.get("company_name").getAsString()); // the optional Company Name, typed
        assertEquals("27AAAPL1234C1Z5", user.get("gst_no").getAsString()); // the optional GST No, filled
        assertTrue(lastCall("UserRegistration/generate_verification_keys").contains("gst_no=27AAAPL1234C1Z5")); // and with the code request
        assertTrue(lastCall("UserRegistration/generate_verification_keys").contains("mobile_no=9811122233")); // the code goes to the typed mobile
        assertTrue(lastCall("UserRegistration/generate_verification_keys").contains("country_code=91")); // its dial code without the "+"
        assertTrue(lastCall("UserRegistration/generate_verification_keys").contains("device=android_mobile")); // from the phone app
        assertEquals("Meera Joshi", backend.locked(() -> backend.store().defaultCompany().userByLogin("meera@demo.example").get("full_name").getAsString()));
        // the "registered" message, then the login screen, where the new user logs in
        assertTrue(alertMessage().startsWith("Thank you for registering"));
        assertEquals("Registered", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Yes", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.positive_button)).getText().toString()); // its button's word
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        android.content.Intent toLogin = nextScreen();
        assertEquals(android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK, toLogin.getFlags() & android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK); // a fresh task: Back from login leaves the app
        assertTrue(reg.isFinishing()); // the form closes behind it
        LoginActivity login = open(toLogin);
        backend.setUserActive("9811122233", true);
        logIn(login, "9811122233", "meera@123");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void guestRegistersFromTheAccountHub() {
        app.getSharedPreferences("jewelflow_personal_data", 0).edit().putString("personal_name", "Meera").commit(); // as the guest's video-call details left it
        RegistrationActivity reg = guestForm();
        reg.passwordFields.get("confirm_password").setText("meera@123");
        assertEquals("Meera Joshi", registerWithBothCodes(reg).get("full_name").getAsString());
        assertTrue(lastCall("UserRegistration").contains("device_model=robolectric") && lastCall("UserRegistration").contains("country_code=+91"));
        assertTrue(lastCall("UserRegistration"), lastCall("UserRegistration").contains("login_from=android_mobile")); // from the phone app
        // with no login at start, the "registered" message's button logs the new user in and opens home
        backend.setUserActive("9811122233", true);
        assertTrue(alertMessage().startsWith("Thank you for registering"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(lastCall("Login"), lastCall("Login").contains("mobile_no=9811122233") && lastCall("Login").contains("password=meera@123"));
        assertEquals("", app.getSharedPreferences("jewelflow_personal_data", 0).getString("personal_name", "")); // the login drops the guest's details
    }

    /** With auto_login_post_register the "registered" message's button logs the new user in and opens home. */
    @Test
    public void signUpWithAutoLoginOpensHome() {
        setting("auto_login_post_register", "yes");
        app.getSharedPreferences("jewelflow_personal_data", 0).edit().putString("personal_name", "Meera").commit(); // as a guest's video-call details left it
        RegistrationActivity reg = openForm();
        reg.passwordFields.get("confirm_password").setText("meera@123");
        registerWithBothCodes(reg);
        backend.setUserActive("9811122233", true);
        assertTrue(alertMessage().startsWith("Thank you for registering"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(reg.isFinishing());
        assertEquals("", app.getSharedPreferences("jewelflow_personal_data", 0).getString("personal_name", "")); // the login drops the guest's details
    }

    /** A new user the company made a karigar is logged in to the KAM orders, in a fresh task. */
    @Test
    public void signUpAsKarigarOpensKamOrders() {
        setting("auto_login_post_register", "yes");
        RegistrationActivity reg = openForm();
        reg.passwordFields.get("confirm_password").setText("meera@123");
        registerWithBothCodes(reg);
        backend.setUserActive("9811122233", true);
        backend.locked(() -> { backend.store().defaultCompany().userByLogin("9811122233").addProperty("user_type", "7"); return null; });
        assertTrue(alertMessage().startsWith("Thank you for registering"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        android.content.Intent next = nextScreen();
        assertEquals(com.evravan.jewelflowpro.feature_kam.KamOrderListing.class.getName(), next.getComponent().getClassName());
        assertEquals(335577088, next.getFlags() & 335577088);
        assertTrue(reg.isFinishing());
    }

    /** A refused auto-login after signing up tells the server's words and opens the login screen in a fresh task. */
    @Test
    public void refusedAutoLoginOpensTheLoginScreen() {
        setting("auto_login_post_register", "yes");
        setting("app_otp_required", "No");
        refusedLoginOpensTheLoginScreen(openForm());
    }

    /** So does a refused login after a guest signs up (no login at start, no auto-login). */
    @Test
    public void guestsRefusedLoginOpensTheLoginScreen() {
        setting("app_otp_required", "No");
        refusedLoginOpensTheLoginScreen(guestForm());
    }

    /** Sends the form with the login that follows refused: the server's words show and the login screen opens in a fresh task. */
    void refusedLoginOpensTheLoginScreen(RegistrationActivity reg) {
        backend.on("Login", request -> Reply.error("Your account is under review"));
        reg.passwordFields.get("confirm_password").setText("meera@123");
        reg.findViewById(R.id.registration_btn).performClick();
        assertTrue(alertMessage().startsWith("Thank you for registering"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        android.content.Intent toLogin = nextScreen();
        assertEquals(LoginActivity.class.getName() + " " + android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK, toLogin.getComponent().getClassName() + " " + (toLogin.getFlags() & android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertEquals("Your account is under review", ShadowToast.getTextOfLatestToast());
        assertTrue(reg.isFinishing());
    }

    /** With app_otp_required off, Register sends the form at once, with no code dialog. */
    @Test
    public void withoutCodesTheFormIsSentAtOnce() {
        setting("app_otp_required", "No");
        RegistrationActivity reg = openForm();
        reg.passwordFields.get("confirm_password").setText("meera@123");
        reg.editTexts.get("mobile_no").setText(ASHA); // a registered mobile: the server's refusal is shown
        reg.findViewById(R.id.registration_btn).performClick();
        waitUntil("the refusal", () -> "This mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        reg.editTexts.get("mobile_no").setText("501234567");
        reg.countryCodePicker.setCountryForNameCode("AE"); // a mobile of the UAE, checked against the country picked
        reg.countrySpinner.setSelection(1); // living in the United States, a country with no registration number
        waitUntil("the country's states", () -> backend.calls().stream().anyMatch(c -> c[0].equals("UserRegistration/get_loc_data") && c[1].contains("id=231")));
        waitUntil("the replies", this::repliesHandled);
        placeGranted(); // a granted place goes with the form
        reg.findViewById(R.id.registration_btn).performClick();
        waitUntil("the stored user", () -> backend.locked(() -> backend.store().defaultCompany().userByLogin("501234567") != null));
        assertTrue(lastCall("UserRegistration"), lastCall("UserRegistration").contains("country_code=+971"));
        assertTrue(lastCall("UserRegistration"), lastCall("UserRegistration").contains("country_id=231"));
        assertTrue(lastCall("UserRegistration"), lastCall("UserRegistration").contains("lat=18.5") && lastCall("UserRegistration").contains("long=73.25"));
        assertFalse(backend.called("UserRegistration/generate_verification_keys"));
    }

    /** Grants the location permissions and puts the phone at 18.5, 73.25. */
    void placeGranted() {
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(18.5);
        here.setLongitude(73.25);
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @Test
    public void registeredMobileIsRefused() {
        RegistrationActivity reg = openForm();
        reg.editTexts.get("mobile_no").setText(ASHA);
        reg.passwordFields.get("confirm_password").setText("meera@123");
        reg.findViewById(R.id.registration_btn).performClick();
        waitUntil("the refusal", () -> "This mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("UserRegistration"));
    }

    /** The company's sign-up form: the usual fields and one more (label, key, control type, required "1" or "0"). */
    void formWith(String label, String key, String type, String required) {
        String f = "{\"field_name\":\"%s\",\"short_code\":\"%s\",\"required\":\"%s\",\"control_type\":\"%s\",\"control_value\":[],\"validation_options\":\"%s\"}";
        String form = "[" + String.join(",", String.format(f, "Full Name", "full_name", "1", "Textfield", "text"),
                String.format(f, "Mobile Number", "mobile_no", "1", "Telephone", "number"), String.format(f, "Country", "country_id", "1", "Country", "text"),
                String.format(f, "Email", "email_id", "1", "Textfield", "email"), String.format(f, "Password", "password", "1", "Password", "text"),
                String.format(f, "Confirm Password", "confirm_password", "1", "Password", "text"), String.format(f, label, key, required, type, "text")) + "]";
        backend.locked(() -> {
            backend.store().defaultCompany().list("registration_fields").addAll(com.google.gson.JsonParser.parseString(form).getAsJsonArray());
            return null;
        });
    }

    @Test
    public void untouchedRequiredDateStopsTheForm() {
        formWith("Anniversary", "anniversary", "Datepicker", "1");
        RegistrationActivity reg = openForm();
        reg.passwordFields.get("confirm_password").setText("meera@123");
        reg.findViewById(R.id.registration_btn).performClick();
        assertEquals("Please select your Anniversary", ShadowToast.getTextOfLatestToast());
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("UserRegistration/generate_verification_keys"));
        reg.datePickerViews.get("anniversary").performClick(); // a picked date shows as it is sent
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 1, 14);
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the picked date", () -> "2020-2-14".equals(reg.datePickerViews.get("anniversary").getText().toString()));
        assertEquals(reg.getColor(R.color.colorPrimary), reg.datePickerViews.get("anniversary").getCurrentTextColor()); // in the filled field's colour
        assertEquals("2020-2-14", registerWithBothCodes(reg).get("anniversary").getAsString());
    }

    @Test
    public void addressAndTickedTermsGoWithTheForm() {
        setting("catalogue_selection_based_on", "dropdown"); // drop-downs as spinners, not buttons
        formWith("Address", "address", "TextArea", "0");
        backend.locked(() -> {
            backend.store().defaultCompany().list("registration_fields").add(com.google.gson.JsonParser.parseString(
                    "{\"field_name\":\"I agree to the terms\",\"short_code\":\"terms\",\"required\":\"1\",\"control_type\":\"CheckBox\",\"control_value\":[],\"validation_options\":\"text\"}"));
            backend.store().defaultCompany().list("registration_fields").add(com.google.gson.JsonParser.parseString( // a shown note, no value of its own
                    "{\"field_name\":\"Note\",\"short_code\":\"note\",\"required\":\"0\",\"control_type\":\"Label\",\"control_value\":[\"GST bill on request\"],\"validation_options\":\"text\"}"));
            backend.store().defaultCompany().list("registration_fields").add(com.google.gson.JsonParser.parseString("{field_name:'Currency',short_code:'currency',required:'0',control_type:'Currency',control_value:[],validation_options:'text'}"));
            backend.store().defaultCompany().list("registration_fields").add(com.google.gson.JsonParser.parseString("{field_name:'Metal',short_code:'metal',required:'0',control_type:'Dropdown',control_value:['Gold','Silver'],validation_options:'text'}"));
            backend.store().defaultCompany().list("registration_fields").add(com.google.gson.JsonParser.parseString("{field_name:'GST No',short_code:'gst',required:'0',control_type:'Textfield',control_value:[],validation_options:'gst_and_aadhar'}")); // left empty
            backend.store().defaultCompany().list("registration_fields").add(com.google.gson.JsonParser.parseString("{field_name:'Referral Code',short_code:'ref_code',required:'0',control_type:'Textfield',control_value:[],validation_options:'text'}"));
            backend.store().defaultCompany().list("registration_fields").add(com.google.gson.JsonParser.parseString("{field_name:'Birthday',short_code:'birthday',required:'0',control_type:'Datepicker',control_value:[],validation_options:'text'}"));
            backend.store().defaultCompany().list("registration_fields").add(com.google.gson.JsonParser.parseString("{field_name:'Pin Code',short_code:'pin_code',required:'0',control_type:'Textfield',control_value:[],validation_options:'number'}"));
            backend.store().defaultCompany().list("registration_fields").add(com.google.gson.JsonParser.parseString("{field_name:'Anniversary',short_code:'anniversary',required:'0',control_type:'Datepicker',control_value:[],validation_options:'text'}"));
            return null;
        });
        RegistrationActivity reg = openForm();
        reg.passwordFields.get("confirm_password").setText("meera@123");
        reg.datePickerViews.get("anniversary").performClick(); // an optional date picked
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2019, 10, 3);
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the picked date", () -> "2019-11-3".equals(reg.datePickerViews.get("anniversary").getText().toString()));
        reg.currencySpinner.setSelection(1); // USD, of the company's currencies
        waitUntil("the currency", () -> "2".equals(reg.currencyCode));
        reg.dropdownSpinners.get("metal").setSelection(1); // Silver
        ((android.widget.EditText) reg.containerLayout.findViewWithTag("address6")).setText("12 MG Road, Pune");
        reg.editTexts.get("ref_code").setText("RAVI42");
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, reg.editTexts.get("pin_code").getInputType()); // a number field types on the number pad
        reg.findViewById(R.id.registration_btn).performClick(); // unticked: the box is marked red
        assertEquals(reg.getColor(R.color.red), reg.checkBoxes.get("terms").getButtonTintList().getDefaultColor());
        assertEquals("Please select I agree to the terms", ShadowToast.getTextOfLatestToast()); // and named in the toast
        reg.checkBoxes.get("terms").setChecked(true);
        assertEquals(reg.getColor(R.color.color_7f0603d0), reg.checkBoxes.get("terms").getButtonTintList().getDefaultColor()); // and grey once ticked
        com.google.gson.JsonObject user = registerWithBothCodes(reg);
        assertEquals("12 MG Road, Pune", user.get("address").getAsString());
        assertEquals("2", user.get("currency").getAsString()); // the currency picked, by its id
        assertEquals("Silver", user.get("metal").getAsString()); // and the metal picked
        assertEquals("", user.get("gst").getAsString()); // an optional GST or Aadhaar number left empty goes empty, the fields after it in their places
        assertEquals("RAVI42", user.get("ref_code").getAsString());
        assertEquals("", user.get("birthday").getAsString()); // an optional date left at "Select Birthday" goes empty
        assertEquals("2019-11-3", user.get("anniversary").getAsString()); // and one picked goes as picked
        assertTrue(lastCall("UserRegistration/generate_verification_keys").contains("gen_referral_code=RAVI42")); // the referral code goes with the code request too
        assertEquals("meera@demo.example", user.get("email_id").getAsString());
    }

    @Test
    public void eachDropdownOffersItsOwnOptions() {
        formWith("Business", "business", "Dropdown", "1");
        backend.locked(() -> {
            com.google.gson.JsonArray fields = backend.store().defaultCompany().list("registration_fields");
            fields.get(fields.size() - 1).getAsJsonObject().add("control_value", com.google.gson.JsonParser.parseString("['Retail','Wholesale']"));
            fields.add(com.google.gson.JsonParser.parseString("{field_name:'Metal',short_code:'metal',required:'0',control_type:'Dropdown',control_value:['Gold','Silver','Platinum'],validation_options:'text'}"));
            return null;
        });
        RegistrationActivity reg = openForm();
        android.view.View business = reg.buttonGroups.get("business").getView();
        assertTrue(business.findViewWithTag("Wholesale") != null && business.findViewWithTag("Gold") == null); // its own options, none of Metal's
        reg.passwordFields.get("confirm_password").setText("meera@123");
        reg.findViewById(R.id.registration_btn).performClick(); // none picked: a required drop-down is asked for
        assertEquals("Please choose Business", ShadowToast.getTextOfLatestToast());
        business.findViewWithTag("Wholesale").performClick();
        assertEquals("Wholesale", registerWithBothCodes(reg).get("business").getAsString()); // the option picked goes with the form
    }

    /** A scanned code fills its own field; an optional e-mail is checked when typed; outside +91 the code dialog names the e-mail. */
    @Test
    public void scannedCodeOptionalEmailAndAnotherCountrysCodeDialog() {
        setting("show_qrcode_icon_in_textfield_with_qrcode_control_type", "Yes");
        setting("request_access_number", "919820012345");
        formWith("Dealer Code", "dealer_code", "Textfield With Qrcode", "1");
        backend.locked(() -> {
            com.google.gson.JsonArray fields = backend.store().defaultCompany().list("registration_fields");
            fields.get(3).getAsJsonObject().addProperty("required", "0"); // the Email, optional
            return null;
        });
        RegistrationActivity reg = openForm();
        withText(reg.containerLayout, "Collect your registration code from wholesaler or contact on 919820012345. (Timing: 11:30am - 07:00pm)").performClick(); // the note under the code dials the number it names
        android.content.Intent dial = nextStarted();
        assertEquals(android.content.Intent.ACTION_DIAL + " tel:919820012345", dial.getAction() + " " + dial.getDataString());
        ((android.view.ViewGroup) reg.editTexts.get("dealer_code").getParent()).getChildAt(1).performClick(); // its scan button
        android.content.Intent scan = nextStarted();
        com.evravan.jewelflowpro.feature_other.ScanCodeActivity scanner = open(scan);
        scanner.scanFeedback.setBeepEnabled(false); // the beep's audio file can't be opened under Robolectric on Java 17
        scanner.scanCallback.barcodeResult(new com.journeyapps.barcodescanner.BarcodeResult(new com.google.zxing.Result("DL4207", null, null, com.google.zxing.BarcodeFormat.QR_CODE), null));
        org.robolectric.Shadows.shadowOf(reg).receiveResult(scan, org.robolectric.Shadows.shadowOf(scanner).getResultCode(), org.robolectric.Shadows.shadowOf(scanner).getResultIntent());
        assertEquals("DL4207", reg.editTexts.get("dealer_code").getText().toString());
        reg.passwordFields.get("confirm_password").setText("meera@123");
        refused(reg, reg.editTexts.get("email_id"), "meera@", "Please enter a valid e-mail id"); // optional, but checked when typed
        refused(reg, reg.editTexts.get("dealer_code"), "DL42071", "Dealer Code can not be grater the 6 character"); // a code of six characters at most
        refused(reg, reg.editTexts.get("dealer_code"), "", "Please enter your Dealer Code"); // and required
        reg.editTexts.get("mobile_no").setText("501234567");
        reg.countryCodePicker.setCountryForNameCode("AE");
        reg.findViewById(R.id.registration_btn).performClick();
        waitUntil("the code dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.otp_msg) != null);
        String told = ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.otp_msg)).getText().toString();
        assertTrue(told, told.endsWith("+971-meera@demo.example and on meera@demo.example")); // outside +91 the e-mail stands for the mobile
        Dialog[] last = {null};
        enterCode(last, () -> sentCode("mobile_key"));
        enterCode(last, () -> sentCode("email_key"));
        waitUntil("the stored user", () -> backend.locked(() -> backend.store().defaultCompany().userByLogin("501234567") != null));
        com.google.gson.JsonObject user = backend.locked(() -> backend.store().defaultCompany().userByLogin("501234567"));
        assertEquals("meera@demo.example DL4207", user.get("email_id").getAsString() + " " + user.get("dealer_code").getAsString());
    }

    /** With the company's scan icon setting "No" (the seed's), a code field has no scan button. */
    @Test
    public void codeFieldWithoutTheScanIconSetting() {
        formWith("Dealer Code", "dealer_code", "Textfield With Qrcode", "1");
        RegistrationActivity reg = openForm();
        assertEquals(1, ((android.view.ViewGroup) reg.editTexts.get("dealer_code").getParent()).getChildCount());
    }

    /** A served gen_referral_code field: what is typed goes with the code request as its referral code. */
    @Test
    public void generatedReferralCodeFieldGoesWithTheCodeRequest() {
        formWith("Referral Code", "gen_referral_code", "Textfield", "0");
        RegistrationActivity reg = openForm();
        reg.passwordFields.get("confirm_password").setText("meera@123");
        reg.editTexts.get("gen_referral_code").setText("RAVI42");
        reg.findViewById(R.id.registration_btn).performClick();
        waitUntil("the code request", () -> backend.called("UserRegistration/generate_verification_keys"));
        assertTrue(lastCall("UserRegistration/generate_verification_keys"), lastCall("UserRegistration/generate_verification_keys").contains("gen_referral_code=RAVI42"));
    }

    /** Without an e-mail the mobile code alone registers; the auto-login of the new, still inactive user gets the expired reply and goes on all the same, to the preferences list the company asks for. */
    @Test
    public void mobileCodeAloneRegistersWithoutEmail() {
        setting("auto_login_post_register", "yes");
        setting("has_user_preferences", "1");
        formWith("Company Name", "company_name", "Textfield", "1");
        backend.locked(() -> {
            backend.store().defaultCompany().list("registration_fields").get(3).getAsJsonObject().addProperty("required", "0"); // the Email, optional
            return null;
        });
        RegistrationActivity reg = openForm();
        reg.editTexts.get("email_id").setText("");
        reg.passwordFields.get("confirm_password").setText("meera@123");
        reg.editTexts.get("company_name").setText("Joshi Gems");
        reg.findViewById(R.id.registration_btn).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = org.robolectric.Shadows.shadowOf(reg).getLastRequestedPermission(); // Register asks for the place
        placeGranted();
        reg.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {0, 0}); // granted while the codes are asked for
        Dialog[] last = {ShadowDialog.getLatestDialog()};
        enterCode(last, () -> sentCode("mobile_key"));
        assertTrue(lastCall("UserRegistration/generate_verification_keys").contains("company_name=Joshi")); // a required company name goes with the code request
        assertTrue(((android.widget.TextView) last[0].findViewById(R.id.otp_msg)).getText().toString().endsWith("\n +91-9811122233")); // the mobile alone named
        waitUntil("the stored user", () -> backend.locked(() -> backend.store().defaultCompany().userByLogin("9811122233") != null));
        assertTrue(alertMessage().startsWith("Thank you for registering"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertEquals(com.evravan.jewelflowpro.feature_checkoutfav.CheckoutFavouriteList.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(lastCall("Login"), lastCall("Login").contains("mobile_no=9811122233"));
        assertTrue(lastCall("UserRegistration"), lastCall("UserRegistration").contains("lat=18.5") && lastCall("UserRegistration").contains("long=73.25"));
    }

    @Test
    public void registrationNumberWithoutMinimumTakesItsFullLength() {
        backend.locked(() -> {
            backend.store().locations.get("countries").get(0).getAsJsonObject().addProperty("cin_min_length", "");
            backend.store().locations.get("countries").get(0).getAsJsonObject().addProperty("cin_required", "Yes"); // and India's number required
            backend.store().locations.get("countries").add(com.google.gson.JsonParser.parseString("{id:'0',name:'Select Country'}")); // and a row standing for no country
            return null;
        });
        RegistrationActivity reg = openForm();
        assertEquals("GST No *", reg.labelViews.get("cinLable").getText().toString()); // its label marked as required
        reg.editTexts.get("cinLable").setText("27AAAPL1234C1Z5");
        assertEquals("27AAAPL1234C1Z5", reg.editTexts.get("cinLable").getText().toString());
        reg.passwordFields.get("confirm_password").setText("meera@123");
        refused(reg, reg.editTexts.get("cinLable"), "", "Please enter your GST No");
        refused(reg, reg.editTexts.get("cinLable"), "27AAAPL", "Invalid GST No"); // no minimum: a short number meets only the pattern's rule
        reg.countrySpinner.setSelection(1); // United States: its own states are asked for
        waitUntil("the country's states", () -> backend.calls().stream().anyMatch(c -> c[0].equals("UserRegistration/get_loc_data") && c[1].contains("id=231"))); // the first country's request may land after it
        assertEquals(android.view.View.GONE, reg.editTexts.get("cinLable").getVisibility()); // the United States asks no registration number
        reg.countrySpinner.setSelection(2);
        reg.findViewById(R.id.registration_btn).performClick();
        assertEquals("Please choose Country", ShadowToast.getTextOfLatestToast()); // the required Country at its no-country row
        reg.countrySpinner.setSelection(0); // India again: its number field and label show again
        waitUntil("India's number field", () -> reg.editTexts.get("cinLable").getVisibility() == android.view.View.VISIBLE && reg.labelViews.get("cinLable").getVisibility() == android.view.View.VISIBLE);
        assertEquals("27AAAPL1234C1Z5", registerWithBothCodes(reg).get("gst_no").getAsString()); // the valid required number goes with the form
    }

    /** A country whose number is neither required nor optional ("cin_required" of another word) sends it as typed, unchecked. */
    @Test
    public void registrationNumberOfOtherRequirementIsSentUnchecked() {
        backend.locked(() -> {
            backend.store().locations.get("countries").get(0).getAsJsonObject().addProperty("cin_required", "Optional");
            return null;
        });
        RegistrationActivity reg = openForm();
        reg.passwordFields.get("confirm_password").setText("meera@123");
        reg.editTexts.get("cinLable").setText("27AAAPL");
        assertEquals("27AAAPL", registerWithBothCodes(reg).get("gst_no").getAsString());
    }

    @Test
    public void requiredRegistrationNumberKeepsItsMinimum() {
        backend.locked(() -> {
            backend.store().locations.get("countries").get(0).getAsJsonObject().addProperty("cin_required", "Yes");
            return null;
        });
        RegistrationActivity reg = openForm();
        reg.passwordFields.get("confirm_password").setText("meera@123");
        refused(reg, reg.editTexts.get("cinLable"), "27AAAPL", "Minimum 15 or maximum 15 characters required");
    }

    @Test
    public void wrongMobileCodeIsRefused() {
        RegistrationActivity reg = openForm();
        reg.passwordFields.get("confirm_password").setText("meera@123");
        reg.findViewById(R.id.registration_btn).performClick();
        Dialog[] last = {ShadowDialog.getLatestDialog()};
        enterCode(last, () -> "000000".equals(sentCode("mobile_key")) ? "111111" : "000000");
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertTrue(last[0].isShowing());
        String told = ((android.widget.TextView) last[0].findViewById(R.id.otp_msg)).getText().toString();
        assertTrue(told, told.endsWith("+91-9811122233 and on meera@demo.example")); // where the codes went
        resend(last, 30); // the mobile code's Resend, after its wait
        // the right mobile code, then a wrong e-mail code: refused as well, and nothing is registered
        ((JfPinView) last[0].findViewById(R.id.jf_pin)).setText(sentCode("mobile_key"));
        last[0].findViewById(R.id.otp_submit).performClick();
        assertFalse(last[0].isShowing()); // the mobile code's dialog gives way to the e-mail code's
        ShadowToast.reset(); // the mobile code's "Invalid OTP" is not the e-mail code's
        enterCode(last, () -> "000000".equals(sentCode("email_key")) ? "111111" : "000000");
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("UserRegistration"));
        resend(last, 60); // and the e-mail code's, after its minute
        last[0].findViewById(R.id.cancel_otp).performClick(); // the new code dialog's cancel opens the privacy note, whose button calls the company
        Dialog note = ShadowDialog.getLatestDialog();
        assertEquals(reg.getString(R.string.privacy_policy_2), ((android.widget.TextView) note.findViewById(R.id.txtMessage)).getText().toString());
        note.findViewById(R.id.positive_btn).performClick();
        assertEquals("tel:+919800000000", nextStarted().getDataString());
    }

    @Test
    public void cancellingTheEmailCodeClosesItForThePrivacyNote() {
        RegistrationActivity reg = openForm();
        reg.passwordFields.get("confirm_password").setText("meera@123");
        reg.findViewById(R.id.registration_btn).performClick();
        Dialog[] last = {ShadowDialog.getLatestDialog()};
        enterCode(last, () -> sentCode("mobile_key"));
        Dialog email = ShadowDialog.getLatestDialog();
        email.findViewById(R.id.cancel_otp).performClick();
        assertFalse(email.isShowing());
        assertEquals(reg.getString(R.string.privacy_policy_2), ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString());
    }

    @Test
    public void mismatchedPasswordsStopTheForm() {
        RegistrationActivity reg = openForm();
        reg.passwordFields.get("confirm_password").setText("other@123");
        reg.findViewById(R.id.registration_btn).performClick();
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("UserRegistration/generate_verification_keys"));
    }

    @Test
    public void pickedStateAndCityAreRegistered() {
        formWith("State", "state_id", "State", "1"); // the company's form asks for a state and a city
        backend.locked(() -> {
            backend.store().defaultCompany().list("registration_fields").add(com.google.gson.JsonParser.parseString("{field_name:'City',short_code:'city_id',required:'1',control_type:'City',control_value:[],validation_options:'text'}"));
            return null;
        });
        RegistrationActivity reg = openForm();
        reg.passwordFields.get("confirm_password").setText("meera@123");
        // the country's states come from get_loc_data; the state picked loads its cities
        settle("the states", () -> reg.stateSpinner.getCount() == 3 && !"0".equals(reg.stateId) && repliesHandled());
        reg.findViewById(R.id.registration_btn).performClick(); // the Select row: the state is asked for
        assertEquals("Please choose State", ShadowToast.getTextOfLatestToast());
        assertFalse(lastCall("UserRegistration/get_loc_data").contains("table=cities")); // the Select row asks for no cities
        reg.stateSpinner.setSelection(1); // Maharashtra, the first state served, loads its own cities
        settle("Maharashtra's cities", () -> "22".equals(reg.stateId) && reg.citySpinner.getCount() == 3 && "Mumbai".equals(reg.citySpinner.getItemAtPosition(1)) && repliesHandled());
        reg.stateSpinner.setSelection(2); // Gujarat
        settle("the cities", () -> "12".equals(reg.stateId) && lastCall("UserRegistration/get_loc_data").contains("table=cities")
                && reg.citySpinner.getCount() == 3 && "Surat".equals(reg.citySpinner.getItemAtPosition(1)) && repliesHandled());
        assertEquals("Select", reg.citySpinner.getItemAtPosition(0)); // the first row picks no city
        assertEquals("0", reg.cityId);
        reg.findViewById(R.id.registration_btn).performClick(); // and then the city
        assertEquals("Please choose City", ShadowToast.getTextOfLatestToast());
        reg.citySpinner.setSelection(2); // Ahmedabad
        waitUntil("the city id", () -> "1022".equals(reg.cityId));
        com.google.gson.JsonObject user = registerWithBothCodes(reg);
        assertEquals("12", user.get("state_id").getAsString());
        assertEquals("1022", user.get("city_id").getAsString());
        assertEquals("Ahmedabad", user.get("city").getAsString()); // the city the login reply names
    }

    /** Puts the bad text in the field, sends the form, checks the field's message, then puts the good text back. */
    void refused(RegistrationActivity reg, android.widget.EditText field, String bad, String message) {
        String good = field.getText().toString();
        field.setText(bad);
        reg.findViewById(R.id.registration_btn).performClick();
        assertEquals(message, String.valueOf(field.getError()));
        field.setText(good);
    }

    @Test
    public void mpinStyleSignUpTakesFourDigits() {
        setting("register_password_style", "mpin");
        setting("app_otp_required", "No");
        RegistrationActivity reg = openForm();
        ((android.view.ViewGroup) reg.passwordFields.get("password").getParent()).getChildAt(1).performClick(); // shown as typed, on the number pad
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, reg.passwordFields.get("password").getInputType());
        ((android.view.ViewGroup) reg.passwordFields.get("password").getParent()).getChildAt(1).performClick(); // and hidden again
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD, reg.passwordFields.get("password").getInputType());
        refused(reg, reg.passwordFields.get("password"), "", "Password is required");
        refused(reg, reg.passwordFields.get("password"), "432", "Please enter a 4 digit MPIN");
        reg.passwordFields.get("password").setText("4321");
        refused(reg, reg.passwordFields.get("confirm_password"), "", "Please confirm your password");
        refused(reg, reg.passwordFields.get("confirm_password"), "4312", "Password and confirm password do not match");
        reg.passwordFields.get("confirm_password").setText("4321");
        reg.findViewById(R.id.registration_btn).performClick();
        waitUntil("the stored user", () -> backend.locked(() -> backend.store().defaultCompany().userByLogin("9811122233") != null));
        assertTrue(lastCall("UserRegistration"), lastCall("UserRegistration").contains("password=4321"));
    }

    @Test
    public void formRulesStopTheSignUpUntilMet() {
        formWith("Aadhaar No", "aadhaar_no", "Textfield", "1");
        backend.locked(() -> {
            com.google.gson.JsonArray fields = backend.store().defaultCompany().list("registration_fields");
            fields.get(fields.size() - 1).getAsJsonObject().addProperty("validation_options", "gst_and_aadhar"); // a GST or Aadhaar number
            fields.add(com.google.gson.JsonParser.parseString("{field_name:'GST No',short_code:'gst',required:'0',control_type:'Textfield',control_value:[],validation_options:'gst_and_aadhar'}")); // and an optional one
            return null;
        });
        RegistrationActivity reg = openForm();
        reg.passwordFields.get("confirm_password").setText("meera@123");
        reg.editTexts.get("aadhaar_no").setText("234567890123");
        refused(reg, reg.editTexts.get("gst"), "27AAAPL", "Please enter a valid GST No"); // an optional number is checked when typed, and passes empty
        refused(reg, reg.editTexts.get("aadhaar_no"), "", "Please enter your Aadhaar No");
        refused(reg, reg.editTexts.get("aadhaar_no"), "123456789012", "Please enter a valid GST or Aadhaar number"); // an Aadhaar number begins with 2 to 9
        refused(reg, reg.editTexts.get("full_name"), "", "Please enter your Full Name");
        refused(reg, reg.editTexts.get("mobile_no"), "12345", "Mobile number is invalid");
        refused(reg, reg.editTexts.get("mobile_no"), "", "Please enter your Mobile Number");
        refused(reg, reg.editTexts.get("email_id"), "meera@", "Please enter a valid e-mail id");
        refused(reg, reg.editTexts.get("email_id"), "", "Please enter your Email");
        refused(reg, reg.passwordFields.get("password"), "meera@1234567890abcde", "Please enter a 6 to 20 character password"); // 21 characters are too many
        refused(reg, reg.passwordFields.get("password"), "abc12", "Please enter a 6 to 20 character password");
        refused(reg, reg.passwordFields.get("password"), "", "Please enter your Password");
        refused(reg, reg.passwordFields.get("confirm_password"), "", "Please enter your Confirm Password");
        reg.editTexts.get("gst").setText("234567890123"); // an Aadhaar number passes the optional field too
        refused(reg, reg.editTexts.get("cinLable"), "27AAAPL", "Minimum 15 or maximum 15 characters required");
        refused(reg, reg.editTexts.get("cinLable"), "27AAAPL-234C1Z5", "Invalid GST No"); // the country's pattern
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("UserRegistration/generate_verification_keys"));
        reg.editTexts.get("gst").setText("27aaapl1234c1z5"); // a valid optional number goes upper-cased
        assertEquals("27AAAPL1234C1Z5", registerWithBothCodes(reg).get("gst").getAsString());
    }
}
