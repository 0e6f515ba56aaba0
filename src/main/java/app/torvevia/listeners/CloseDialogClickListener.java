/*
 * Closes the activity's option sheet on tap.
 */
package app.torvevia.listeners;

import android.view.View;

import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;

public final class CloseDialogClickListener implements View.OnClickListener {
    public final SubmitYourOwnDesign activity;

    public CloseDialogClickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // optionSheet is used directly, so it must be non-null by the time this button is
        // clickable.
        this.activity.optionSheet.dismiss();
    }
}
