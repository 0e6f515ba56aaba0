/*
 * Opens the activity's date picker only for a new entry (enquiryId is null) whose chosen due date
 * is the custom option.
 */
package app.torvevia.listeners;

import android.view.View;

import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;

public final class CustomDateClickListener implements View.OnClickListener {
    public final SubmitYourOwnDesign activity;

    public CustomDateClickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SubmitYourOwnDesign submitYourOwnDesign = this.activity;
        if (submitYourOwnDesign.enquiryId == null) {
            // The comparison ignores case, so "Custom Date" also opens the picker. selectedDueDate
            // must be non-null here, or this call throws.
            if (submitYourOwnDesign.selectedDueDate.equalsIgnoreCase("custom date")) {
                SubmitYourOwnDesign.showDatePicker(this.activity);
            }
        }
    }
}
