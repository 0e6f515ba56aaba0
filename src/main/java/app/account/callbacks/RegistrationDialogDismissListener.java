/*
 * Dismiss listener that clears the activity's bottomSheetDialog reference when the sheet closes.
 * The click listeners check that field for null, so they skip a sheet that is already gone.
 */
package app.account.callbacks;

import android.content.DialogInterface;

import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

public final class RegistrationDialogDismissListener implements DialogInterface.OnDismissListener {
    public final RegistrationActivity activity;

    public RegistrationDialogDismissListener(RegistrationActivity registrationActivity) {
        this.activity = registrationActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.bottomSheetDialog = null;
    }
}
