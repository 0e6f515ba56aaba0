/*
 * Click handler that closes the AlertDialog passed in at construction, dismissing it on every
 * click of the view it is attached to.
 */
package app.account.callbacks;

import android.view.View;

/**
 * Dismisses the given dialog when clicked.
 */
public final class DialogDismissClickListener implements View.OnClickListener {

    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogDismissClickListener(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
