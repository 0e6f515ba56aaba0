package com.evravan.jewelflowpro.feature_bluetooth;

import android.content.DialogInterface;

 /**
  * Used when the Nearby devices permission is missing. Closing the dialog also ends the activity,
  * since nothing can be scanned.
  */
 public final class CloseActivityListener implements DialogInterface.OnClickListener {
        public final BluetoothScannerActivity activity;

        public CloseActivityListener(BluetoothScannerActivity bluetoothScannerActivity) {
            this.activity = bluetoothScannerActivity;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            this.activity.finish();
        }
}
