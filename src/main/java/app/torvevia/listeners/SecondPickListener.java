/*
 * Handles a pick in the option sheet list. It stores the picked text in selectedCategory, writes
 * it into retailerValueView, and closes the sheet when one exists.
 */
package app.torvevia.listeners;

import adapter.SortOptionAdapter;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class SecondPickListener implements SortOptionAdapter.OnItemSelectedListener {
    public final SubmitYourOwnDesign activity;

    public SecondPickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // adapter.SortOptionAdapter.OnItemSelectedListener
    public final void onItemSelected(int i, String str) {
        // Only the label is used and the position i is ignored, so the stored value is exactly the
        // text the sheet displayed.
        SubmitYourOwnDesign submitYourOwnDesign = this.activity;
        submitYourOwnDesign.selectedCategory = str;
        submitYourOwnDesign.retailerValueView.setText(str);
        BottomSheetDialog accountBottomSheetDialog = this.activity.optionSheet;
        if (accountBottomSheetDialog != null) {
            accountBottomSheetDialog.dismiss();
        }
    }
}
