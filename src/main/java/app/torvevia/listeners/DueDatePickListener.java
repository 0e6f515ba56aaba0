/*
 * Stores the picked due-date text on the activity and shows it in lengthValueView, then dismisses
 * the option sheet if it is still open. The position is ignored, so only the text is kept.
 */
package app.torvevia.listeners;

import adapter.SortOptionAdapter;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Due-date sheet pick (opened from lengthValueView). "custom date" lets CustomDateClickListener open the date picker.
 */
public final class DueDatePickListener implements SortOptionAdapter.OnItemSelectedListener {
    public final SubmitYourOwnDesign activity;

    public DueDatePickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // adapter.SortOptionAdapter.OnItemSelectedListener
    public final void onItemSelected(int i, String str) {
        SubmitYourOwnDesign submitYourOwnDesign = this.activity;
        submitYourOwnDesign.selectedDueDate = str;
        submitYourOwnDesign.lengthValueView.setText(str);
        // optionSheet is null once the sheet is already gone, so dismiss is only called on a sheet
        // that is still open.
        BottomSheetDialog sheet = this.activity.optionSheet;
        if (sheet != null) {
            sheet.dismiss();
        }
    }
}
