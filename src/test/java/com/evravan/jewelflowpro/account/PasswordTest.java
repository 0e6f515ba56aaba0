/*
 * Exercises, under Robolectric, password and MPIN recovery, the MPIN app lock at start, and
 * changing the MPIN from the account screen. askResetCode walks from a LoginActivity to the reset
 * dialog and hands the opened ForgotPasswordActivity back through a one-element array. fill types
 * a code and two passwords into that dialog and submits. startLocked remembers an MPIN user so
 * that the splash screen opens the lock. The tests type the code held in the screen's mobileKey,
 * not one of their own, and check the backend's recorded calls to show which requests went out and
 * which never did.
 */
package com.evravan.jewelflowpro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.AppLockScreen;
import com.evravan.jewelflowpro.feature_account.ForgotPasswordActivity;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_splash.SplashActivity;
import android.view.View;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Forgot password (code, check, reset) from the login screen, and the MPIN app lock at start. */
public class PasswordTest extends AccountTestBase {

    /** From the login screen's "forgot password" link to the reset dialog, with the code sent to the mobile. */
    Dialog askResetCode(LoginActivity login, ForgotPasswordActivity[] forgot) {
        // The click has to come before openNext, which reads the screen this click starts.
        login.forgotPasswordLink.performClick();
        // The activity goes out through the caller's array because the return value is the dialog,
        // and callers need forgot[0].mobileKey to type the right code.
        forgot[0] = openNext();
        forgot[0].mobileInput.editText.setText(ASHA);
        forgot[0].submitButton.performClick();
        // Both conditions matter: mobileKey turns non-empty once the code has reached the screen,
        // and the dialog has to exist before it is returned.
        waitUntil("the reset dialog", () -> !forgot[0].mobileKey.isEmpty() && ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The code goes into the field named mobileNo_editText, and the tests read validation errors
     * back from these same three fields after the submit.
     */
    void fill(Dialog d, String code, String pass, String confirm) {
        ((EditText) d.findViewById(R.id.mobileNo_editText)).setText(code);
        ((EditText) d.findViewById(R.id.confirm_new_password_text)).setText(pass);
        ((EditText) d.findViewById(R.id.confirm_password_text)).setText(confirm);
        d.findViewById(R.id.button_submit).performClick();
    }

    @Test
    public void forgotPasswordResetsWithTheSentCode() {
        // An active user, so the closing login with the new password is accepted.
        backend.setUserActive(ASHA, true);
        LoginActivity login = startAtLogin();
        ForgotPasswordActivity[] forgot = new ForgotPasswordActivity[1];
        Dialog d = askResetCode(login, forgot);
        // The title and the info label are joined with "|" so that one assertion checks both
        // texts.
        assertEquals("Forgot Password?|To reset your password, enter the mobile number you use to sign in to JewelFlow Pro", ((TextView) forgot[0].findViewById(R.id.title)).getText() + "|" + ((TextView) forgot[0].findViewById(R.id.info_label)).getText()); // the password words, with the app's name
        assertEquals("Verification code sent to " + ASHA, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("Reset Password", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        // A first tap on each toggle shows its own field as typed: TYPE_CLASS_TEXT with no
        // password variation.
        d.findViewById(R.id.dialog_show_toggle).performClick(); // both passwords shown as typed
        d.findViewById(R.id.dialog_confirm_show_toggle).performClick();
        assertEquals("Hide", ((TextView) d.findViewById(R.id.dialog_show_toggle)).getText().toString());
        assertEquals("Hide", ((TextView) d.findViewById(R.id.dialog_confirm_show_toggle)).getText().toString());
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, ((EditText) d.findViewById(R.id.confirm_new_password_text)).getInputType());
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, ((EditText) d.findViewById(R.id.confirm_password_text)).getInputType());
        // A second tap hides only the new password and adds TYPE_TEXT_VARIATION_PASSWORD back; the
        // confirmation keeps its own state until its toggle is tapped.
        d.findViewById(R.id.dialog_show_toggle).performClick(); // a second tap hides the new password again
        assertEquals("Show", ((TextView) d.findViewById(R.id.dialog_show_toggle)).getText().toString());
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) d.findViewById(R.id.confirm_new_password_text)).getInputType());
        d.findViewById(R.id.dialog_confirm_show_toggle).performClick(); // and the confirmation too
        assertEquals("Show|" + (android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD), ((TextView) d.findViewById(R.id.dialog_confirm_show_toggle)).getText() + "|" + ((EditText) d.findViewById(R.id.confirm_password_text)).getInputType());
        // The real code and matching passwords pass every check, so the reset request goes out.
        fill(d, forgot[0].mobileKey, "fresh@123", "fresh@123");
        // The forgot screen finishing is the sign that the server accepted the reset.
        waitUntil("the reset", forgot[0]::isFinishing);
        assertEquals("Password reset successfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // lastCall gives the latest recorded request for each endpoint, so these two checks tie
        // the reset and the code request to the same country.
        assertTrue(lastCall("UserRegistration/reset_password").contains("country_code=+91")); // the mobile's country
        assertTrue(lastCall("UserRegistration/forgot_password_code_gen").contains("country_code=+91")); // the code asked for in that country
        // Logging in with the new password on the same login screen shows the server's stored
        // password changed.
        logIn(login, ASHA, "fresh@123");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongCodeOrMismatchSendsNoReset() {
        ForgotPasswordActivity[] forgot = new ForgotPasswordActivity[1];
        Dialog d = askResetCode(startAtLogin(), forgot);
        // An empty code is caught first, on the code field.
        fill(d, "", "fresh@123", "fresh@123");
        assertEquals("Please enter the verification code", String.valueOf(((EditText) d.findViewById(R.id.mobileNo_editText)).getError()));
        // The wrong code always differs from the real one: if mobileKey is "000000" it types
        // "111111", otherwise "000000".
        fill(d, "000000".equals(forgot[0].mobileKey) ? "111111" : "000000", "fresh@123", "fresh@123");
        assertEquals("Please enter a valid code", String.valueOf(((EditText) d.findViewById(R.id.mobileNo_editText)).getError()));
        // The right code with mismatched passwords moves the error to the confirmation field.
        fill(d, forgot[0].mobileKey, "fresh@123", "other@123");
        assertEquals("Password and confirm password do not match", String.valueOf(((EditText) d.findViewById(R.id.confirm_password_text)).getError()));
        // Waiting for all replies first means a late reset request would still be caught by the
        // next assertion.
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("UserRegistration/reset_password"));
        // "fresh" is five characters; the dialog's own checks let it through and the server's 6 to
        // 20 rule refuses it.
        fill(d, forgot[0].mobileKey, "fresh", "fresh"); // too short: the server's refusal is shown, the screen stays
        waitUntil("the refusal", () -> "Please enter a 6 to 20 character password".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Both parts have to be false: the activity is not finishing and the dialog is no longer
        // showing.
        assertFalse(forgot[0].isFinishing() || d.isShowing()); // the dialog closed as the reset went
    }

    /** A remembered user in MPIN style starts at the app lock. */
    AppLockScreen startLocked() {
        // The mpin style changes the account screens to MPIN wording and a number pad, as the
        // later tests check.
        setting("register_password_style", "mpin");
        setPassword(ASHA, "4321");
        backend.setUserActive(ASHA, true);
        // With the MPIN set on the server and remembered on the device, the splash screen opens
        // AppLockScreen instead of the login screen.
        rememberLogin(ASHA, "4321");
        Robolectric.buildActivity(SplashActivity.class).setup();
        return openNext();
    }

    @Test
    public void appLockOpensHomeWithTheRightPin() {
        AppLockScreen lock = startLocked();
        // Masking the window flags tests only the FLAG_SECURE bit.
        assertTrue((lock.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SECURE) != 0); // kept out of screenshots, as the company's other screens
        lock.pinView.setText("4321");
        assertTrue(lock.unlockButton.isEnabled());
        lock.unlockButton.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(lock.isFinishing()); // Back from home does not return to the lock
    }

    @Test
    public void mpinIsChangedInFourDigits() {
        backend.setCompanyPaid("DEMOCOMPANY", true);
        AppLockScreen lock = startLocked();
        lock.pinView.setText("4321");
        lock.unlockButton.performClick();
        // The home screen's menu click opens a screen that holds the acc_new_change_password
        // entry.
        org.robolectric.Shadows.shadowOf((MainActivity) openNext()).clickMenuItem(2131361965);
        ((android.app.Activity) openNext()).findViewById(R.id.acc_new_change_password).performClick();
        com.evravan.jewelflowpro.feature_account.ChangePassword change = openNext();
        assertEquals("Enter 4 digit MPIN", String.valueOf(change.newPasswordField.getHint()));
        // Title, confirmation hint and input type are joined into one string so that one assertion
        // covers all three.
        assertEquals("Change MPIN|MPIN|" + (android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD), ((TextView) change.findViewById(R.id.title)).getText() + "|" + change.confirmPasswordField.getHint() + "|" + change.newPasswordField.getInputType()); // the MPIN words, hidden on the number pad
        change.showToggle.performClick(); // shown as typed, still on the number pad
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, change.newPasswordField.getInputType());
        change.hideToggle.performClick(); // hidden again, and the confirmation shown, each on the number pad
        change.confirmShowToggle.performClick();
        // After hide and confirm-show, the new field is masked again and the confirmation is plain
        // TYPE_CLASS_NUMBER.
        assertEquals((android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD) + "|" + android.text.InputType.TYPE_CLASS_NUMBER, change.newPasswordField.getInputType() + "|" + change.confirmPasswordField.getInputType());
        change.confirmHideToggle.performClick();
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD, change.confirmPasswordField.getInputType());
        // Setting "86421" leaves "8642", so the field caps input at four characters.
        change.newPasswordField.setText("86421"); // four digits at most
        assertEquals("8642", change.newPasswordField.getText().toString());
        // Three digits fail locally with "Invalid MPIN".
        change.newPasswordField.setText("864");
        change.submitButton.performClick();
        assertEquals("Invalid MPIN", String.valueOf(change.newPasswordField.getError()));
        change.newPasswordField.setText("8642");
        // A confirmation that differs from the new MPIN fails on the confirmation field.
        change.confirmPasswordField.setText("864");
        change.submitButton.performClick();
        assertEquals("Please confirm your MPIN", String.valueOf(change.confirmPasswordField.getError()));
        // All replies are handled before asserting that no change_password request went out.
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("UserRegistration/change_password"));
        change.confirmPasswordField.setText("8642");
        change.submitButton.performClick();
        // Success shows up as the new MPIN stored under "pass" in the "jewelflow" preferences, not
        // as a new screen.
        waitUntil("the new MPIN", () -> "8642".equals(app.getSharedPreferences("jewelflow", 0).getString("pass", "")));
    }

    @Test
    public void forgottenPinIsResetFromTheAppLock() {
        AppLockScreen lock = startLocked();
        // From the lock, the forgot screen opens with MPIN wording.
        lock.forgotLink.performClick();
        ForgotPasswordActivity forgot = openNext();
        assertEquals(forgot.getString(R.string.title_lock_instructions), ((TextView) forgot.findViewById(R.id.info_label)).getText().toString());
        assertEquals("Reset MPIN", forgot.submitButton.getText().toString());
        assertEquals("Forgot MPIN", ((TextView) forgot.findViewById(R.id.title)).getText().toString());
        // An empty mobile is refused first, then "12345" as too short to be valid, both before any
        // code is asked for.
        forgot.submitButton.performClick(); // no mobile yet, then a wrong one: no code asked for
        assertEquals("Please enter your mobile number", String.valueOf(forgot.mobileInput.editText.getError()));
        forgot.mobileInput.editText.setText("12345");
        forgot.submitButton.performClick();
        assertEquals("Please enter a valid mobile number", String.valueOf(forgot.mobileInput.editText.getError()));
        forgot.mobileInput.editText.setText(ASHA);
        forgot.submitButton.performClick();
        // The same wait as in askResetCode, written out because this path starts from the lock,
        // not the login screen.
        waitUntil("the reset dialog", () -> !forgot.mobileKey.isEmpty() && ShadowDialog.getLatestDialog() != null);
        assertEquals("Reset MPIN", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("MPIN", String.valueOf(((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_new_password_text)).getHint()));
        assertEquals("MPIN", String.valueOf(((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_password_text)).getHint()));
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD, ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_password_text)).getInputType()); // a masked number pad
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_show_toggle).getVisibility()); // an MPIN has no show toggle
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_show_toggle).getVisibility());
        // Both fields keep "8642", so the reset sets the MPIN that the lock then accepts.
        fill(ShadowDialog.getLatestDialog(), forgot.mobileKey, "86421", "86421"); // a fifth digit is taken by neither field
        waitUntil("the reset", forgot::isFinishing);
        // The lock is still open underneath, since the forgot screen finished and handed control
        // back.
        lock.pinView.setText("8642");
        lock.unlockButton.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The stored MPIN follows the reset.
        assertEquals("8642", app.getSharedPreferences("jewelflow", 0).getString("pass", ""));
    }

    @Test
    public void appLockRefusesAWrongPin() {
        AppLockScreen lock = startLocked();
        // Unlock is enabled only once four digits are typed.
        assertFalse(lock.unlockButton.isEnabled()); // nothing typed yet
        lock.pinView.setText("111");
        assertFalse(lock.unlockButton.isEnabled()); // three digits are no MPIN
        lock.pinView.setText("1111");
        // A wrong MPIN shows the error view and empties the pin view for another try.
        lock.unlockButton.performClick();
        assertEquals(View.VISIBLE, lock.errorView.getVisibility());
        assertEquals("", lock.pinView.getValue());
        lock.pinView.setText("12");
        // The second setText is shorter than the first, which counts as a digit removed and hides
        // the error.
        lock.pinView.setText("1"); // a digit taken back clears the error
        assertEquals(View.GONE, lock.errorView.getVisibility());
    }

    @Test
    public void forgotPasswordAsksForARegisteredValidMobile() {
        startAtLogin().forgotPasswordLink.performClick();
        ForgotPasswordActivity forgot = openNext();
        // Without the mpin style, the forgot screen uses the password wording.
        assertEquals("To reset your password, enter the mobile number you use to sign in to JewelFlow Pro", ((TextView) forgot.findViewById(R.id.info_label)).getText().toString());
        forgot.submitButton.performClick();
        assertEquals("Please enter your mobile number", String.valueOf(forgot.mobileInput.editText.getError()));
        forgot.mobileInput.editText.setText("12345");
        forgot.submitButton.performClick();
        assertEquals("Please enter a valid mobile number", String.valueOf(forgot.mobileInput.editText.getError()));
        // Neither invalid mobile reaches the server.
        waitUntil("the replies", this::repliesHandled);
        assertFalse(backend.called("UserRegistration/forgot_password_code_gen"));
        // A well-formed but unregistered mobile is refused by the server, and mobileKey stays
        // empty because no code arrived.
        forgot.mobileInput.editText.setText("9811122233");
        forgot.submitButton.performClick();
        waitUntil("the refusal", () -> "This mobile number is not registered with us".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(forgot.mobileKey.isEmpty());
        // The space is dropped before the request, so mobile_no carries the ten plain digits.
        forgot.mobileInput.editText.setText("98765 43210"); // typed with a space: the code is asked for the plain number
        forgot.submitButton.performClick();
        waitUntil("the code", () -> !forgot.mobileKey.isEmpty() && ShadowDialog.getLatestDialog() != null);
        assertTrue(lastCall("UserRegistration/forgot_password_code_gen").contains("mobile_no=9876543210"));
        // The dialog's close mark shuts it without any reset.
        ShadowDialog.getLatestDialog().findViewById(R.id.imgDialogClose).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // its close mark shuts it
    }
}
