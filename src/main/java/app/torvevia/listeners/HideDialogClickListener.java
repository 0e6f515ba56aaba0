/*
 * Closes the activity's option sheet on tap.
 */
package app.torvevia.listeners;

import android.view.View;

import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;

public final class HideDialogClickListener implements View.OnClickListener {
    public final SubmitYourOwnDesign activity;

    public HideDialogClickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // optionSheet is dereferenced with no null check, so the sheet must exist before this can
        // be clicked.
        this.activity.optionSheet.dismiss();
    }
}
