/*
 * Click handler that closes the given dialog and then finishes the activity that showed it, so one
 * tap leaves the alert screen.
 */
package app.pushalert;

import android.view.View;

import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity;

public final class DismissAndFinishClickListener implements View.OnClickListener {

    public final PushAlertActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public DismissAndFinishClickListener(PushAlertActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs before finish, so the dialog is closed while its host activity is still
        // alive.
        dialog.dismiss();
        activity.finish();
    }
}
