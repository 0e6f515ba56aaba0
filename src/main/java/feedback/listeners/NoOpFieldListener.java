package feedback.listeners;

import app.fragments.SelectionDialog;

/**
 * Selection listener that ignores every selection.
 */
public final class NoOpFieldListener implements SelectionDialog.SelectionListener {

    public NoOpFieldListener() {
    }

    /**
     * Both arguments are discarded, so picking an item has no effect.
     */
    @Override
    public final void onSelected(int position, String value) {
        // No action
    }
}
