package com.evravan.jewelflowpro.feature_other;

import android.content.DialogInterface;

/** "Close" of the camera rationale: the scanner cannot work, so the screen closes. */
public final class CancelPermissionListener implements DialogInterface.OnClickListener {
    public final ScanCodeActivity activity;

    public CancelPermissionListener(ScanCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
