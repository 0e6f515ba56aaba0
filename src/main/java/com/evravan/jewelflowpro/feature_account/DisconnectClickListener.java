/*
 * Click handler for the account screen's Bluetooth device control. When AppState's isDeleted flag
 * is set, it asks "disconnect the device?" in a JfAlertDialog and hands the answer to
 * DisconnectConfirmListener. Otherwise it opens BluetoothScannerActivity straight away.
 */
package com.evravan.jewelflowpro.feature_account;

import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;
import app.helpers.AppUtils;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_bluetooth.BluetoothScannerActivity;

public final class DisconnectClickListener implements View.OnClickListener {
    /**
     * Kept so DisconnectConfirmListener can reach the account activity through this listener.
     */
    public final MyAccountActivityNew accountActivity;

    public DisconnectClickListener(MyAccountActivityNew accountActivity) {
        this.accountActivity = accountActivity;
    }

    @Override
    public void onClick(View view) {
        if(AppState.getInstance().isDeleted) {
            JfAlertDialog alertDialog = JfAlertDialog.create(this.accountActivity.activity);
            alertDialog.setMessage("Are you sure you want to disconnect the device?", true);
            alertDialog.setPositiveText("Yes");
            alertDialog.setNegativeText("No", true);
            alertDialog.showClose = Boolean.FALSE;
            alertDialog.setButtonColors(AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor("btn_primary_foreground_color"), AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor("btn_primary_foreground_color"));
            alertDialog.iconType = 1;
            // The confirm listener receives this click listener, not the activity, and reaches the
            // activity through accountActivity. All dialog options are set before show() is
            // called.
            alertDialog.buttonListener = new DisconnectConfirmListener(this);
            alertDialog.show();
        } else {
            this.accountActivity.startActivity(new Intent(this.accountActivity, BluetoothScannerActivity.class));
        }

    }
}
