package app.account.callbacks;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down the wait before an OTP may be sent again, showing the seconds left on the resend
 * link, then enables the link. kind 0 is the phone OTP, kind 1 the e-mail OTP.
 */
public final class ResendCountdownTimer extends CountDownTimer {
    public final int kind;
    public final TextView resendView;

    public ResendCountdownTimer(int kind, int millis, TextView resendView) {
        super(millis, 1000);
        this.kind = kind;
        this.resendView = resendView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        resendView.setText("Resend OTP in " + (millisUntilFinished / 1000) + "s");
    }

    @Override
    public void onFinish() {
        resendView.setText("Resend OTP");
        resendView.setAlpha(1.0f);
        resendView.setEnabled(true);
    }
}
