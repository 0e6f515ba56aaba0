/*
 * Verifies the mobile code typed during registration. The entry is compared with the mobile key
 * kept in app state. On a match, a stored non-empty email key means the email code is still
 * needed, so the email OTP dialog opens; otherwise the pending images are uploaded. A mismatch
 * shows an invalid-OTP toast.
 */
package app.account.callbacks;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;

public final class PinVerifyClickListener implements View.OnClickListener {
    public final RegistrationActivity activity;
    public final JfPinView pinView;
    public final int flowType;
    public final AlertDialog dialog;

    public PinVerifyClickListener(RegistrationActivity activity, JfPinView pinView, int flowType, AlertDialog dialog) {
        this.activity = activity;
        this.pinView = pinView;
        this.flowType = flowType;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String otpValue = pinView.getValue();
        var a = activity;
        // The keyboard is hidden first, and any failure here, including a null service, is
        // swallowed so that verification still runs.
        try {
            ((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getApplicationWindowToken(),
                    0);
        } catch (Exception unused) {
        }
        // An empty entry stops here silently, after the keyboard was already hidden.
        if (!otpValue.isEmpty()) {
            if (otpValue.equals(AppState.getInstance().couponCode)) {
                String emailKey = AppState.getInstance().referralCode;
                if (emailKey != null && !emailKey.isEmpty()) {
                    // Each success path dismisses this dialog before moving on, so only the next
                    // step remains on screen.
                    dialog.dismiss();
                    RegistrationActivity.showOtpDialog(a, this.flowType);
                    return;
                }
                dialog.dismiss();
                RegistrationActivity.uploadPendingImages(a);
                return;
            }
            ToastHelper.showToast(a, 0, a.getString(R.string.error_invalid_otp));
        }
    }
}
