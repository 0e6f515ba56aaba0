/*
 * Fetch-completion callback that dismisses the shared loader, which CategorySegmentClickListener
 * shows before it asks MainActivity for categories.
 */
package app.home;

import callbacks.CategoryFetchCallback;

import app.dialogs2.LoaderDialog;

public final class LoginCallback implements CategoryFetchCallback {
    public final CategorySegmentClickListener listener;

    public LoginCallback(CategorySegmentClickListener segmentClickListener) {
        this.listener = segmentClickListener;
    }

    @Override
    public final void onConfirmed() {
        LoaderDialog.getInstance().dismiss(listener.callback.fragment.getActivity());
    }
}
