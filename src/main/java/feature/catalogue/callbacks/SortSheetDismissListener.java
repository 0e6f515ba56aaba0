package feature.catalogue.callbacks;

import android.content.DialogInterface;

import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;

/**
 * Drops the activity's references to a catalogue's options sheet once it closes.
 */
public final class SortSheetDismissListener implements DialogInterface.OnDismissListener {
    public final MyCatalogueActivity activity;

    public SortSheetDismissListener(MyCatalogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.bottomSheetDialog = null;
        activity.bottomSheetBehavior = null;
    }
}
