/*
 * Reacts to the server reply for a cancel-order request on the tracking screen. An ack of "1"
 * shows the optional "msg" toast and finishes the screen with the "cancel_order" action, and an
 * "error" key shows its text.
 */
package app.kam.listeners;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;

import app.dialogs2.ToastHelper;

import db.ApiClient;

import org.json.JSONObject;

public final class CancelOrderResponseListener implements ApiClient.ApiCallback {

    public final KamOrderTrackingActivity activity;

    public CancelOrderResponseListener(KamOrderTrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String result) {
        JSONObject object;
        KamOrderTrackingActivity a = activity;

        try {
            object = new JSONObject(result);

            if (object.has("ack") && object.getString("ack").equals("1")) {
                if (object.has("msg")) {
                    ToastHelper.showToast(a, 1, object.getString("msg"));
                }
                a.finishWithAction("cancel_order");
            }

            // This runs even after ack "1", so both toasts can appear together; a reply that is
            // not JSON ends in the catch below and is only printed.
            if (object.has("error")) {
                ToastHelper.showToast(a, 1, object.getString("error"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
