/*
 * Reads the cancel_order reply. An ack of "1" sets AppState's isBusy flag and closes the detail
 * screen, and any other ack shows the server's error text. A reply that is not JSON or that lacks
 * a field falls back to the generic message, and so does a network failure reported through
 * onError.
 */
package app.order.listeners;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_order.OrderDetailV1Activity;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;

import db.ApiClient;

import org.json.JSONObject;

/**
 * API callback for cancel order (OrderDetailV1Activity).
 */
public final class CancelOrderV1Listener
        implements ApiClient.ApiCallback {

    public final OrderDetailV1Activity activity;

    public CancelOrderV1Listener(OrderDetailV1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() { /* no-op */ }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject mainObj = new JSONObject(result);
            // getString throws when ack is missing, so such a reply goes to the catch block and
            // takes neither branch.
            if (mainObj.getString("ack").equals("1")) {
                AppState.getInstance().isBusy = true;
                activity.finish();
            } else {
                // The error field is read only on this branch, and if it is absent the
                // JSONException shows the generic message instead.
                ToastHelper.showToast(
                        activity,
                        Toast.LENGTH_SHORT,
                        mainObj.getString("error"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(
                    activity,
                    Toast.LENGTH_SHORT,
                    activity.getString(
                            R.string.msg_something_went_wrong));
        }
    }

    @Override
    public void onError(VolleyError error) {
        ToastHelper.showToast(
                activity,
                Toast.LENGTH_SHORT,
                activity.getString(
                        R.string.msg_something_went_wrong));
    }
}
