package com.evravan.jewelflowpro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import app.catalogue.AppState;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.ChangePassword;
import com.evravan.jewelflowpro.feature_account.EditProfile;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** From home's account item: My Account (new and old), change password, edit profile, sessions, logout, delete account. */
public class MyAccountTest extends AccountTestBase {

    /** Home, then the toolbar's account item: the account screen the settings name. */
    <T extends Activity> T account(String mobile, String password) {
        backend.setCompanyPaid("DEMOCOMPANY", true);
        MainActivity main = startLoggedIn(mobile, password);
        shadowOf(main).clickMenuItem(2131361965);
        return openNext();
    }

    String stored(String mobile, String key) {
        return backend.locked(() -> {
            com.google.gson.JsonObject u = backend.store().defaultCompany().userByLogin(mobile);
            return u == null ? null : u.get(key).getAsString();
        });
    }

    @Test
    public void changePasswordSendsNewAndConfirm() {
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_change_password).performClick();
        ChangePassword change = openNext();
        change.newPasswordField.setText("fresh@123");
        change.confirmPasswordField.setText("fresh@123");
        change.submitButton.performClick();
        waitUntil("the new password", () -> "fresh@123".equals(stored(ASHA, "password")));
        assertTrue(lastCall("UserRegistration/change_password").contains("new_password=fresh@123"));
    }

    @Test
    public void changePasswordMismatchSendsNothing() {
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_change_password).performClick();
        ChangePassword change = openNext();
        change.newPasswordField.setText("fresh@123");
        change.confirmPasswordField.setText("other@123");
        change.submitButton.performClick();
        assertFalse(backend.called("UserRegistration/change_password"));
    }

    @Test
    public void editProfileSavesTheForm() {
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_edit_profile).performClick();
        EditProfile edit = openNext();
        waitUntil("the profile form", () -> edit.textFields.containsKey("full_name"));
        assertEquals("Asha Mehta", edit.textFields.get("full_name").getText().toString());
        assertEquals(ASHA, edit.textFields.get("mobile_no").getText().toString());
        edit.textFields.get("full_name").setText("Asha R Mehta");
        edit.findViewById(R.id.editProfileSubmitBtn_2).performClick();
        waitUntil("the saved name", () -> "Asha R Mehta".equals(stored(ASHA, "full_name")));
        assertTrue(lastCall("UserRegistration/update_profile").contains("country_id=101"));
    }

    @Test
    public void salespersonAddsSessionInMyAccount() {
        MyAccountActivityNew account = account("9123456780", "ravi@123");
        account.findViewById(R.id.acc_new_session).performClick();
        waitUntil("the session list", () -> account.currentDialog != null && account.currentDialog.isShowing()
                && account.currentDialog.findViewById(R.id.textview_ok) != null);
        account.currentDialog.findViewById(R.id.textview_ok).performClick();
        ((EditText) account.currentDialog.findViewById(R.id.text_input_area)).setText("Trade fair");
        account.currentDialog.findViewById(R.id.btn_add_session).performClick();
        waitUntil("the longer list", () -> account.currentDialog.findViewById(R.id.session_list) != null
                && ((ListView) account.currentDialog.findViewById(R.id.session_list)).getCount() == 2);
    }

    @Test
    public void logoutClearsTheStoredLogin() {
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_logout).performClick();
        assertEquals("0", app.getSharedPreferences("jewelflow", 0).getString("0", ""));
        assertEquals("", AppState.getInstance().orderNote);
    }

    @Test
    public void deleteAccountRemovesTheUser() {
        MyAccountActivityNew account = account(ASHA, "asha@123");
        account.findViewById(R.id.acc_new_delete_account).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the deletion", () -> backend.called("Login/delete_account"));
        waitUntil("the user gone", () -> backend.locked(() -> backend.store().defaultCompany().userByLogin(ASHA) == null));
    }
}
