/*
 * Switches the catalogue to the inventory master through SegmentSwitch.switchTo; the design button
 * makes the same call with "design_master", and the clicked view is ignored.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Drawer segment button one: switches to the inventory master. */
public final class InventorySegmentClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public InventorySegmentClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SegmentSwitch.switchTo(activity, "inventory_master");
    }
}
