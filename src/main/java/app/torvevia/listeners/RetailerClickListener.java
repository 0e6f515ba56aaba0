/*
 * Opens the "Retailer" option sheet on tap. When the stored client_type is "4" and no real
 * distributor has been chosen, it shows a toast asking for one instead.
 */
package app.torvevia.listeners;

import android.view.View;

import app.dialogs2.ToastHelper;
import app.prefs.SessionPrefs;
import com.evravan.jewelflowpro.common.models.Message2;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;

public final class RetailerClickListener implements View.OnClickListener {
    public final SubmitYourOwnDesign activity;

    public RetailerClickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SubmitYourOwnDesign submitYourOwnDesign = this.activity;
        Message2 distributor;
        // A distributor counts as unset when it is null or when its title is empty, as with the
        // "Select" placeholder. getSetting must return a non-null string, or equalsIgnoreCase
        // throws.
        if (SessionPrefs.getSetting(submitYourOwnDesign, "client_type").equalsIgnoreCase("4") && ((distributor = this.activity.selectedDistributor) == null || distributor.title.isEmpty())) {
            ToastHelper.showToast(this.activity, 1, "Please select Distributor");
        } else {
            SubmitYourOwnDesign.showOptionSheet(this.activity, "Retailer");
        }
    }
}
