/*
 * Dialog button handler that only dismisses the dialog, whichever button fired it.
 */
package adapter;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
