/*
 * Handles the result of the login started after the registration success dialog closes, on the
 * path without auto login where no online startup login is required. A success or expired-action
 * result clears personal data and cached menu categories and continues through navigateAfterLogin.
 * An API, crash or network error shows the message and restarts at the login screen.
 */
package com.evravan.jewelflowpro.feature_account;

import android.content.Intent;

import callbacks.LoginCallback;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;
import app.prefs.SessionPrefs;

import com.evravan.jewelflowpro.feature_home.MainActivity;

public final class RegistrationActivity$RegisterCallback$SuccessDialogListener$LoginListener implements LoginCallback {

    public final RegistrationActivity$RegisterCallback$SuccessDialogListener outer;

    public RegistrationActivity$RegisterCallback$SuccessDialogListener$LoginListener(
            RegistrationActivity$RegisterCallback$SuccessDialogListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onResult(String result, String message) {
        // Matching is case-insensitive; a result string outside both groups takes neither branch.
        if (result.equalsIgnoreCase("SUCCESS") || result.equalsIgnoreCase("ACTION_EXPIRED")) {
            SessionPrefs.clearPersonalData(outer.outer.registration);
            if (MainActivity.menuCategories != null) {
                // MainActivity.menuCategories is static, so emptying it here removes categories
                // kept from any earlier session in the same process.
                MainActivity.menuCategories.clear();
            }
            // The loader dismissed here is the one shown by the success-dialog listener just
            // before it called login.
            LoaderDialog.getInstance().dismiss(outer.outer.registration);
            RegistrationActivity.navigateAfterLogin(outer.outer.registration);
        }
        if (result.equalsIgnoreCase("API_ERROR") || result.equalsIgnoreCase("API_CRASH") || result.equalsIgnoreCase(
                "VOLLEY_ERROR")) {
            ToastHelper.showToast(outer.outer.registration, 1, message);
            LoaderDialog.getInstance().dismiss(outer.outer.registration);
            RegistrationActivity activity = outer.outer.registration;
            Intent intent = new Intent(activity, LoginActivity.class);
            // CLEAR_TASK with NEW_TASK leaves the login screen as the only activity in the task,
            // and finish() closes registration as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
