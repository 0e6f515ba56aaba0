/*
 * Closes the AlertDialog given at construction when the view it is attached to is clicked. It
 * keeps no other state.
 */
package app.cart.listeners;

import android.app.AlertDialog;
import android.view.View;

public final class DismissDialogClickListener2 implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissDialogClickListener2(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
