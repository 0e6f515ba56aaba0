/*
 * Reads the cancel_order reply for the second detail screen and has three outcomes. An ack of "1"
 * sets AppState's isBusy flag and finishes the activity, "0" shows the server's msg field, and any
 * other value shows its error field. Malformed JSON or a missing field shows the generic error
 * string, and so does a network error through onError.
 */
package app.order.listeners;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_order.OrderDetailV2Activity;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;

import db.ApiClient;

import org.json.JSONObject;

/**
 * API callback for cancel order (OrderDetailV2Activity).
 */
public final class CancelOrderV2Listener
        implements ApiClient.ApiCallback {

    public final OrderDetailV2Activity activity;

    public CancelOrderV2Listener(OrderDetailV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() { /* no-op */ }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject mainObj = new JSONObject(result);
            if (mainObj.getString("ack").equals("1")) {
                AppState.getInstance().isBusy = true;
                activity.finish();
            } else if (mainObj.getString("ack").equals("0")) {
                ToastHelper.showToast(
                        activity,
                        Toast.LENGTH_SHORT,
                        mainObj.getString("msg"));
            } else {
                ToastHelper.showToast(
                        activity,
                        Toast.LENGTH_SHORT,
                        mainObj.getString("error"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This also catches a reply whose matched branch lacks its msg or error field.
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
