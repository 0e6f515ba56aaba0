/*
 * Checks the code typed into the pin view against the email key kept in app state. On a match it
 * closes the dialog and goes on to upload the registration's pending images, and on a mismatch it
 * shows an invalid-OTP toast.
 */
package app.account.callbacks;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;

public final class EmailVerifyClickListener implements View.OnClickListener {
    public final RegistrationActivity activity;
    public final JfPinView pinView;
    public final AlertDialog dialog;

    public EmailVerifyClickListener(RegistrationActivity activity, JfPinView pinView, AlertDialog dialog) {
        this.activity = activity;
        this.pinView = pinView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        var a = activity;
        String otpValue = pinView.getValue();
        // An empty entry is ignored without any message.
        if (!otpValue.isEmpty()){
            // equals with a null referralCode already returns false, so a missing email key counts
            // as a mismatch and shows the error toast.
            if (otpValue.equals(AppState.getInstance().referralCode)
                    && AppState.getInstance().referralCode != null) {
                dialog.dismiss();
                RegistrationActivity.uploadPendingImages(a);
            } else {
                ToastHelper.showToast(a, 0, a.getString(R.string.error_invalid_otp));
            }
        }
    }
}
