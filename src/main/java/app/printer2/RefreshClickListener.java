/*
 * Restarts printer discovery when the refresh button is tapped. It stops the running search,
 * empties the owner's list and adapter, then starts a new search with the owner's filter and
 * discoveryListener. Each failure is reported in an alert dialog.
 */
package app.printer2;

import android.app.Activity;
import android.view.View;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.discovery.Discovery;

import app.dialogs2.JfAlertDialog;

public final class RefreshClickListener implements View.OnClickListener {
    public final DiscoveryDialog owner;

    public RefreshClickListener(DiscoveryDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        DiscoveryDialog owner = this.owner;
        Activity activity = owner.activity;

        // Keep retrying the stop while it fails with status 6.
        while(true) {
            try {
                Discovery.stop();
            } catch (Epos2Exception stopError) {
                // Any status other than 6 shows an alert and abandons the refresh, leaving the
                // current list and the search state as they were.
                if (stopError.getErrorStatus() != 6) {
                    JfAlertDialog alert = JfAlertDialog.create(activity);
                    alert.iconType = 2;
                    alert.setTitle("stopDiscovery", true);
                    alert.setMessage(stopError.toString() + " errorStatus: " + stopError.getErrorStatus(), true);
                    alert.setPositiveText("dismiss");
                    alert.show();
                    stopError.printStackTrace();
                    return;
                }
                continue;
            }

            // The list is cleared only after a successful stop, so no rows from the old search
            // remain when the new one starts.
            owner.printerList.clear();
            owner.adapter.notifyDataSetChanged();

            try {
                // Reuses owner.filter. After the dialog has been dismissed,
                // DiscoveryDismissListener has set that field to null.
                Discovery.start(activity, owner.filter, owner.discoveryListener);
                // The progress layout stays visible until discoveryListener receives the next
                // device.
                owner.progressLayout.setVisibility(View.VISIBLE);
            } catch (Epos2Exception startError) {
                JfAlertDialog alert = JfAlertDialog.create(activity);
                alert.iconType = 2;
                alert.setTitle("startDiscovery", true);
                alert.setMessage(startError.toString() + " errorStatus: " + startError.getErrorStatus(), true);
                alert.setPositiveText("dismiss");
                alert.show();
                startError.printStackTrace();

            }

            return;
        }
    }
}
