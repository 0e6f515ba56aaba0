/*
 * Opens the bulk-order screen from MainActivity when the drawer row is tapped; the Intent carries
 * no extras, so BulkOrderActivity receives nothing from here.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Drawer bulk-order row: opens a new bulk order. */
public final class BulkOrderClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public BulkOrderClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity serves as both the Intent's context and the caller of startActivity.
        activity.startActivity(new Intent(activity, com.evravan.jewelflowpro.feature_bulkorder.BulkOrderActivity.class));
    }
}
