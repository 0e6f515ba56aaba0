/*
 * Handles the server reply to an OTP request for EnquireFromActivity. If the reply has an ack of
 * "1" (in any case), the returned otp is stored in the activity's selectedCountry field, where
 * OtpVerifyClickListener later compares it with the typed code, and
 * EnquireFromActivity.showOtpDialog is called. Any other ack shows the server's error text, and
 * unparseable JSON or a network failure shows a generic retry message.
 */
package com.evravan.jewelflowpro.feature_other;

import android.widget.Toast;

import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;

import db.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class OtpRequestCallback implements ApiClient.ApiCallback {
    public final EnquireFromActivity activity;

    public OtpRequestCallback(EnquireFromActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String result) {

        try {
            JSONObject response = new JSONObject(result);
            if (response.has("ack") && response.getString("ack").equalsIgnoreCase("1")) {

                activity.selectedCountry = response.getString("otp");
                EnquireFromActivity.showOtpDialog(activity);

            } else {
                // If the reply has no error field, getString throws JSONException and the catch
                // below shows the generic message instead.
                ToastHelper.showToast(activity, Toast.LENGTH_LONG, response.getString("error"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastHelper.showToast(activity, Toast.LENGTH_LONG,
                    activity.getString(R.string.an_error_occurred_please_try_again_after_sometimes));

        }
    }

    @Override
    public final void onError(VolleyError error) {
        ToastHelper.showToast(activity, Toast.LENGTH_LONG,
                activity.getString(R.string.an_error_occurred_please_try_again_after_sometimes));
    }
}
