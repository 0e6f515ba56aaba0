/*
 * Handles a pick in the distributor option sheet of SubmitYourOwnDesign. The position selects the
 * distributor from the activity's distributors list and the picked text is shown in qtyTypeView.
 * Retailers are then reloaded for the new distributor, and the sheet is dismissed if it is still
 * open.
 */
package app.torvevia.listeners;

import adapter.SortOptionAdapter;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Distributor sheet pick: the position picks the Message2 (title = id); retailers are then reloaded for that distributor.
 */
public final class DistributorPickListener implements SortOptionAdapter.OnItemSelectedListener {
    public final SubmitYourOwnDesign activity;

    public DistributorPickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // adapter.SortOptionAdapter.OnItemSelectedListener
    public final void onItemSelected(int i, String str) {
        SubmitYourOwnDesign submitYourOwnDesign = this.activity;
        // The position indexes distributors directly, so the sheet's list must have the same order
        // and length as distributors.
        submitYourOwnDesign.selectedDistributor = submitYourOwnDesign.distributors.get(i);
        submitYourOwnDesign.qtyTypeView.setText(str);
        submitYourOwnDesign.fetchRetailers();
        BottomSheetDialog sheet = this.activity.optionSheet;
        if (sheet != null) {
            sheet.dismiss();
        }
    }
}
