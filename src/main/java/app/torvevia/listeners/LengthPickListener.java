package app.torvevia.listeners;

import adapter.SortOptionAdapter;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Length-preference sheet pick (opened from categoryView): stores the value and shows it on the view that opened the sheet.
 */
public final class LengthPickListener implements SortOptionAdapter.OnItemSelectedListener {
    public final SubmitYourOwnDesign activity;

    public LengthPickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // adapter.SortOptionAdapter.OnItemSelectedListener
    public final void onItemSelected(int i, String str) {
        SubmitYourOwnDesign submitYourOwnDesign = this.activity;
        submitYourOwnDesign.selectedLength = str;
        submitYourOwnDesign.categoryView.setText(str);
        BottomSheetDialog sheet = this.activity.optionSheet;
        if (sheet != null) {
            sheet.dismiss();
        }
    }
}
