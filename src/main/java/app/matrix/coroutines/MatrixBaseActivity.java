package app.matrix.coroutines;

import base.BaseActivity;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.evravan.jewelflowpro.feature_matrix.ui.MatrixViewModel;

import repository.MatrixRepository;
import repository.WishlistRepository;

/**
 * Base for the matrix screen. The constructor hooks injection to the context-available event.
 */
public abstract class MatrixBaseActivity extends BaseActivity {

    public MatrixBaseActivity() {
        addOnContextAvailableListener(context -> inject());
    }

    public boolean injected = false;

    public final void inject() {
        // The flag makes the body run once, even if inject is called again.
        if (!injected) {
            injected = true;
        }
    }

    /**
     * The screen's view-model factory: MatrixViewModel gets its two repositories (what the Hilt
     * factory supplied); other view models are built by the usual factory. MatrixFragment's
     * activityViewModels() uses this factory too.
     */
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory fallback = super.getDefaultViewModelProviderFactory();
        return new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                if (modelClass == MatrixViewModel.class) {
                    return modelClass.cast(new MatrixViewModel(new MatrixRepository(getApplicationContext()),
                            new WishlistRepository(getApplicationContext())));
                }
                return fallback.create(modelClass);
            }
        };
    }
}
