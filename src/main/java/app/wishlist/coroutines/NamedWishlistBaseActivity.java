package app.wishlist.coroutines;

import base.BaseActivity;

import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistActivity;

public abstract class NamedWishlistBaseActivity extends BaseActivity {

    public boolean injected = false;

    public NamedWishlistBaseActivity() {
        // Registering in the constructor makes injection run as soon as the activity gets a
        // context.
        addOnContextAvailableListener(new ActivityContextListener(this));
    }

    @Override
    public final void inject() {
        // The flag turns every call after the first into a no-op.
        if (injected) {
            return;
        }
        injected = true;
        StringUtils generatedComponent = (StringUtils) componentManager();
        // This cast fails with ClassCastException for any subclass that is not a
        // NamedWishlistActivity.
        NamedWishlistActivity activity = (NamedWishlistActivity) this;
        generatedComponent.getClass();
    }

}
