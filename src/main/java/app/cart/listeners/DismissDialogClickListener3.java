/*
 * Dismisses the AlertDialog passed to its constructor whenever the view it listens on is clicked.
 * It does nothing else.
 */
package app.cart.listeners;

import android.app.AlertDialog;
import android.view.View;

public final class DismissDialogClickListener3 implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissDialogClickListener3(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
