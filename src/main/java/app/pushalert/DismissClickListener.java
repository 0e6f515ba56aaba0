/*
 * Click handler that only dismisses the DialogInterface it was given. It accepts any dialog type
 * and leaves the activity open.
 */
package app.pushalert;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    public final android.content.DialogInterface dialog;

    public DismissClickListener(android.content.DialogInterface dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
