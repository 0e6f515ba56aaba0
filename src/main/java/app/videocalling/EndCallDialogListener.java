package app.videocalling;

import android.app.AlertDialog;
import android.view.View;

import com.evravan.jewelflowpro.feature_video_calling.VideoCalling;

/**
 * "Yes" on the presenter's end-call dialog: closes the dialog and tells the service to stop the
 * call, as the end-call button does for the other roles.
 */
public final class EndCallDialogListener implements View.OnClickListener {
    public final VideoCalling activity;
    public final AlertDialog dialog;

    public EndCallDialogListener(VideoCalling activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (activity.serviceIntent != null) {
            activity.serviceIntent.setAction("stop_video_call");
            activity.startService(activity.serviceIntent);
        }
    }
}
