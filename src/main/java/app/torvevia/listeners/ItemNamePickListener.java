package app.torvevia.listeners;

import adapter.SortOptionAdapter;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Item-name sheet pick (opened from dueDateView): stores the name and shows it on the view that opened the sheet.
 */
public final class ItemNamePickListener implements SortOptionAdapter.OnItemSelectedListener {
    public final SubmitYourOwnDesign activity;

    public ItemNamePickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // adapter.SortOptionAdapter.OnItemSelectedListener
    public final void onItemSelected(int i, String str) {
        SubmitYourOwnDesign submitYourOwnDesign = this.activity;
        submitYourOwnDesign.selectedItemName = str;
        submitYourOwnDesign.dueDateView.setText(str);
        BottomSheetDialog sheet = this.activity.optionSheet;
        if (sheet != null) {
            sheet.dismiss();
        }
    }
}
