package app.wishlist.coroutines;

import android.content.Context;

/**
 * Calls the activity's inject() once a context is available; the context argument is not used.
 */
public final class ActivityContextListener implements e.b_2 {
    public final NamedWishlistBaseActivity activity;

    public ActivityContextListener(NamedWishlistBaseActivity activity) {
        this.activity = activity;
    }

    @Override // e.b_2
    public final void a(Context context) {
        this.activity.inject();
    }
}
