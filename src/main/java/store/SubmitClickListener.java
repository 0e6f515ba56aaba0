package store;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evravan.jewelflowpro.feature_store.StoreLocationBottomSheetActivity;

/**
 * Store locator submit: with a state, city or pincode given, opens the store list for them;
 * with nothing given, searches by the device location (asking for the location permission first;
 * the activity's onRequestPermissionsResult then starts the search).
 */
public final class SubmitClickListener implements View.OnClickListener {
    public static final int LOCATION_REQUEST_CODE = 101;
    public final StoreLocationBottomSheetActivity activity;

    public SubmitClickListener(StoreLocationBottomSheetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean noState = activity.selectedStateId.isEmpty() || activity.selectedStateId.equals("0");
        boolean noPincode = activity.pincodeField.getText() == null || activity.pincodeField.getText().toString().trim().isEmpty();
        if (!noState || !noPincode) {
            StoreLocationBottomSheetActivity.openStoreListing(activity);
            return;
        }
        for (String permission : StoreLocationBottomSheetActivity.LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                activity.requestLocation();
                return;
            }
        }
        ActivityCompat.requestPermissions(activity, StoreLocationBottomSheetActivity.LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE);
    }
}
