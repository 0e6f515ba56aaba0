/*
 * Carries out a confirmed device disconnect. Yes disconnects and clears the shared GATT connection
 * in AppUtils.primaryGatt, records the disconnect in SessionPrefs, and opens
 * BluetoothScannerActivity. No does nothing.
 */
package com.evravan.jewelflowpro.feature_account;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;

import app.bluetooth.BluetoothManager;
import app.dialogs2.JfAlertDialog;
import app.helpers.AppUtils;
import app.prefs.SessionPrefs;

import com.evravan.jewelflowpro.feature_bluetooth.BluetoothScannerActivity;

public final class DisconnectConfirmListener implements JfAlertDialog.ButtonListener {
    public DisconnectConfirmListener(DisconnectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPositive() {
        BluetoothManager manager = new BluetoothManager(this.clickListener.accountActivity.activity);
        BluetoothGatt gatt = AppUtils.primaryGatt;
        // The null check lets Yes work when no connection is held; the preference and the scanner
        // screen still follow. The field is cleared so later code finds no connection.
        if(gatt != null) {
            gatt.disconnect();
            AppUtils.primaryGatt = null;
        }

        // The disconnect is recorded as true whether or not a GATT connection was present.
        SessionPrefs.setBleDisconnect(this.clickListener.accountActivity.activity, true);
        this.clickListener.accountActivity.startActivity(new Intent(this.clickListener.accountActivity, BluetoothScannerActivity.class));
    }

    @Override
    public void onNegative() {
    }

    public final DisconnectClickListener clickListener;
}
