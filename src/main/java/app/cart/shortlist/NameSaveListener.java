/*
 * Checks the list-name dialog's input. A name that is empty after trimming keeps the dialog open
 * and shows a toast, and any other input closes it.
 */
package app.cart.shortlist;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evravan.jewelflowpro.R;

import app.dialogs2.ToastHelper;

/** Save button of the list-name dialog: asks for a name, then closes the dialog. */
public final class NameSaveListener implements View.OnClickListener {
    public final CartShortlistFragment.ShortlistNameDialog nameDialog;
    public final Activity activity;
    public final AlertDialog alert;

    public NameSaveListener(CartShortlistFragment.ShortlistNameDialog nameDialog, Activity activity, AlertDialog alert) {
        this.nameDialog = nameDialog;
        this.activity = activity;
        this.alert = alert;
    }

    @Override
    public void onClick(View view) {
        // Trimming makes a name made only of spaces count as empty.
        if (nameDialog.nameInput.getText().toString().trim().isEmpty()) {
            ToastHelper.showToast(activity, 0, activity.getString(R.string.enter_list_name));
            return;
        }
        // The dialog closes only after the check passes.
        alert.dismiss();
    }
}
