package app.pushalert;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final androidx.appcompat.app.b_2 dialog;

    public DismissClickListener(androidx.appcompat.app.b_2 dialog) {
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
