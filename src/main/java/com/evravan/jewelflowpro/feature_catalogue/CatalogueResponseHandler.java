/*
 * Handles the server reply to a catalogue request. It parses the JSON and, when ack is "1", shows
 * a non-cancelable alert carrying the server's msg; otherwise it toasts the server's err text. A
 * reply that fails to parse or lacks a key, and any network error, all end in the same generic
 * something-went-wrong toast.
 */
package com.evravan.jewelflowpro.feature_catalogue;

import app.dialogs2.JfAlertDialog;
import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;

import db.ApiClient;

import org.json.JSONObject;

public final class CatalogueResponseHandler implements ApiClient.ApiCallback {

    public final MyCatalogueActivity activity;

    public CatalogueResponseHandler(MyCatalogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // Only the exact string "1" counts as success. A missing ack, msg or err key throws
            // and is caught below.
            if (obj.getString("ack").equals("1")) {
                JfAlertDialog alert = JfAlertDialog.create(activity);
                alert.setTitle("", false);
                alert.setMessage(obj.getString("msg"), true);
                alert.setPositiveText("OK");
                alert.cancelable = Boolean.FALSE;
                alert.dismissListener = new CatalogueDismissListener();
                alert.show();
            } else {
                ToastHelper.showToast(activity, 0, obj.getString("err"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastHelper.showToast(activity, 0, activity.getString(R.string.something_went_wrong));
        }
    }

    @Override
    public final void onError(VolleyError error) {
        ToastHelper.showToast(activity, 0, activity.getString(R.string.something_went_wrong));
    }
}
