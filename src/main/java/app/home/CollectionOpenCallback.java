package app.home;

import app.catalogue.AppState;

import callbacks.ConfirmCallback;

/**
 * Callback after loading the collections.
 * Shows the loaded collections in the UI.
 */
public final class CollectionOpenCallback implements ConfirmCallback {
    public final SegmentTabClickListener listener;

    public CollectionOpenCallback(SegmentTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onConfirmed() {
        // Shows the recent items under the COLLECTION heading once loadCollection confirms.
        listener.callback.fragment.populateCategories(AppState.getInstance().recentItems, true, "COLLECTION");
    }
}
