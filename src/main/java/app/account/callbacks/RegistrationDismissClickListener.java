/*
 * Closes the given dialog and then opens the registration screen's info dialog in its place, so
 * the click swaps one dialog for the other.
 */
package app.account.callbacks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

public final class RegistrationDismissClickListener implements View.OnClickListener {
    public final RegistrationActivity activity;
    public final AlertDialog dialog;

    public RegistrationDismissClickListener(RegistrationActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        RegistrationActivity.showInfoDialog(activity);
    }
}
