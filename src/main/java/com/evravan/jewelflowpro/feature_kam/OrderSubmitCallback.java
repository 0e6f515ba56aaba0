/*
 * Handles the reply to the order completion request, and dismisses the loader first on both
 * success and error. The body is parsed as JSON: an ack of "1" shows the msg text in a
 * non-cancelable alert whose dismissal goes to OrderSubmitDismissListener; any other ack shows the
 * error text as a toast.
 */
package com.evravan.jewelflowpro.feature_kam;

import app.dialogs2.JfAlertDialog;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import db.ApiClient;

public final class OrderSubmitCallback implements ApiClient.ApiCallback {

    public final KamCompleteOrder order;

    public OrderSubmitCallback(KamCompleteOrder order) {
        this.order = order;
    }

    @Override
    public void onStart() {
        // No-op
    }

    @Override
    public void onSuccess(String str) {
        LoaderDialog.getInstance().dismiss(order);
        try {

            JSONObject jsonObject = new JSONObject(str);
            // Both ack and msg must be present even on failure; a missing key throws
            // JSONException, which is only printed, so nothing is shown.
            String ack = jsonObject.getString("ack");
            String msg = jsonObject.getString("msg");
            if (ack.equals("1")) {
                final JfAlertDialog jfAlertDialog = JfAlertDialog.create(order);
                jfAlertDialog.setTitle("", false);
                jfAlertDialog.setMessage(msg, true);
                jfAlertDialog.setPositiveText("OK");
                jfAlertDialog.cancelable = Boolean.FALSE;
                jfAlertDialog.dismissListener =
                        new OrderSubmitDismissListener(OrderSubmitCallback.this);
                jfAlertDialog.show();
            } else {
                String error = jsonObject.getString("error");
                ToastHelper.showToast(
                        order,
                        1,
                        error
                );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        LoaderDialog.getInstance().dismiss(order);
    }
}
