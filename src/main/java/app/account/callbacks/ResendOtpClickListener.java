package app.account.callbacks;

import android.view.View;

import androidx.appcompat.app.b_2;

import com.evravan.jewelflowpro.feature_account.LoginActivity;

public final class ResendOtpClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final b_2 dialog;

    public ResendOtpClickListener(LoginActivity activity, b_2 dialog) {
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
