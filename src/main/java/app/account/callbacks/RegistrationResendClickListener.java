/*
 * Resends the registration verification codes: it closes the dialog, then requests new keys with
 * the phone, email, name, country code, company and tax number the activity already holds.
 */
package app.account.callbacks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

public final class RegistrationResendClickListener implements View.OnClickListener {
    public final RegistrationActivity activity;
    public final AlertDialog dialog;

    public RegistrationResendClickListener(RegistrationActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        RegistrationActivity activity = this.activity;
        RegistrationActivity.requestVerificationKeys(activity,
                activity.localPhone,
                activity.email,
                activity.fullName,
                activity.countryCode.substring(1),
                activity.companyName,
                activity.gstNumber,
                60000);
    }
}
