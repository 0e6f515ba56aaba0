/*
 * Handles the server reply to an accept-order request on the tracking screen. When ack is "1" it
 * shows any "msg" and closes the screen with the "accept_order" action, and any "error" field is
 * shown as a toast.
 */
package app.kam.listeners;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;

import app.dialogs2.ToastHelper;

import db.ApiClient;

import org.json.JSONObject;

public final class AcceptOrderResponseListener implements ApiClient.ApiCallback {

    public final KamOrderTrackingActivity activity;

    public AcceptOrderResponseListener(KamOrderTrackingActivity activity) {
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
                a.finishWithAction("accept_order");
            }

            // This is checked apart from ack, so a reply carrying both ack "1" and an error shows
            // two toasts.
            if (object.has("error")) {
                ToastHelper.showToast(a, 1, object.getString("error"));
            }

        } catch (Exception e) {
            // A reply that is not valid JSON, or an ack that getString cannot read, is only logged
            // here and changes nothing on screen.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
