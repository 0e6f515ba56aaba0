package app.matrix.coroutines;

import base.BaseActivity;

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
}
