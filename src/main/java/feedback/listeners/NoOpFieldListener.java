package feedback.listeners;

import selection.SelectionDialog;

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
    public final void onItemSelected(int position, String value) {
        // No action
    }
}
