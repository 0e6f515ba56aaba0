package com.evravan.jewelflowpro.feature_bluetooth;

import app.dialogs2.ToastHelper;

/**
 * Shows a toast for a connection change of the named device. The values are fixed at construction,
 * so a later run reports the state captured then.
 */
public final class ConnectionStatusRunnable implements Runnable
{
    public final BluetoothScannerActivity activity;
    public final boolean connected;
    public final String deviceName;

    public ConnectionStatusRunnable(BluetoothScannerActivity bluetoothScannerActivity, boolean connected, String deviceName) {
        this.activity = bluetoothScannerActivity;
        this.connected = connected;
        this.deviceName = deviceName;
    }

    @Override
    public final void run() {
        boolean isConnected = this.connected;
        String name = this.deviceName;
        BluetoothScannerActivity bluetoothScannerActivity = this.activity;
        if (isConnected) {
            ToastHelper.showToast(bluetoothScannerActivity, 1, name + " is connected");
        } else {
            ToastHelper.showToast(bluetoothScannerActivity, 1, name + " is disconnected");
        }
    }
}
