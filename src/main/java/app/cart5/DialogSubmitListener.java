/*
 * Submit handler of the fragment's one-field input dialog. It keeps the input dialog, activity and
 * AlertDialog it was built with, and a tap dismisses that AlertDialog.
 */
package app.cart5;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/** Submit button of the fragment's one-field input dialog: closes it. */
public final class DialogSubmitListener implements View.OnClickListener {
    public final CartShortlistFragment.InputDialog inputDialog;
    public final Activity activity;
    public final AlertDialog alert;

    public DialogSubmitListener(CartShortlistFragment.InputDialog inputDialog, Activity activity, AlertDialog alert) {
        this.inputDialog = inputDialog;
        this.activity = activity;
        this.alert = alert;
    }

    @Override
    public void onClick(View view) {
        alert.dismiss();
    }
}
