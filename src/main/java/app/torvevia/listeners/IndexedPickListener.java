/*
 * Handles a pick in the option sheet list. It stores the picked text as selectedKarat, shows it in
 * karatValueView, fills stampField from stampOptions at the same position, and closes the sheet if
 * present.
 */
package app.torvevia.listeners;

import adapter.SortOptionAdapter;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class IndexedPickListener implements SortOptionAdapter.OnItemSelectedListener {
    public final SubmitYourOwnDesign activity;

    public IndexedPickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // adapter.SortOptionAdapter.OnItemSelectedListener
    public final void onItemSelected(int i, String str) {
        SubmitYourOwnDesign submitYourOwnDesign = this.activity;
        submitYourOwnDesign.selectedKarat = str;
        submitYourOwnDesign.karatValueView.setText(str);
        // stampOptions must line up by index with the list the sheet displayed. Example: picking
        // position 2 writes stampOptions.get(2). A position past its end throws
        // IndexOutOfBoundsException, and then the sheet is not dismissed.
        this.activity.stampField.setText(this.activity.stampOptions.get(i));
        BottomSheetDialog accountBottomSheetDialog = this.activity.optionSheet;
        if (accountBottomSheetDialog != null) {
            accountBottomSheetDialog.dismiss();
        }
    }
}
