/*
 * Clears the activity's bottom sheet reference when the dialog is dismissed, so the click
 * listeners' null checks skip a dialog that is already gone.
 */
package app.cartsession;

import android.content.DialogInterface;

import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final CartSessionListActivity activity;

    public DialogDismissListener(CartSessionListActivity activity) {
        this.activity = activity;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        activity.bottomSheetDialog = null;
    }
}
