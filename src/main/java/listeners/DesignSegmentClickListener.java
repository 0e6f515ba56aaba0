/*
 * Switches the catalogue to the design master through SegmentSwitch.switchTo; the inventory button
 * makes the same call with "inventory_master", and the clicked view is ignored.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Drawer segment button two: switches to the design master. */
public final class DesignSegmentClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public DesignSegmentClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SegmentSwitch.switchTo(activity, "design_master");
    }
}
