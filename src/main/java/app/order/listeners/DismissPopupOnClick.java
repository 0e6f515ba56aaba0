/*
 * Binds one AlertDialog at construction and calls dismiss on it on each click of the attached
 * view, with no checks or other state.
 */
package app.order.listeners;

import android.app.AlertDialog;
import android.view.View;

// Dismisses an AlertDialog on click.
public final class DismissPopupOnClick
        implements View.OnClickListener {

    public final AlertDialog dialog;

    public DismissPopupOnClick(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
