/*
 * Sends the user to the system notification settings for this app, then closes the dialog.
 */
package app.pushalert;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity;

public final class NotificationSettingsClickListener implements View.OnClickListener {

    public final PushAlertActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public NotificationSettingsClickListener(PushAlertActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The package is given both as the app_package and app_uid extras and as
        // Settings.EXTRA_APP_PACKAGE. Older Android releases read the first pair and newer
        // releases read the standard key, so one intent works on both.
        intent.putExtra("app_package", activity.getPackageName());
        intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
