/*
 * Closes the activity's option sheet on tap, and does nothing when no sheet has been created yet.
 */
package app.torvevia.listeners;

import android.view.View;

import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final SubmitYourOwnDesign activity;

    public DismissDialogClickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BottomSheetDialog accountBottomSheetDialog = this.activity.optionSheet;
        // Without this check, a tap before the first sheet exists would throw a
        // NullPointerException on dismiss().
        if (accountBottomSheetDialog != null) {
            accountBottomSheetDialog.dismiss();
        }
    }
}
