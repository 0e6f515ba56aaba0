package app.pushalert;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final androidx.appcompat.app.AlertDialog dialog;

    public DismissClickListener(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Closes the dialog only. Push mode and the activity are left untouched.
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
