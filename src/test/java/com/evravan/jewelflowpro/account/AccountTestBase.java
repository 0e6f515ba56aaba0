package com.evravan.jewelflowpro.account;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.evravan.jewelflowpro.AppTestBase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_splash.SplashActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the account tests: the login screen the program opens, settings, the shown alert. */
abstract class AccountTestBase extends AppTestBase {
    static final String ASHA = "9876543210";

    /** Sets a company setting on the stand-in (before the program starts and fetches settings). */
    void setting(String key, String value) {
        backend.locked(() -> {
            backend.store().defaultCompany().settings().addProperty(key, value);
            return null;
        });
    }

    /** Sets a user's password on the stand-in (test data). */
    void setPassword(String mobile, String password) {
        backend.locked(() -> {
            backend.store().defaultCompany().userByLogin(mobile).addProperty("password", password);
            return null;
        });
    }

    /** Starts the program with no stored login: the splash opens LoginActivity. */
    LoginActivity startAtLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return openNext();
    }

    /** The next screen the app started, passing over system requests (such as the permission request). */
    Intent nextScreen() {
        Intent next = nextStarted();
        while (next.getComponent() == null) next = nextStarted();
        return next;
    }

    /** Types the login and password and taps the login button. */
    void logIn(LoginActivity login, String mobile, String password) {
        login.identifierField.setText(mobile);
        login.passwordField.setText(password);
        login.loginButton.performClick();
    }

    /** The message of the latest JfAlertDialog, once one shows. */
    String alertMessage() {
        Dialog[] d = new Dialog[1];
        waitUntil("an alert", () -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
                && d[0].findViewById(R.id.dialog_message) != null);
        return ((TextView) d[0].findViewById(R.id.dialog_message)).getText().toString();
    }

    /** The params text of the last call of the endpoint. */
    String lastCall(String endpoint) {
        String found = null;
        for (String[] c : backend.calls()) if (c[0].equals(endpoint)) found = c[1];
        return found;
    }
}
