/*
 * Handles the server reply to the enquiry that EnquireFromActivity posts. ApiClient calls onStart
 * first, then either onSuccess with the raw body or onError on a network failure. Every outcome
 * ends in a long toast.
 */
package com.evravan.jewelflowpro.feature_other;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs2.ToastHelper;
import db.ApiClient;

/** Reply to the enquiry (Thirdparty_otp/check_client_master): shows the server's message and closes the form on success. */
public final class ClientCheckCallback implements ApiClient.ApiCallback {
    public final EnquireFromActivity activity;

    public ClientCheckCallback(EnquireFromActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject response = new JSONObject(result);
            // Success needs the ack key present and equal to "1", ignoring case. A reply without
            // ack, such as {"msg":"x"}, goes to the else branch instead of throwing.
            if (response.has("ack") && response.getString("ack").equalsIgnoreCase("1")) {
                ToastHelper.showToast(activity, Toast.LENGTH_LONG, response.optString("msg"));
                // The form closes only here, so after a rejection the entered values stay for
                // another try.
                activity.finish();
            } else {
                // Prefers the server's error text and falls back to msg; if both are absent,
                // optString yields an empty toast.
                ToastHelper.showToast(activity, Toast.LENGTH_LONG, response.optString("error", response.optString("msg")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not a JSON object ends here with the generic message and leaves the
            // form open.
            ToastHelper.showToast(activity, Toast.LENGTH_LONG, activity.getString(R.string.an_error_occurred_please_try_again_after_sometimes));
        }
    }

    @Override
    public void onError(VolleyError error) {
        ToastHelper.showToast(activity, Toast.LENGTH_LONG, activity.getString(R.string.an_error_occurred_please_try_again_after_sometimes));
    }
}
