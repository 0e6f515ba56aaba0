/*
 * Click handler that only closes the alert dialog it was built with, so any reaction to the close
 * must be set on the dialog itself.
 */
package app.account.callbacks;

import android.app.AlertDialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissDialogClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
