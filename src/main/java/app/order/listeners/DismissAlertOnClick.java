/*
 * Holds one AlertDialog from construction and calls its dismiss method each time the attached view
 * is clicked, with no other state.
 */
package app.order.listeners;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click listener: dismiss an AlertDialog.
 */
public final class DismissAlertOnClick implements View.OnClickListener {

    public final AlertDialog dialog;

    public DismissAlertOnClick(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
