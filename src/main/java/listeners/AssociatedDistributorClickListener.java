package listeners;

import android.content.Intent;
import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Drawer distributor menu for client type 2: opens the associated distributor list. */
public final class AssociatedDistributorClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public AssociatedDistributorClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, com.evravan.jewelflowpro.feature_distributors.DistributorsListActivity.class));
    }
}
