/*
 * Handles the reply to a request from the tracking screen. On ack "1" it toasts the "success" text
 * and restarts KamOrderTrackingActivity for the same order; any other ack toasts the "error" text.
 * Malformed replies and transport errors both end in the same generic toast.
 */
package app.kam.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;

import db.ApiClient;

import org.json.JSONObject;

public final class OrderTrackingResponseListener implements ApiClient.ApiCallback {

    public final KamOrderTrackingActivity activity;

    public OrderTrackingResponseListener(KamOrderTrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String result) {
        KamOrderTrackingActivity a = activity;
        try {
            JSONObject obj = new JSONObject(result);
            // A reply with no ack key shows nothing at all.
            if (obj.has("ack")) {
                if (obj.getString("ack").equals("1")) {
                    // The toast text comes from "success" here, whereas the accept and cancel
                    // handlers read "msg"; a missing key throws and ends in the catch's generic
                    // toast.
                    Toast.makeText(a, obj.getString("success"), Toast.LENGTH_SHORT).show();
                    Intent loginIntent = new Intent(a, KamOrderTrackingActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes every activity in the task before
                    // the new tracking screen starts. NO_ANIMATION hides the swap. The new screen
                    // loads the same order afresh (GET_DATA).
                    loginIntent.putExtra("mode", "GET_DATA").putExtra("order_id", a.order.id);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    a.startActivity(loginIntent);
                } else {
                    Toast.makeText(a, obj.getString("error"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any JSON or key failure in the branches above ends here, so the user still sees
            // feedback.
            e.printStackTrace();
            Toast.makeText(a, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(VolleyError error) {
        Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
    }
}
