package com.evravan.jewelflowpro.feature_bluetooth;

import android.content.DialogInterface;

/**
 * Goes through openAppSettings so the trip is flagged and onResume re-checks permissions on
 * return.
 */
public  final class OpenSettingsListener implements DialogInterface.OnClickListener {
        public final BluetoothScannerActivity activity;

        public OpenSettingsListener(BluetoothScannerActivity bluetoothScannerActivity) {
            this.activity = bluetoothScannerActivity;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            BluetoothScannerActivity bluetoothScannerActivity = this.activity;
            bluetoothScannerActivity.openAppSettings(bluetoothScannerActivity);
        }
}
