/*
 * Launches the matrix in "featured" mode for the current master (AppState.designType), titled with
 * the "featured_title" setting.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Drawer featured row: opens the featured products in the matrix. */
public final class FeaturedClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FeaturedClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // If settingsMap has no "featured_title" key, get returns null and null is passed as the
        // title.
        com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity.launchMatrix(activity, "featured",
                AppState.getInstance().settingsMap.get("featured_title"), AppState.getInstance().designType);
    }
}
