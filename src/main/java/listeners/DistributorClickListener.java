/*
 * Starts DistributorsListActivity from MainActivity with no extras; DistributorListClickListener
 * starts the same screen in the same way, so both entries open one list.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Drawer distributor row (user of the Distributor kind): opens the distributor list. */
public final class DistributorClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public DistributorClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, com.evravan.jewelflowpro.feature_distributors.DistributorsListActivity.class));
    }
}
