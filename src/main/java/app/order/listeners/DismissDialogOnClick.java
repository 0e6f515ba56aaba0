/*
 * Dismisses the AlertDialog passed to the constructor whenever the view it is attached to is
 * clicked, and keeps no other state.
 */
package app.order.listeners;

import android.app.AlertDialog;
import android.view.View;

public final class DismissDialogOnClick implements View.OnClickListener {

    public final AlertDialog dialog;

    public DismissDialogOnClick(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
