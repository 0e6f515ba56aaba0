/*
 * Records push mode simple in session preferences and closes the alert dialog. Unlike the finish
 * listeners, it leaves PushAlertActivity running after the dialog goes away.
 */
package app.pushalert;

import android.view.View;

import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity;

import app.prefs.SessionPrefs;

public final class TrackAndDismissListener implements View.OnClickListener {

    public final PushAlertActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public TrackAndDismissListener(PushAlertActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SessionPrefs.setPushMode(activity, "simple");
        dialog.dismiss();
    }
}
