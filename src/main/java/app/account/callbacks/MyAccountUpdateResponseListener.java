/*
 * Handles the server reply for an account update. When ack equals 1 it toasts the server's msg and
 * switches the activity to its logged-out view. Any other ack, or none, does nothing, and onStart
 * and onError are empty.
 */
package app.account.callbacks;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;

import db.ApiClient.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class MyAccountUpdateResponseListener implements ApiCallback {
    public final MyAccountActivityNew activity;

    public MyAccountUpdateResponseListener(MyAccountActivityNew myAccountActivityNew) {
        this.activity = myAccountActivityNew;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String str) {
        MyAccountActivityNew myAccountActivityNew = this.activity;
        try {
            JSONObject jSONObject = new JSONObject(str);
            if ((jSONObject.has("ack") ? jSONObject.getString("ack") : "0").equals("1")) {
                Toast.makeText(myAccountActivityNew.activity, jSONObject.getString("msg"), Toast.LENGTH_SHORT).show();
                MyAccountActivityNew.showLoggedOutView(myAccountActivityNew);
            }
        } catch (JSONException e2) {
            // A parse failure or a missing msg is rethrown as an unchecked exception instead of
            // being swallowed, so it reaches the caller of onSuccess.
            throw new RuntimeException(e2);
        }
    }

    @Override
    public final void onError(VolleyError error) {
    }
}
