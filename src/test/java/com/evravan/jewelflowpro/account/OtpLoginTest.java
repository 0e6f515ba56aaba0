package com.evravan.jewelflowpro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.Reply;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Login by OTP: Login/generate_login_otp makes the code, the typed code is checked and sent. */
public class OtpLoginTest extends AccountTestBase {

    /** Taps "login with OTP" and waits for the OTP dialog. */
    LoginActivity askOtp() {
        LoginActivity login = startAtLogin();
        login.identifierField.setText(ASHA);
        login.otpLoginButton.performClick();
        waitUntil("the OTP dialog", () -> login.otpPinView != null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return login;
    }

    @Test
    public void typedOtpLogsIn() {
        setting("login_based_on", "otp"); // the company logs in by OTP alone: no password field
        backend.setUserActive(ASHA, true);
        LoginActivity login = askOtp();
        assertEquals(android.view.View.GONE, login.passwordField.getVisibility());
        assertEquals(android.view.View.GONE, login.loginButton.getVisibility()); // nor a Login button
        String told = ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.textview_message)).getText().toString();
        assertTrue(told, told.endsWith("+91-" + ASHA)); // the mobile the code went to
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        assertFalse(first.findViewById(com.evravan.jewelflowpro.R.id.otpResend).isEnabled()); // Resend waits out its countdown
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        first.findViewById(com.evravan.jewelflowpro.R.id.otpResend).performClick(); // then a new code comes, in a new dialog
        assertFalse(first.isShowing());
        waitUntil("the new code's dialog", () -> dialogWith(com.evravan.jewelflowpro.R.id.otpResend) != null && dialogWith(com.evravan.jewelflowpro.R.id.otpResend) != first);
        String code = backend.pendingOtp("DEMOCOMPANY", ASHA);
        login.otpPinView.setText(code.substring(1));
        assertFalse(login.otpSubmitButton.isEnabled()); // five digits: not yet
        login.otpPinView.setText(code);
        assertTrue(login.otpSubmitButton.isEnabled());
        login.otpSubmitButton.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(lastCall("Login"), lastCall("Login").contains("otp=" + code));
        // the app opened again in the same process (its screens closed, the launcher tapped) logs in with the stored code, not the stored password
        int before = calls("Login");
        org.robolectric.Robolectric.buildActivity(com.evravan.jewelflowpro.feature_splash.SplashActivity.class).setup();
        waitUntil("the second login", () -> calls("Login") > before);
        assertTrue(lastCall("Login"), lastCall("Login").contains("otp=" + code) && !lastCall("Login").contains("password="));
    }

    @Test
    public void talkToUsFromTheCodeDialogDialsTheCompany() {
        askOtp();
        android.app.Dialog otp = ShadowDialog.getLatestDialog();
        otp.findViewById(com.evravan.jewelflowpro.R.id.otpCancel).performClick();
        assertFalse(otp.isShowing()); // the code dialog gives way to the help dialog
        android.app.Dialog help = ShadowDialog.getLatestDialog();
        assertEquals("Need help?", ((android.widget.TextView) help.findViewById(com.evravan.jewelflowpro.R.id.id_7f0a00ce)).getText().toString());
        assertEquals("Could not log in? Talk to us and we will help you.", ((android.widget.TextView) help.findViewById(com.evravan.jewelflowpro.R.id.id_7f0a00cc)).getText().toString());
        help.findViewById(com.evravan.jewelflowpro.R.id.id_7f0a011b).performClick(); // Talk to us
        assertFalse(help.isShowing());
        assertEquals("tel:+919800000000", nextStarted().getDataString()); // the company's push_no
    }

    @Test
    public void cancelClosesTheHelpDialog() {
        LoginActivity login = askOtp();
        ShadowDialog.getLatestDialog().findViewById(com.evravan.jewelflowpro.R.id.otpCancel).performClick();
        android.app.Dialog help = ShadowDialog.getLatestDialog();
        help.findViewById(com.evravan.jewelflowpro.R.id.id_7f0a011a).performClick(); // Cancel
        assertFalse(help.isShowing());
        login.countryCodePicker.setCountryForNameCode("NP"); // asked again by e-mail outside India: the code dialog names no mobile
        login.identifierField.setText("asha@demo.example");
        login.otpLoginButton.performClick();
        assertEquals(login.getString(com.evravan.jewelflowpro.R.string.otp_msg) + "\n Email-id", ((android.widget.TextView) dialogWith("the second code dialog", com.evravan.jewelflowpro.R.id.textview_message).findViewById(com.evravan.jewelflowpro.R.id.textview_message)).getText().toString());
    }

    @Test
    public void otpRefusedByTheServerIsToldInAToast() {
        backend.on("Login/generate_login_otp", request -> Reply.error("OTP service is down"));
        LoginActivity login = startAtLogin();
        login.identifierField.setText(ASHA);
        login.otpLoginButton.performClick();
        waitUntil("the refusal", () -> "OTP service is down".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void otpForAnUnknownMobileOpensRegistration() {
        LoginActivity login = startAtLogin();
        login.countryCodePicker.setCountryForNameCode("NP"); // a mobile of Nepal
        login.identifierField.setText("09811122233"); // typed with its trunk 0
        login.passwordField.setText("new@1234"); // typed before the code was asked for
        login.otpLoginButton.performClick();
        android.content.Intent next = nextScreen();
        assertEquals(com.evravan.jewelflowpro.feature_account.RegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9811122233", next.getStringExtra("mobile"));
        assertEquals("NP", next.getStringExtra("countrycode")); // the registration form starts at the country picked
        assertEquals("new@1234", next.getStringExtra("password")); // and with the password typed
    }

    @Test
    public void wrongOtpIsRefusedInTheAppThenThePasswordLogsIn() {
        backend.setUserActive(ASHA, true);
        LoginActivity login = askOtp();
        login.otpPinView.setText("000000".equals(backend.pendingOtp("DEMOCOMPANY", ASHA)) ? "111111" : "000000");
        login.otpSubmitButton.performClick();
        assertEquals("Please enter a valid code", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("Login"));
        // the password login after the OTP request sends the password, not an OTP
        logIn(login, ASHA, "asha@123");
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(lastCall("Login"), lastCall("Login").contains("password=asha@123"));
    }
}
