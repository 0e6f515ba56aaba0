package app.pushalert;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity;
import com.evravan.jewelflowpro.feature_retailer.RetailerListActivity;

import app.prefs.SessionPrefs;

/**
 * "View Retailer" on an ADD_RETAILER push: resets the push mode, opens the retailer list with the
 * new retailer's id and closes the dialog.
 */
public final class RetailerViewClickListener implements View.OnClickListener {
    public final PushAlertActivity activity;
    public final String retailerId;
    public final androidx.appcompat.app.AlertDialog dialog;

    public RetailerViewClickListener(PushAlertActivity activity, String retailerId, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.retailerId = retailerId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SessionPrefs.setPushMode(activity, "simple");
        Intent intent = new Intent(activity, RetailerListActivity.class);
        intent.putExtra("retailer_id", retailerId);
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
