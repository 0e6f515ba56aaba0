/*
 * Opens order tracking from a push alert when AppState.cartCount is not "0", starting
 * KamOrderTrackingActivity in GET_DATA mode with the order id. When cartCount is "0", it sets
 * isHighlighted and opens LoginActivity instead. The dialog is dismissed on both paths.
 */
package app.pushalert;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;
import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity;

import app.catalogue.AppState;
import app.prefs.SessionPrefs;

public final class OrderTrackingClickListener implements View.OnClickListener {

    public final PushAlertActivity activity;
    public final String orderId;
    public final androidx.appcompat.app.AlertDialog dialog;

    public OrderTrackingClickListener(PushAlertActivity activity, String orderId, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.orderId = orderId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (AppState.getInstance().cartCount.equals("0")) {
            AppState.getInstance().isHighlighted = true;
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else {
            // The push mode becomes simple only on the tracking path; the login path leaves it
            // unchanged.
            SessionPrefs.setPushMode(activity, "simple");
            Intent intent = new Intent(activity, KamOrderTrackingActivity.class);
            intent.putExtra("mode", "GET_DATA");
            intent.putExtra("order_id", orderId);
            activity.startActivity(intent);
        }
        dialog.dismiss();
    }
}
