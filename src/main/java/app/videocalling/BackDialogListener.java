package app.videocalling;

import android.app.AlertDialog;
import android.view.View;

import com.evravan.jewelflowpro.feature_video_calling.VideoCalling;

/**
 * "Yes" on the call screen's back dialog: closes the dialog and leaves the screen; onDestroy then
 * tells the service to stop the call.
 */
public final class BackDialogListener implements View.OnClickListener {
    public final VideoCalling activity;
    public final AlertDialog dialog;

    public BackDialogListener(VideoCalling activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
