/*
 * Click listener that closes the given bottom sheet if there is one, then asks the activity to
 * show its restart-required dialog with the choice No. The sheet is dismissed first, so it is gone
 * before the next dialog appears.
 */
package app.account.callbacks;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;

public final class MyAccountNoClickListener implements View.OnClickListener {
    public final MyAccountActivityNew activity;
    public final BottomSheetDialog dialog;

    public MyAccountNoClickListener(MyAccountActivityNew myAccountActivityNew, BottomSheetDialog bottomSheet) {
        this.activity = myAccountActivityNew;
        this.dialog = bottomSheet;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog accountBottomSheetDialog = this.dialog;
        if (accountBottomSheetDialog != null) {
            accountBottomSheetDialog.dismiss();
        }
        MyAccountActivityNew.showRestartRequiredDialog(this.activity, "No");
    }
}
