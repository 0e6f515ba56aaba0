package app.store;

import android.view.View;

import com.evravan.jewelflowpro.feature_store.StoreLocationBottomSheetActivity;

/** Store locator: the close button dismisses the sheet (DismissListener then leaves the screen). */
public final class CloseClickListener implements View.OnClickListener {
    public final StoreLocationBottomSheetActivity activity;

    public CloseClickListener(StoreLocationBottomSheetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.bottomSheetDialog.dismiss();
    }
}
