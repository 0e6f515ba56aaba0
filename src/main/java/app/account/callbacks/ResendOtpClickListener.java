/*
 * Closes the OTP dialog and asks the login screen for a new login OTP for the identifier it
 * already holds, passing the same 60000 the registration resend uses.
 */
package app.account.callbacks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evravan.jewelflowpro.feature_account.LoginActivity;

public final class ResendOtpClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final AlertDialog dialog;

    public ResendOtpClickListener(LoginActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        var i = activity;
        i.requestLoginOtp(60000, i.loginIdentifier);
    }
}
