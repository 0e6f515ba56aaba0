/*
 * Click handler that dismisses the session list activity's bottom sheet dialog if one is open;
 * DialogDismissListener sets that field to null on dismiss.
 */
package app.cartsession;

import android.view.View;

import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity;

public final class CloseDialogListener implements View.OnClickListener {
    public final CartSessionListActivity activity;

    public CloseDialogListener(CartSessionListActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        if (activity.bottomSheetDialog != null) {
            activity.bottomSheetDialog.dismiss();
        }
    }
}
