package cart;

import android.content.DialogInterface;

/** "Close" button of a prompt: closes the prompt. */
public final class CloseClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
