/*
 * Clears the activity's shareDialog reference when that dialog is dismissed, so later null checks
 * on shareDialog see that no share dialog is open.
 */
package feature.catalogue.callbacks;

import android.content.DialogInterface;

import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final MyCatalogueActivity activity;

    public DialogDismissListener(MyCatalogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        activity.shareDialog = null;
    }
}
