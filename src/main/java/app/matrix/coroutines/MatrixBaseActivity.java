package app.matrix.coroutines;

import base.BaseActivity;
import app.base.ContextAvailableInjector;

import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

/**
 * Base for the matrix screen. The constructor hooks injection to the context-available event.
 */
public abstract class MatrixBaseActivity extends BaseActivity {

    public MatrixBaseActivity() {
        addOnContextAvailableListener(new ContextAvailableInjector(this, 1));
    }

    public boolean injected = false;

    @Override
    public final void inject() {
        // The flag makes the body run once, even if inject is called again.
        if (!injected) {
            injected = true;
            MatrixActivityInjector injector = (MatrixActivityInjector) generatedComponent();
            MatrixActivity activity = (MatrixActivity) this;
            // Only checks that the component is present; nothing is injected here.
            injector.getClass();
        }
    }
}
