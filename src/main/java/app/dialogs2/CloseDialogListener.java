/*
 * Dialog button handler that just dismisses the dialog whose button was clicked.
 */
package app.dialogs2;

import android.content.DialogInterface;

public final class CloseDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
