/*
 * Closes the given dialog and asks AddLead.resendOtp to send the code again.
 */
package app.lead.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evravan.jewelflowpro.feature_lead.AddLead;

public final class ResendOtpListener implements View.OnClickListener {
    public final AddLead activity;
    public final AlertDialog dialog;

    public ResendOtpListener(AddLead activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        // The argument 1 * 60 * 1000 evaluates to 60000.
        AddLead.resendOtp(activity, 1 * 60 * 1000);
    }

}
