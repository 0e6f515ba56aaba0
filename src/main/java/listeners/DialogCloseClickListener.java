/*
 * Dismisses the AlertDialog given at construction when the bound view is clicked; the clicked view
 * itself is not used.
 */
package listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/** Close icon of a dialog: dismisses it. */
public final class DialogCloseClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public DialogCloseClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
