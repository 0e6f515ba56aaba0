package app.cart5;

import android.view.View;

import android.content.DialogInterface;

/** Closes a dialog of the cart list (the remark editor's close icon and Cancel button). */
public final class DialogCloseListener implements View.OnClickListener {
    public final DialogInterface dialog;

    public DialogCloseListener(DialogInterface dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
