package app.account.callbacks;

import android.content.DialogInterface;

import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;

/**
 * Called when the account bottom sheet is dismissed.
 * Clears the activity's reference to the sheet.
 */
public final class SheetDismissListener implements DialogInterface.OnDismissListener {

    public final MyAccountActivityNew activity;

    public SheetDismissListener(MyAccountActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.bottomSheetDialog = null;
    }
}
