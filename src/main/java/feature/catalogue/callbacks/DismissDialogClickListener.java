/*
 * Closes the activity's share dialog on a click; the null check covers clicks after the dialog has
 * been dismissed and its reference cleared.
 */
package feature.catalogue.callbacks;

import android.view.View;

import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final MyCatalogueActivity activity;

    public DismissDialogClickListener(MyCatalogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.shareDialog != null)
            activity.shareDialog.dismiss();
    }
}
