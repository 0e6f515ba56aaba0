/*
 * Handles the reply to a login push-notification request: when the server acknowledges with "1" it
 * tells the user a notification was sent and starts fetching sessions for the same login id.
 */
package app.account.callbacks;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs2.ToastHelper;
import db.ApiClient.ApiCallback;

public final class AckResponseListener implements ApiCallback {
    public final LoginActivity activity;
    public final String loginId;

    public AckResponseListener(LoginActivity activity, String loginId) {
        this.activity = activity;
        this.loginId = loginId;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        var a = activity;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("ack");
            // The match is exact and case-sensitive; any other ack value, a missing ack or
            // malformed JSON ends silently, with no toast and no session fetch.
            if (code.equals("1")) {
                ToastHelper.showToast(a, 1, a.getString(R.string.notification_sent_push));
                // loginId was captured when this listener was built, so the fetch targets the
                // account the request was made for.
                LoginActivity.fetchSessions(a, loginId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
