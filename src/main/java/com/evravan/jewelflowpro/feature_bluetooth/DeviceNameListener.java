package com.evravan.jewelflowpro.feature_bluetooth;

import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.LoaderDialog;
import app.lifecycle.CompanyConfig;
import app.models.ScanEntry;

import db.ApiClient;

import java.util.HashMap;

/**
 * Input handler for the dialog that names a scanned device before registering it.
 */
public final class DeviceNameListener implements JfAlertDialog.InputListener
{
    public final BluetoothScannerActivity activity;
    public final ScanEntry device;
    public final int position;
    public final JfAlertDialog callback;

    public DeviceNameListener(BluetoothScannerActivity bluetoothScannerActivity, ScanEntry scannerItem, int position, JfAlertDialog jfAlertDialog) {
        this.activity = bluetoothScannerActivity;
        this.device = scannerItem;
        this.position = position;
        this.callback = jfAlertDialog;
    }

    @Override
    public final void onPositiveInput(String name) {
        // An empty name is rejected inside the dialog without a request; a name of only spaces is
        // not empty and is sent.
        if (!name.isEmpty()) {
            LoaderDialog.getInstance().showLoader(this.activity);
            ScanEntry scannerItem = this.device;
            String address = scannerItem.address;
            int itemPosition = this.position;
            AddDeviceSuccessCallback successCallback = new AddDeviceSuccessCallback(this, name, scannerItem, itemPosition, this.callback);
            AddDeviceErrorCallback errorCallback = new AddDeviceErrorCallback(this, this.callback);
            int defaultCode = BluetoothScannerActivity.DEFAULT_CODE;
            String url = this.activity.apiEndpoints.baseUrl +
                    this.activity.apiEndpoints.apiPath +
                    "BleScanner/add_ble_scanner";
            HashMap<String, String> params = new HashMap<>();
            params.put("company_code", CompanyConfig.getCompanyCode());
            params.put("device_name", name);
            // The BLE address serves as the Android device id; the iOS id is sent empty.
            params.put("android_udid", address);
            params.put("ios_udid", "");
            params.put("user_id", AppState.getInstance().orderNote);
            ApiClient.sendRequest(this.activity, url, params, false, "BluetoothScannerActivity", "add_ble_scanner",
                    new AddDeviceResponseListener(this.activity, successCallback, errorCallback));
            return;
        }
        this.callback.showError("Device name cannot be blank");
    }

    @Override
    public final void onNegativeInput(String input) {
        this.callback.dismiss();
    }
}
