/*
 * Handles the server reply to a new-catalogue request made from AddCatalogueActivity. When ack is
 * "1", the server's msg is shown in a dialog that cannot be cancelled. Dismissing that dialog sets
 * AppState.isAdvancedFilter and closes the activity, and MyCatalogueActivity.onResume reads the
 * flag to reload its list. Any other ack puts the error text on the name field, focuses it and
 * shows it as a toast.
 */
package com.evravan.jewelflowpro.feature_catalogue;

import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;

import db.ApiClient;

import org.json.JSONObject;

public final class AddCatalogueResponseListener implements ApiClient.ApiCallback {
    public final AddCatalogueActivity activity;

    public AddCatalogueResponseListener(AddCatalogueActivity addCatalogueActivity) {
        this.activity = addCatalogueActivity;
    }

    @Override 
    public final void onStart() {
    }

    @Override 
    public final void onSuccess(String str) {
        AddCatalogueActivity addCatalogueActivity = this.activity;
        try {
            JSONObject jSONObject = new JSONObject(str);
            // ack is compared as a string, so a reply without an ack key throws and ends in the
            // generic error toast in the catch block.
            if (jSONObject.getString("ack").equals("1")) {
                JfAlertDialog create = JfAlertDialog.create(addCatalogueActivity);
                create.setTitle("", false);
                create.setMessage(jSONObject.getString("msg"), true);
                create.setPositiveText(addCatalogueActivity.getString(R.string.ok));
                create.cancelable = Boolean.FALSE;
                create.dismissListener = new JfAlertDialog.DismissListener() {
                    @Override
                    public final void onDismiss() {
                        // Set before finish so the flag is already true when the previous screen
                        // resumes.
                        AppState.getInstance().isAdvancedFilter = true;
                        AddCatalogueResponseListener.this.activity.finish();
                    }
                };
                create.show();
                return;
            }
            addCatalogueActivity.nameInput.editText.setError(jSONObject.getString("error"));
            addCatalogueActivity.nameInput.editText.requestFocus();
            ToastHelper.showToast(addCatalogueActivity, 0, jSONObject.getString("error"));
        } catch (Exception e2) {
            e2.printStackTrace();
            ToastHelper.showToast(addCatalogueActivity, 0, addCatalogueActivity.getString(R.string.error));
        }
    }

    @Override 
    public final void onError(VolleyError volleyError) {
        ToastHelper.showToast(this.activity, 0, activity.getString(R.string.error));
    }
}
