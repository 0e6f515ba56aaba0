/*
 * Validates and saves the company code, server and folder from the network-settings dialog. Fields
 * are checked in that order, and the first blank one gets an error and focus while the dialog
 * stays open. Once all are filled, the values go into the global-data preferences, the logged-out
 * view is shown when cartCount is "1", and the dialog closes with a toast.
 */
package app.account.callbacks;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import app.util.Dispatcher;

import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;

/**
 * Called when the user taps "Save" in the network-settings dialog.
 * Validates required fields, persists values to SharedPreferences,
 * and shows the logged-out view when the user is logged in.
 */
public final class SettingsSaveListener implements View.OnClickListener {

    public final MyAccountActivityNew activity;
    public final EditText companyCodeField;
    public final EditText serverField;
    public final EditText folderField;
    public final AlertDialog dialog;

    public SettingsSaveListener(MyAccountActivityNew activity, EditText companyCodeField,
                                EditText serverField, EditText folderField, AlertDialog dialog) {
        this.activity = activity;
        this.companyCodeField = companyCodeField;
        this.serverField = serverField;
        this.folderField = folderField;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Only the first failing field is flagged per tap; later fields are not checked until the
        // earlier ones pass.
        if (Dispatcher.isTextEmpty(companyCodeField)) {
            companyCodeField.setError(activity.getString(2131952641));
            companyCodeField.requestFocus();
        } else if (serverField.getText().toString().trim().isEmpty()) {
            serverField.setError(activity.getString(2131952655));
            serverField.requestFocus();
        } else if (folderField.getText().toString().trim().isEmpty()) {
            folderField.setError(activity.getString(2131952661));
            folderField.requestFocus();
        } else {
            // Uppercased here and trimmed when stored, so " ab1 " is saved as "AB1".
            String companyCode = companyCodeField.getText().toString().toUpperCase();
            String server = serverField.getText().toString();
            String folder = folderField.getText().toString();

            SharedPreferences.Editor editor = activity.getSharedPreferences(
                    "jewelflow_global_data", 0).edit();
            if (editor != null) {
                editor.putString("key_server", server.trim());
                editor.putString("key_folder", folder.trim());
                editor.putString("key_company_code", companyCode.trim());
                // commit writes synchronously, so the values are stored before the view change
                // below.
                editor.commit();
            }

            // cartCount must be non-null here or equalsIgnoreCase throws.
            if (AppState.getInstance().cartCount.equalsIgnoreCase("1")) {
                MyAccountActivityNew.showLoggedOutView(activity);
            }

            dialog.dismiss();
            ToastHelper.showToast(activity, 1, activity.getString(2131952664));
        }
    }
}
