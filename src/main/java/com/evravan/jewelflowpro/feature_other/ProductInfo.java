/*
 * Positive-button listener of ScanCodeActivity's camera rationale dialog. It closes the dialog
 * before the system prompt appears, and the permission result returns to the activity under its
 * cameraPermissionRequestCode.
 */
package com.evravan.jewelflowpro.feature_other;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/** "Allow access" of the camera rationale: asks for the camera permission. */
public final class ProductInfo implements DialogInterface.OnClickListener {
    public final ScanCodeActivity activity;

    public ProductInfo(ScanCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.CAMERA},
                activity.cameraPermissionRequestCode);
    }
}
