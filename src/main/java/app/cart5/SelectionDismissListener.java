/*
 * Nulls the fragment's sweetSheet when the option sheet is dismissed, so the null checks that
 * guard dismissing it skip a sheet that is already gone.
 */
package app.cart5;

import android.content.DialogInterface;

/** Forgets the option sheet once it is gone. */
public final class SelectionDismissListener implements DialogInterface.OnDismissListener {
    public final CartShortlistFragment fragment;

    public SelectionDismissListener(CartShortlistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.sweetSheet = null;
    }
}
