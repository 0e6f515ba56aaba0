package app.account.callbacks;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;

import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;

/**
 * Called when the user confirms in the dialog.
 * Clears the global shared data, shows the logged-out view when the user is
 * logged in, and dismisses the dialog.
 */
public final class LogoutConfirmListener implements View.OnClickListener {

    public final MyAccountActivityNew activity;
    public final AlertDialog confirmDialog;

    public LogoutConfirmListener(MyAccountActivityNew activity, AlertDialog dialog) {
        this.activity = activity;
        this.confirmDialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(
                "jewelflow_global_data", 0).edit();
        if (editor != null) {
            editor.clear();
            editor.commit();
        }

        if (AppState.getInstance().cartCount.equalsIgnoreCase("1")) {
            MyAccountActivityNew.showLoggedOutView(activity);
        }

        confirmDialog.dismiss();
        ToastHelper.showToast(activity, 1, activity.getString(2131952664));
    }
}
