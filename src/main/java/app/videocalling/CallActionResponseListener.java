/*
 * Handles the server's reply to a call action by showing the reply's msg or error as a toast, then
 * calling loadCalls(false) on the calling-list activity after a parsed reply, a parse failure or a
 * failed request.
 */
package app.videocalling;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_video_calling.VideoCallingList;

import app.dialogs2.ToastHelper;
import db.ApiClient;

import org.json.JSONObject;

public final class CallActionResponseListener implements ApiClient.ApiCallback {
    public final VideoCallingList activity;

    public CallActionResponseListener(VideoCallingList activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        // No-op
    }

    @Override
    public final void onSuccess(String result) {
        try {
            JSONObject jObj = new JSONObject(result);
            // Only an ack of "1", compared ignoring case, counts as success; a missing ack or any
            // other value shows the error field instead.
            if (jObj.has("ack") && jObj.getString("ack").equalsIgnoreCase("1")) {
                ToastHelper.showToast(activity, 1, jObj.getString("msg"));
            } else {
                ToastHelper.showToast(activity, 1, jObj.getString("error"));
            }
        } catch (Exception e) {
            // Because Exception is caught, a reply that is not JSON, or that lacks msg or error,
            // skips the toast but still reaches the reload below.
            e.printStackTrace();
        }

        activity.loadCalls(false);
    }

    @Override
    public final void onError(VolleyError error) {
        activity.loadCalls(false);
    }
}
