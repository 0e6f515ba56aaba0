/*
 * Resend action for the OTP dialog: it dismisses the current dialog before asking
 * EnquireFromActivity for a new OTP, so the old dialog is not left open while a new code is
 * requested.
 */
package com.evravan.jewelflowpro.feature_other;

import android.view.View;

public final class ResendOtpClickListener implements View.OnClickListener {
    public final EnquireFromActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public ResendOtpClickListener(EnquireFromActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        EnquireFromActivity.requestOtp(activity);
    }
}
