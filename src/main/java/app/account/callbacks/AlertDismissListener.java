/*
 * Click handler that closes one AlertDialog: the dialog is captured when the listener is built and
 * dismissed each time the view it is attached to is clicked.
 */
package app.account.callbacks;

import androidx.appcompat.app.AlertDialog;
import android.view.View;

/**
 * A generic callback that dismisses an AlertDialog.
 */
public final class AlertDismissListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public AlertDismissListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
