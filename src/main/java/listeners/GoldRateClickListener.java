/*
 * Opens the live gold-rate screen from MainActivity when the drawer row is tapped; the Intent
 * carries no extras, and the clicked view is not used.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Drawer gold-rate row: opens the live rates. */
public final class GoldRateClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public GoldRateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, com.evravan.jewelflowpro.feature_bralania.GoldRateNewActivity.class));
    }
}
