package app.pushalert;

import android.view.View;

public final class DismissOnlyClickListener implements View.OnClickListener {

    public final androidx.appcompat.app.b_2 dialog;

    public DismissOnlyClickListener(androidx.appcompat.app.b_2 dialog) {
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
