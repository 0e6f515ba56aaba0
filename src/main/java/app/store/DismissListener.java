package app.store;

import android.content.DialogInterface;

import com.evravan.jewelflowpro.feature_store.StoreLocationBottomSheetActivity;

/** Store locator: the activity only hosts the sheet, so a dismissed sheet closes the activity. */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final StoreLocationBottomSheetActivity activity;

    public DismissListener(StoreLocationBottomSheetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
