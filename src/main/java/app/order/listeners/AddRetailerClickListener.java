/*
 * Opens the client-adding screen in "Add Retailer" mode from the order-finalising screen, ignoring
 * clicks while the view mode is 1. For client type "4" a distributor must already be chosen: with
 * an empty distributor id only a toast is shown, otherwise that id is sent as "client_id".
 */
package app.order.listeners;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_client.AddClient;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

import app.dialogs2.ToastHelper;
import app.prefs.SessionPrefs;

public final class AddRetailerClickListener implements View.OnClickListener {
    private final FinalizeOrderActivity activity;

    public AddRetailerClickListener(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.viewMode == 1) { return; }
        if (SessionPrefs.getSetting(activity, "client_type").equalsIgnoreCase("4") && activity.distributorId.isEmpty()) {
            ToastHelper.showToast(activity, 1, activity.getString(R.string.select_distributor));
        } else {
            Intent in = new Intent(activity, AddClient.class);
            if (SessionPrefs.getSetting(activity, "client_type").equalsIgnoreCase("4")) {
                in.putExtra("client_id", activity.distributorId);
            }
            in.putExtra("mode", "Add Retailer");
            // The result arrives through the activity's registered launcher, not through a request
            // code.
            activity.activityLauncherResult.launch(in);
        }
    }
}
