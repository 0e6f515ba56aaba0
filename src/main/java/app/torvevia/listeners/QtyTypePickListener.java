/*
 * Stores the picked quantity-type text in selectedQtyType and shows it in itemNameView, then
 * dismisses the option sheet if it is still open. The position argument is not used.
 */
package app.torvevia.listeners;

import adapter.SortOptionAdapter;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Quantity-type sheet pick (opened from itemNameView, which the enquiry view also fills with the quantity type).
 */
public final class QtyTypePickListener implements SortOptionAdapter.OnItemSelectedListener {
    public final SubmitYourOwnDesign activity;

    public QtyTypePickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // adapter.SortOptionAdapter.OnItemSelectedListener
    public final void onItemSelected(int i, String str) {
        SubmitYourOwnDesign submitYourOwnDesign = this.activity;
        submitYourOwnDesign.selectedQtyType = str;
        submitYourOwnDesign.itemNameView.setText(str);
        // optionSheet is read from the activity at this point, so a null set by
        // OptionSheetDismissListener keeps a sheet that has already closed from being dismissed
        // again.
        BottomSheetDialog sheet = this.activity.optionSheet;
        if (sheet != null) {
            sheet.dismiss();
        }
    }
}
