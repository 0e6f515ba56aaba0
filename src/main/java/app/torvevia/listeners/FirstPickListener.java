/*
 * Handles a pick in the option sheet list. It stores the picked text in selectedSize, shows it in
 * sizeValueView, and closes the sheet when one exists.
 */
package app.torvevia.listeners;

import adapter.SortOptionAdapter;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class FirstPickListener implements SortOptionAdapter.OnItemSelectedListener {
    public final SubmitYourOwnDesign activity;

    public FirstPickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // adapter.SortOptionAdapter.OnItemSelectedListener
    public final void onItemSelected(int i, String str) {
        SubmitYourOwnDesign submitYourOwnDesign = this.activity;
        submitYourOwnDesign.selectedSize = str;
        submitYourOwnDesign.sizeValueView.setText(str);
        BottomSheetDialog accountBottomSheetDialog = this.activity.optionSheet;
        if (accountBottomSheetDialog != null) {
            accountBottomSheetDialog.dismiss();
        }
    }
}
