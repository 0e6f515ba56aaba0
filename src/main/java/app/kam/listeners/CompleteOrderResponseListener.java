/*
 * Handles the reply to a complete-order request for the tracking screen. An ack of "1" toasts the
 * optional message and finishes the screen with the "complete_order" action, and an "error" field
 * becomes a toast.
 */
package app.kam.listeners;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;

import app.dialogs2.ToastHelper;

import db.ApiClient;

import org.json.JSONObject;

public final class CompleteOrderResponseListener implements ApiClient.ApiCallback {

    public final KamOrderTrackingActivity activity;

    public CompleteOrderResponseListener(KamOrderTrackingActivity activity) {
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
                a.finishWithAction("complete_order");
            }

            // This is independent of the ack branch, so a reply holding ack "1" and an error shows
            // both texts; parse failures are swallowed by the catch.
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
