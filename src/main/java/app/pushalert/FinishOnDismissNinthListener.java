/*
 * Finishes the push-alert activity as soon as the dialog it watches is dismissed, by any route, so
 * the alert screen never outlives its dialog.
 */
package app.pushalert;

import android.content.DialogInterface;

import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity;

public final class FinishOnDismissNinthListener implements DialogInterface.OnDismissListener {
    public final PushAlertActivity activity;
    public FinishOnDismissNinthListener(PushAlertActivity activity) { this.activity = activity; }
    @Override public void onDismiss(DialogInterface dialog) { activity.finish(); }
}
