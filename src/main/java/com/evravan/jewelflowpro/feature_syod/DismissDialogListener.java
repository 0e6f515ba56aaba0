/*
 * Closes whichever dialog it is attached to; DeleteItemClickListener uses it for its No button.
 */
package com.evravan.jewelflowpro.feature_syod;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
