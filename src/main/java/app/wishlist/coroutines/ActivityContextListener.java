/*
 * Calls inject on the NamedWishlistBaseActivity it was built with once that activity's context
 * becomes available; the activity registers it from its own constructor.
 */
package app.wishlist.coroutines;

import android.content.Context;

public final class ActivityContextListener implements androidx.activity.contextaware.OnContextAvailableListener {
    public final NamedWishlistBaseActivity activity;

    public ActivityContextListener(NamedWishlistBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        this.activity.inject();
    }
}
