/*
 * Handles a server reply on MyCatalogueActivity. When ack is "1", the msg text is shown in a
 * dialog that cannot be cancelled, and dismissing it calls reload, so the list is cleared and
 * fetched again from page zero. Other replies show the error field as a toast. A body that is not
 * JSON or lacks a key, and a network failure, show the generic error string.
 */
package com.evravan.jewelflowpro.feature_catalogue;

import app.dialogs2.JfAlertDialog;
import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;

import db.ApiClient;

import org.json.JSONObject;

public final class MyCatalogueResponseListener implements ApiClient.ApiCallback {
    public final MyCatalogueActivity activity;

    public MyCatalogueResponseListener(MyCatalogueActivity myCatalogueActivity) {
        this.activity = myCatalogueActivity;
    }

    @Override 
    public final void onStart() {
    }

    @Override 
    public final void onSuccess(String str) {
        MyCatalogueActivity myCatalogueActivity = this.activity;
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (jSONObject.getString("ack").equals("1")) {
                JfAlertDialog create = JfAlertDialog.create(myCatalogueActivity);
                create.setTitle("", false);
                create.setMessage(jSONObject.getString("msg"), true);
                create.setPositiveText("OK");
                create.cancelable = Boolean.FALSE;
                create.dismissListener = new JfAlertDialog.DismissListener() {
                    @Override
                    public final void onDismiss() {
                        // Reloads directly, unlike the add flow, which sets
                        // AppState.isAdvancedFilter and lets onResume reload.
                        MyCatalogueResponseListener.this.activity.reload();
                    }
                };
                create.show();
                return;
            }
            ToastHelper.showToast(myCatalogueActivity, 0, jSONObject.getString("error"));
        } catch (Exception e2) {
            e2.printStackTrace();
            ToastHelper.showToast(myCatalogueActivity, 0, myCatalogueActivity.getString(R.string.error));
        }
    }

    @Override 
    public final void onError(VolleyError volleyError) {
        ToastHelper.showToast(this.activity, 0, activity.getString(R.string.error));
    }
}
