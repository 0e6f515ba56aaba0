/*
 * Closes the given framework AlertDialog when its view is clicked; CallUsListener attaches it to
 * the OK button.
 */
package app.lead.listeners;

import android.app.AlertDialog;
import android.view.View;

public final class DismissListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DismissListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
