/*
 * Drawer click handler that starts NamedWishlistActivity from the held MainActivity on each tap.
 * It makes no login or setting check.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Drawer shortlist row: opens the named wishlists. */
public final class ShortlistClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ShortlistClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The activity class is fully qualified here rather than imported, and no extras are put
        // on the intent.
        activity.startActivity(new Intent(activity, com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistActivity.class));
    }
}
