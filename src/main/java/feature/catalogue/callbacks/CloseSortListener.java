package feature.catalogue.callbacks;

import android.view.View;

import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;

/**
 * Close icon of a catalogue's options sheet: dismisses the sheet the activity holds.
 */
public final class CloseSortListener implements View.OnClickListener {
    public final MyCatalogueActivity activity;

    public CloseSortListener(MyCatalogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.bottomSheetDialog != null)
            activity.bottomSheetDialog.dismiss();
    }
}
