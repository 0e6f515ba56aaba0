package app.account.callbacks;

import android.view.View;

import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;

/**
 * Called when the close icon in the account bottom sheet is tapped.
 * Simply dismisses the sheet.
 */
public final class SheetDismissClickListener implements View.OnClickListener {

    public final MyAccountActivityNew activity;

    public SheetDismissClickListener(MyAccountActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.bottomSheetDialog != null) {
            activity.bottomSheetDialog.dismiss();
        }
    }
}
