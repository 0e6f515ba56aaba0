/*
 * Handles the reply to a finalize-order request. An ack of "1" only writes the front and back card
 * names and the visitingCards list to the debug log. Any other ack shows the server's error field
 * in a long toast built with the application context. Malformed JSON and network errors both show
 * the generic message, and the network case first prints the stack trace.
 */
package app.order.listeners;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

import app.dialogs2.ToastHelper;

import db.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API listener for FinalizeOrderActivity: logs the card names on success,
 * otherwise shows the server error.
 */
public final class FinalizeOrderListener implements ApiClient.ApiCallback {

    public final FinalizeOrderActivity activity;

    public FinalizeOrderListener(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // No-op
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject mainObj = new JSONObject(result);
            if (mainObj.getString("ack").equals("1")) {
                // The two names are joined with no separator, so "a.jpg" and "b.jpg" are logged as
                // "a.jpgb.jpg".
                Log.d("pathcard", activity.frontCardName + activity.backCardName);
                Log.d("imageurl", "" + activity.visitingCards.toString());
            } else {
                String error = mainObj.getString("error");
                // The error toast uses the application context, while the generic toasts use the
                // activity itself.
                ToastHelper.showToast(
                        activity.getApplicationContext(),
                        Toast.LENGTH_LONG, error);
            }
        } catch (JSONException e) {
            ToastHelper.showToast(activity, Toast.LENGTH_SHORT,
                    activity.getString(R.string.msg_something_went_wrong));
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        error.printStackTrace();
        ToastHelper.showToast(activity, Toast.LENGTH_SHORT,
                activity.getString(R.string.msg_something_went_wrong));
    }
}
