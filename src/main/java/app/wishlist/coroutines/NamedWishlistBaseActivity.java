/*
 * An abstract base activity that registers an ActivityContextListener in its constructor, so
 * inject runs once a context is available; the injected flag makes any later inject call do
 * nothing. Its view model factory builds NamedWishlistViewModel with a new WishlistRepository on
 * the application context and hands every other class to the inherited default factory.
 */
package app.wishlist.coroutines;

import base.BaseActivity;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistViewModel;

import repository.WishlistRepository;

public abstract class NamedWishlistBaseActivity extends BaseActivity {

    public boolean injected = false;

    public NamedWishlistBaseActivity() {
        addOnContextAvailableListener(new ActivityContextListener(this));
    }

    public final void inject() {
        if (injected) {
            return;
        }
        injected = true;
    }

    /** Builds NamedWishlistViewModel with its repository (what the Hilt factory supplied). */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory fallback = super.getDefaultViewModelProviderFactory();
        return new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                if (modelClass == NamedWishlistViewModel.class) {
                    // A new repository is built for each view model this factory creates.
                    return modelClass.cast(new NamedWishlistViewModel(new WishlistRepository(getApplicationContext())));
                }
                return fallback.create(modelClass);
            }
        };
    }
}
