/*
 * Parses a server reply as JSON and reads its ack field, with "0" when the field is absent;
 * nothing is shown to the user, no state changes, and malformed JSON only prints a stack trace.
 */
package app.account.callbacks;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import db.ApiClient.ApiCallback;

public final class SilentAckResponseListener implements ApiCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = "0";

            if (jsonObject.has("ack")) {
                code = jsonObject.getString("ack");
            }
            code.equals("1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
