package app.torvevia.listeners;

import android.view.View;

import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;

/**
 * retailerValueView holds the category (the enquiry view fills it from "category"), so a tap
 * opens the "Category" sheet.
 */
public final class RetailerValueClickListener implements View.OnClickListener {
    public final SubmitYourOwnDesign activity;

    public RetailerValueClickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SubmitYourOwnDesign.showOptionSheet(this.activity, "Category");
    }
}
