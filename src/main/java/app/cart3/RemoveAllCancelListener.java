package app.cart3;

import android.content.DialogInterface;

/** Cancel button of the remove-all prompt: closes the prompt. */
public final class RemoveAllCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
