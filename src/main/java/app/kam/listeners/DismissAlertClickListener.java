/*
 * A click handler that dismisses its AlertDialog and has no other effect.
 */
package app.kam.listeners;

import android.app.AlertDialog;
import android.view.View;

public final class DismissAlertClickListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public DismissAlertClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
