package handlers;

import android.os.CountDownTimer;
import android.widget.TextView;

/** Counts the OTP resend wait down on the resend view ("Resend in Ns"), then enables it. */
public final class ResendTimer extends CountDownTimer {
    public final TextView resendView;

    public ResendTimer(int seconds, TextView resendView) {
        super(seconds * 1000L, 1000L);
        this.resendView = resendView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        resendView.setText("Resend in " + (millisUntilFinished / 1000) + "s");
    }

    @Override
    public void onFinish() {
        resendView.setText("Resend OTP");
        resendView.setAlpha(1f);
        resendView.setEnabled(true);
    }
}
