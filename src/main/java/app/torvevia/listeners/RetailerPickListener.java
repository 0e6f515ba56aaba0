/*
 * Selects the retailer at the picked position from the activity's retailers list, shows the picked
 * name in diamondValueView and dismisses the option sheet if it is still open.
 */
package app.torvevia.listeners;

import adapter.SortOptionAdapter;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Retailer sheet pick: the names list is built from retailers in order, so the position picks the RetailerItem.
 */
public final class RetailerPickListener implements SortOptionAdapter.OnItemSelectedListener {
    public final SubmitYourOwnDesign activity;

    public RetailerPickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // adapter.SortOptionAdapter.OnItemSelectedListener
    public final void onItemSelected(int i, String str) {
        SubmitYourOwnDesign submitYourOwnDesign = this.activity;
        // The position indexes retailers directly, so it must lie within retailers, and the
        // sheet's names must follow the list's order for the right item to be stored.
        submitYourOwnDesign.selectedRetailer = submitYourOwnDesign.retailers.get(i);
        submitYourOwnDesign.diamondValueView.setText(str);
        BottomSheetDialog sheet = this.activity.optionSheet;
        if (sheet != null) {
            sheet.dismiss();
        }
    }
}
