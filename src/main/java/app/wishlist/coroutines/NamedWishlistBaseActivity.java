package app.wishlist.coroutines;

import base.BaseActivity;

public abstract class NamedWishlistBaseActivity extends BaseActivity {

    public boolean injected = false;

    public NamedWishlistBaseActivity() {
        // Registering in the constructor makes injection run as soon as the activity gets a
        // context.
        addOnContextAvailableListener(new ActivityContextListener(this));
    }

    public final void inject() {
        // The flag turns every call after the first into a no-op.
        if (injected) {
            return;
        }
        injected = true;
    }

}
