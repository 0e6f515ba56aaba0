/*
 * Opens the client-adding screen in "Add Client" mode from the order-finalising screen, ignoring
 * clicks while the activity's view mode is 1.
 */
package app.order.listeners;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_client.AddClient;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

import app.prefs.SessionPrefs;

public final class AddClientClickListener implements View.OnClickListener {
    private final FinalizeOrderActivity activity;

    public AddClientClickListener(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.viewMode == 1) { return; }
        Intent in = new Intent(activity, AddClient.class);
        // Only client type "4" sends the current distributor id as "client_id", and an empty id is
        // still sent.
        if (SessionPrefs.getSetting(activity, "client_type").equalsIgnoreCase("4")) {
            in.putExtra("client_id", activity.distributorId);
        }
        in.putExtra("mode", "Add Client");
        // The new client comes back to the activity's onActivityResult under request code 3666.
        activity.startActivityForResult(in, 3666);
    }
}
