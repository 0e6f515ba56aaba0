/*
 * Delivers an OTP read from SMS to the registration screen: the code is stored in the otpValue
 * field of the activity held by the owning success listener, then applied to the pin view.
 */
package app.account.callbacks;

import com.evravan.jewelflowpro.feature_account.RegistrationActivity;
import com.evravan.jewelflowpro.utils.helper_classes.OtpReceiver;

public final class RegistrationOtpCallback implements OtpReceiver.OtpListener {
    public final RegistrationOtpSuccessListener owner;

    public RegistrationOtpCallback(RegistrationOtpSuccessListener owner) {
        this.owner = owner;
    }

    @Override
    public void onOtpReceived(String otp) {
        RegistrationActivity i = owner.activity;
        i.otpValue = otp;
        i.applyOtpToPinView();
    }
}
