package com.evravan.jewelflowpro.feature_bluetooth;

import android.content.DialogInterface;

/**
 * Closes the dialog only; the activity stays open.
 */
public  final class DismissListener implements DialogInterface.OnClickListener
{
    public DismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
