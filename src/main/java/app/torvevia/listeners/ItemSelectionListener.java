package app.torvevia.listeners;

import app.fragments.SelectionDialog;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;

public final class ItemSelectionListener implements SelectionDialog.SelectionListener {
    public final SubmitYourOwnDesign activity;

    public ItemSelectionListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // selection.SelectionDialog.SelectionListener
    public final void onSelected(int i, String str) {
        SubmitYourOwnDesign submitYourOwnDesign = this.activity;
        // Only non-negative positions read distributors, because List.get(-1) would throw. A
        // negative index leaves the activity untouched.
        if (i >= 0) {
            submitYourOwnDesign.selectedDistributor = submitYourOwnDesign.distributors.get(i);
        } else {
            submitYourOwnDesign.getClass();
        }
    }
}
