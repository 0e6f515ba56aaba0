/*
 * Registration-screen counterpart of the login dialer: it closes its dialog, then dials the number
 * stored under "push_no" in the app settings map.
 */
package app.account.callbacks;

import android.app.AlertDialog;
import android.view.View;

import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

import app.catalogue.ActivityHelper;
import app.catalogue.AppState;

public final class PushNumberDialogClickListener implements View.OnClickListener {
    public final RegistrationActivity activity;
    public final AlertDialog dialog;

    public PushNumberDialogClickListener(RegistrationActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        var a = activity;
        // The number is read when the click happens, so it follows the current settings; a missing
        // key passes null to dialNumber.
        String contactNumberData = AppState.getInstance().settingsMap.get("push_no");
        ActivityHelper.dialNumber(a, contactNumberData);
    }
}
