package com.evravan.jewelflowpro.feature_bluetooth;

import androidx.core.app.ActivityCompat;
import android.location.LocationManager;
import androidx.core.location.LocationManagerCompat;

import android.content.DialogInterface;
import android.os.Build;

/**
 * Positive button of the location permission dialog shown below API 31.
 */
public final class LocationPermissionListener implements DialogInterface.OnClickListener
{
    public final BluetoothScannerActivity optionsPickerView;

    public LocationPermissionListener(BluetoothScannerActivity bluetoothScannerActivity) {
        this.optionsPickerView = bluetoothScannerActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int defaultCode = BluetoothScannerActivity.DEFAULT_CODE;
        BluetoothScannerActivity bluetoothScannerActivity = this.optionsPickerView;
        // If LocationChecker.isLocationEnabled holds, the user is sent to app settings. Otherwise
        // fine and coarse location are requested with code 102, as they also are below API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (LocationManagerCompat.isLocationEnabled((LocationManager) bluetoothScannerActivity.getSystemService(android.content.Context.LOCATION_SERVICE))) {
                bluetoothScannerActivity.openAppSettings(bluetoothScannerActivity);
            } else {
                ActivityCompat.requestPermissions(bluetoothScannerActivity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 102);
            }
        } else {
            ActivityCompat.requestPermissions(bluetoothScannerActivity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 102);
        }
    }
}
