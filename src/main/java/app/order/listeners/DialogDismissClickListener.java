/*
 * Dismisses the activity's current bottom sheet when clicked. A null bottomSheetDialog, meaning no
 * sheet is showing, makes the click a no-op.
 */
package app.order.listeners;

import android.view.View;

import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

public final class DialogDismissClickListener implements View.OnClickListener {

    public final FinalizeOrderActivity activity;

    public DialogDismissClickListener(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.bottomSheetDialog != null) {
            this.activity.bottomSheetDialog.dismiss();
        }
    }
}
