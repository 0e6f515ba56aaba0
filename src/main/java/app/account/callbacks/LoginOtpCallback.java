/*
 * Passes an OTP read from an incoming SMS to the login screen: it stores the code on the activity
 * held by the retriever listener that created it, then asks that screen to fill the code in.
 */
package app.account.callbacks;

import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.utils.helper_classes.OtpReceiver;

public final class LoginOtpCallback implements OtpReceiver.OtpListener {
    public final SmsRetrieverSuccessListener owner;

    public LoginOtpCallback(SmsRetrieverSuccessListener owner) {
        this.owner = owner;
    }

    @Override
    public void onOtpReceived(String otp) {
        LoginActivity i = owner.activity;
        i.savedOtp = otp;
        i.fillSavedOtp();
    }
}
