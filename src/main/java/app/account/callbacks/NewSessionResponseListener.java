/*
 * Handles the reply to adding a session on the account screen: when ack is exactly "1" it shows a
 * fixed success toast and reloads the session list, passing the session id this listener was built
 * with.
 */
package app.account.callbacks;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_account.MyAccountActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs2.ToastHelper;
import db.ApiClient.ApiCallback;

public final class NewSessionResponseListener implements ApiCallback {
    public final MyAccountActivity activity;
    public final String sessionId;

    public NewSessionResponseListener(MyAccountActivity activity, String sessionId) {
        this.activity = activity;
        this.sessionId = sessionId;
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
            // Any other ack value, a missing ack or unparseable JSON ends without a message and
            // without a reload, so the list stays as it was.
            if (code.equals("1")) {
                ToastHelper.showToast(a, 1, "New session added successfully.");
                a.loadSessions(sessionId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
