/*
 * Drawer click handler that starts RetailerListActivity from the held MainActivity on every tap.
 * It makes no login or setting check.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Drawer retailer row: opens the associated retailer list. */
public final class RetailerClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RetailerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tapped view is not read, so the same screen opens whichever drawer view carries this
        // listener.
        activity.startActivity(new Intent(activity, com.evravan.jewelflowpro.feature_retailer.RetailerListActivity.class));
    }
}
