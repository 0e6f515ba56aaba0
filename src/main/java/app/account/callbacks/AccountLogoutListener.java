/*
 * Handles the server reply to a logout request from the account screen: on an acknowledged reply
 * it opens the home screen with a cleared back stack, closes this screen and shows the server's
 * message.
 */
package app.account.callbacks;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_account.MyAccountActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs2.ToastHelper;
import db.ApiClient.ApiCallback;

public final class AccountLogoutListener implements ApiCallback {
    public final MyAccountActivity activity;

    public AccountLogoutListener(MyAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        var a = activity;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The ack is compared case-insensitively with "1". A missing ack throws before
            // anything happens, while a missing msg throws only after the home screen was started
            // and this one finished, so only the toast is lost.
            if (jsonObject.getString("ack").equalsIgnoreCase("1")) {
                MainActivity.startClearTop(a);
                a.finish();
                ToastHelper.showToast(a, 1, jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
