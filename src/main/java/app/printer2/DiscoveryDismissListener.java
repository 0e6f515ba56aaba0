/*
 * Stops printer discovery when the discovery dialog closes, then clears the owner's filter.
 */
package app.printer2;

import android.content.DialogInterface;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.discovery.Discovery;

public final class DiscoveryDismissListener implements DialogInterface.OnDismissListener {


    public final DiscoveryDialog owner;

    public DiscoveryDismissListener(DiscoveryDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        DiscoveryDialog owner = this.owner;
        // Throws NullPointerException at once if no owner was given.
        owner.getClass();

        // Retry the stop only while it fails with status 6.
        while(true) {
            try {
                Discovery.stop();
            } catch (Epos2Exception error) {
                // Status 6 retries the stop immediately, with no delay. Any other error, or a
                // successful stop, goes on to clearing the filter.
                if (error.getErrorStatus() == 6) {
                    continue;
                }
            }

            owner.filter = null;
            return;
        }
    }
}
