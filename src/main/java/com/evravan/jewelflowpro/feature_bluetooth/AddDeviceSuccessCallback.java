package com.evravan.jewelflowpro.feature_bluetooth;

import app.bluetooth.BluetoothManager;
import androidx.core.util.Consumer;
import app.dialogs2.JfAlertDialog;
import app.models.ScannerDevice;
import app.models.ScanEntry;

  /**
   * Runs after the server accepted a new device name.
   */
  public final class AddDeviceSuccessCallback  implements Consumer<String> {
        public final DeviceNameListener callerActivity;
        public final  String deviceInfo;
        public final ScanEntry scannerItem;
        public final  int position;
    public final JfAlertDialog alertCallback;

    public AddDeviceSuccessCallback(DeviceNameListener deviceNameListener, String name, ScanEntry scannerItem, int position, JfAlertDialog callback) {
        this.callerActivity = deviceNameListener;
        this.deviceInfo = name;
        this.scannerItem = scannerItem;
        this.position = position;
        this.alertCallback = callback;
    }

    @Override
    public final void accept(String obj) {
        String str = obj;
        BluetoothScannerActivity callbackactivity = this.callerActivity.activity;
        callbackactivity.deviceArrayList.add(new ScannerDevice(this.deviceInfo, this.scannerItem.address));
        ScanEntry deviceItem = this.scannerItem;
        deviceItem.serviceName = this.deviceInfo;
        deviceItem.isKnown = true;
        callbackactivity.deviceAdapter.notifyItemChanged(this.position);
        BluetoothManager bleScanner = callbackactivity.bleScanner;
        bleScanner.connectDevice(deviceItem.device);
        this.alertCallback.dismiss();
    }
}
