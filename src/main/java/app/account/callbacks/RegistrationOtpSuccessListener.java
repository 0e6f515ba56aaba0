/*
 * Success callback that clears the activity's stored OTP value. It then installs a
 * RegistrationOtpCallback wrapping this listener as OtpReceiver's static otpListener, replacing
 * any earlier one.
 */
package app.account.callbacks;

import com.google.android.gms.tasks.OnSuccessListener;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;
import com.evravan.jewelflowpro.utils.helper_classes.OtpReceiver;

public final class RegistrationOtpSuccessListener implements OnSuccessListener {
    public final RegistrationActivity activity;

    public RegistrationOtpSuccessListener(RegistrationActivity registrationActivity) {
        this.activity = registrationActivity;
    }

    @Override
    public final void onSuccess(Object obj) {
        this.activity.otpValue = "";
        new OtpReceiver();
        OtpReceiver.otpListener = new RegistrationOtpCallback(this);
    }
}
