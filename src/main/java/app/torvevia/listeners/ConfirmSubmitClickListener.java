/*
 * Closes the option sheet, if one exists, and then hands control to the activity's static
 * openImagePicker.
 */
package app.torvevia.listeners;

import android.view.View;

import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ConfirmSubmitClickListener implements View.OnClickListener {
    public final SubmitYourOwnDesign activity;

    public ConfirmSubmitClickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SubmitYourOwnDesign submitYourOwnDesign = this.activity;
        BottomSheetDialog accountBottomSheetDialog = submitYourOwnDesign.optionSheet;
        // The null check lets this run even when no sheet was ever created. Dismissing first means
        // the sheet is closed before the picker opens.
        if (accountBottomSheetDialog != null) {
            accountBottomSheetDialog.dismiss();
        }
        SubmitYourOwnDesign.openImagePicker(submitYourOwnDesign);
    }
}
