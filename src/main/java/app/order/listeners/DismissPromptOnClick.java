/*
 * Keeps a single AlertDialog reference from construction and dismisses that dialog on each click
 * of the attached view.
 */
package app.order.listeners;

import android.app.AlertDialog;
import android.view.View;

/**
 * Click listener: dismiss an AlertDialog.
 */
public final class DismissPromptOnClick implements View.OnClickListener {

    public final AlertDialog dialog;

    public DismissPromptOnClick(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
