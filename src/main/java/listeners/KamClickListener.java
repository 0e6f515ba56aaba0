/*
 * Opens the KAM order list from MainActivity when the drawer row is tapped; the Intent carries no
 * extras, and the clicked view is not used.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Drawer KAM row: opens the KAM order list. */
public final class KamClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public KamClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, com.evravan.jewelflowpro.feature_kam.KamOrderListing.class));
    }
}
