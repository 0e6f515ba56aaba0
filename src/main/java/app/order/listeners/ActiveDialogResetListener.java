/*
 * Sets the activity's bottomSheetDialog field back to null when a dialog is dismissed, so click
 * listeners that test it for null see no open sheet.
 */
package app.order.listeners;

import android.content.DialogInterface;

import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

public final class ActiveDialogResetListener implements DialogInterface.OnDismissListener {
    public final FinalizeOrderActivity activity;

    public ActiveDialogResetListener(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.bottomSheetDialog = null;
    }
}
