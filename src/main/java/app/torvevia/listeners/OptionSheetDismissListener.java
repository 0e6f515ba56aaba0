package app.torvevia.listeners;

import android.content.DialogInterface;

import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;

/**
 * Clears optionSheet once the sheet is gone, so the pick and close listeners skip it.
 */
public final class OptionSheetDismissListener implements DialogInterface.OnDismissListener {
    public final SubmitYourOwnDesign activity;

    public OptionSheetDismissListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        if (this.activity.optionSheet == dialogInterface) {
            this.activity.optionSheet = null;
        }
    }
}
