/*
 * Runs once the SMS retriever has started for login: it clears the screen's saved OTP and installs
 * a callback that hands the next received code to this activity.
 */
package app.account.callbacks;

import com.google.android.gms.tasks.OnSuccessListener;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.utils.helper_classes.OtpReceiver;

public final class SmsRetrieverSuccessListener implements OnSuccessListener {
    public final LoginActivity activity;

    public SmsRetrieverSuccessListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object unused) {
        var a = activity;
        a.savedOtp = "";

        // Route the next received OTP to the login screen
        new OtpReceiver();
        // otpListener is static, so this assignment replaces any listener registered earlier.
        OtpReceiver.otpListener = new LoginOtpCallback(this);
    }
}
