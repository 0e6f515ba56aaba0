package com.evravan.jewelflowpro.feature_bluetooth;

import app.bluetooth.BluetoothManager;
import app.callbacks.ResultCallback;
import app.dialogs2.JfAlertDialog;
import app.models.ScannerDevice;
import app.models.ScannerItem;

  /**
   * Runs after the server accepted a new device name.
   */
  public final class AddDeviceSuccessCallback  implements ResultCallback {
        public final DeviceNameListener callerActivity;
        public final  String deviceInfo;
        public final ScannerItem scannerItem;
        public final  int position;
    public final JfAlertDialog alertCallback;

    public AddDeviceSuccessCallback(DeviceNameListener deviceNameListener, String name, ScannerItem scannerItem, int position, JfAlertDialog callback) {
        this.callerActivity = deviceNameListener;
        this.deviceInfo = name;
        this.scannerItem = scannerItem;
        this.position = position;
        this.alertCallback = callback;
    }

    @Override
    public final void onResult(Object obj) {
        String str = (String) obj;
        BluetoothScannerActivity callbackactivity = this.callerActivity.activity;
        callbackactivity.deviceArrayList.add(new ScannerDevice(this.deviceInfo, this.scannerItem.address));
        ScannerItem deviceItem = this.scannerItem;
        deviceItem.deviceName = this.deviceInfo;
        deviceItem.registered = true;
        callbackactivity.deviceAdapter.notifyItemChanged(this.position);
        BluetoothManager bleScanner = callbackactivity.bleScanner;
        bleScanner.connectDevice(deviceItem.device);
        this.alertCallback.dismiss();
    }
}
