/*
 * Dismiss handler that drops MainActivity's reference to the search bottom sheet once it closes,
 * however it was closed.
 */
package listeners;

import android.content.DialogInterface;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Forgets the search bottom sheet once it is dismissed. */
public final class SearchSheetDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public SearchSheetDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // With the field null, later code such as SearchSubmitListener sees no open sheet and
        // skips dismissing it.
        activity.searchSheet = null;
    }
}
