package handlers;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evravan.jewelflowpro.feature_client.AddClient;

/** Closes the OTP dialog and asks for a new code (a new dialog opens with the reply). */
public final class ResendClickListener implements View.OnClickListener {
    public final AddClient activity;
    public final AlertDialog dialog;

    public ResendClickListener(AddClient activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AddClient.sendGstOtp(activity, SubmitClickListener.RESEND_SECONDS);
    }
}
