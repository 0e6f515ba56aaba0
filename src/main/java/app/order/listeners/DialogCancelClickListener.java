/*
 * Closes the activity's bottom sheet on click. The null check means a click when no sheet is open
 * does nothing.
 */
package app.order.listeners;

import android.view.View;

import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

public final class DialogCancelClickListener implements View.OnClickListener {

    public final FinalizeOrderActivity activity;

    public DialogCancelClickListener(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.bottomSheetDialog != null) {
            this.activity.bottomSheetDialog.dismiss();
        }
    }
}
