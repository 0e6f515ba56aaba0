/*
 * Closes the account screen's bottom sheet on click. It calls dismiss on bottomSheetDialog
 * directly, so it may only run while that field still holds a sheet.
 */
package app.account.callbacks;

import android.view.View;

import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;

public final class DismissDialogClickListener2 implements View.OnClickListener {

    private final MyAccountActivityNew activity;

    public DismissDialogClickListener2(MyAccountActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bottomSheetDialog.dismiss();
    }
}
