/*
 * A push-alert button that only stores the push mode "simple" in the session prefs and dismisses
 * its dialog. It opens no other screen and leaves the activity to the dialog's own dismiss
 * handling.
 */
package app.pushalert;

import android.view.View;

import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity;

import app.prefs.SessionPrefs;

public final class TrackAndDismissSeventhListener implements View.OnClickListener {

    public final PushAlertActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public TrackAndDismissSeventhListener(PushAlertActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SessionPrefs.setPushMode(activity, "simple");
        dialog.dismiss();
    }
}
