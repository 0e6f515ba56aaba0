/*
 * Sets the account activity's bottomSheetDialog to null whenever the sheet is dismissed, so null
 * checks elsewhere know no sheet is open.
 */
package app.account.callbacks;

import android.content.DialogInterface;

import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;

public final class ClearDialogOnDismissListener implements DialogInterface.OnDismissListener {

    private final MyAccountActivityNew activity;

    public ClearDialogOnDismissListener(MyAccountActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.bottomSheetDialog = null;
    }
}
