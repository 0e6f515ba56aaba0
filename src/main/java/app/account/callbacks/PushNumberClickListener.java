/*
 * On the login screen, closes the dialog and dials the number stored under "push_no" in the app
 * settings map.
 */
package app.account.callbacks;

import android.app.AlertDialog;
import android.view.View;

import com.evravan.jewelflowpro.feature_account.LoginActivity;

import app.catalogue.ActivityHelper;
import app.catalogue.AppState;

public final class PushNumberClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final AlertDialog dialog;

    public PushNumberClickListener(LoginActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The number is read at click time rather than when the listener is built, so later
        // settings changes apply; a missing key hands null to dialNumber.
        String contactNumberData = AppState.getInstance().settingsMap.get("push_no");
        var a = activity;
        ActivityHelper.dialNumber(a, contactNumberData);
    }
}
