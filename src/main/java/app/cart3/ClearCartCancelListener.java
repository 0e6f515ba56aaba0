package app.cart3;

import android.content.DialogInterface;

/** Cancel button of the clear-cart prompt: closes the prompt. */
public final class ClearCartCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
