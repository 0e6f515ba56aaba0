/*
 * Closes the activity's option sheet on tap.
 */
package app.torvevia.listeners;

import android.view.View;

import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;

public final class CancelDialogClickListener implements View.OnClickListener {
    public final SubmitYourOwnDesign activity;

    public CancelDialogClickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // optionSheet is used without a null check, so it must already exist whenever this button
        // can be tapped.
        this.activity.optionSheet.dismiss();
    }
}
