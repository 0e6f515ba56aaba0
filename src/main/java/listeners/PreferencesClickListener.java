/*
 * Drawer click handler that starts CheckoutFavouriteList from the held MainActivity whenever the
 * row is tapped. It makes no login or setting check.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Drawer preferences row: opens the user preference list. */
public final class PreferencesClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public PreferencesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity class is named with its full package, so no import is needed for it.
        activity.startActivity(new Intent(activity, com.evravan.jewelflowpro.feature_checkoutfav.CheckoutFavouriteList.class));
    }
}
