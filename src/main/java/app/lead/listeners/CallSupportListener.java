/*
 * Handles the call-support button: it closes the dialog it was given, then passes the number
 * stored under the "push_no" key of the shared AppState settings map to ActivityHelper.dialNumber.
 */
package app.lead.listeners;

import app.catalogue.AppState;
import app.catalogue.ActivityHelper;

import android.app.AlertDialog;
import android.view.View;

import com.evravan.jewelflowpro.feature_lead.AddLead;

public final class CallSupportListener implements View.OnClickListener {
    public final AddLead activity;
    public final AlertDialog dialog;

    public CallSupportListener(AddLead activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {

        // The dialog is closed before dialing, so the click leaves it closed whatever dialNumber
        // does next.
        dialog.dismiss();

        String phoneNumber = AppState.getInstance().settingsMap.get("push_no");
        ActivityHelper.dialNumber(activity, phoneNumber);

    }


}
