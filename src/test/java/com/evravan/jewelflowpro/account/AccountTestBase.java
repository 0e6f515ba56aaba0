package com.evravan.jewelflowpro.account;

import android.app.Dialog;
import android.widget.TextView;
import com.evravan.jewelflowpro.AppTestBase;
import com.evravan.jewelflowpro.R;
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

    /** A second session of Ravi's, "Evening show" (502), listed after his "Morning walk-in" (501). */
    void secondSession() {
        backend.locked(() -> {
            com.google.gson.JsonObject s = backend.store().defaultCompany().list("sessions").get(0).getAsJsonObject().deepCopy();
            s.addProperty("id", "502");
            s.addProperty("session_name", "Evening show");
            backend.store().defaultCompany().list("sessions").add(s);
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

    /** The message of the latest JfAlertDialog, once one shows. */
    String alertMessage() {
        Dialog[] d = new Dialog[1];
        waitUntil("an alert", () -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing()
                && d[0].findViewById(R.id.dialog_message) != null);
        return ((TextView) d[0].findViewById(R.id.dialog_message)).getText().toString();
    }
}
