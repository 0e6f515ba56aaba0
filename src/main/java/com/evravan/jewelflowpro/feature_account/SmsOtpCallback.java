/*
 * Handles the reply to an OTP request for a mobile number entered on the login screen. When the
 * request starts, it arms the Play services SMS Retriever so that an incoming message can be read.
 * The reply then does one of three things: opens registration when ack is 3, shows the server's
 * error text, or saves the returned OTP in AppState and opens the OTP dialog for the stored type.
 */
package com.evravan.jewelflowpro.feature_account;

import android.content.Intent;

import app.account.callbacks.SmsRetrieverSuccessListener;
import db.ApiClient;
import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import logging.FailureLogger;

import com.android.volley.VolleyError;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmsOtpCallback implements ApiClient.ApiCallback {

    public final LoginActivity activity;
    public final String mobile;
    public final int type;

    public SmsOtpCallback(LoginActivity activity, String mobile, int type) {
        this.activity = activity;
        this.mobile = mobile;
        this.type = type;
    }

    @Override
    public final void onStart() {
        LoginActivity activity = this.activity;
        Task<Void> task = SmsRetriever.getClient(activity).startSmsRetriever();
        // Both listeners are bound to the activity, so Play services drops them when the activity
        // stops.
        task.addOnSuccessListener(activity, new SmsRetrieverSuccessListener(activity));
        task.addOnFailureListener(activity, new FailureLogger(1));
    }

    @Override
    public final void onSuccess(String response) {
        try {
            JSONObject jObj = new JSONObject(response);

            if (jObj.has("ack")) {
                // Any ack value other than 3 is ignored, and no message is shown.
                if (jObj.getString("ack").equals("3")) {
                    Intent i = new Intent(activity, RegistrationActivity.class);
                    // Registration gets the mobile number, the password currently typed in
                    // passwordField and the activity's country code, under the extra keys mobile,
                    // password and countrycode.
                    i.putExtra("mobile", mobile);
                    i.putExtra("password", activity.passwordField.getText().toString());
                    i.putExtra("countrycode", activity.countryCode);
                    activity.startActivity(i);
                }
            } else if (jObj.has("error")) {
                String error = jObj.getString("error");
                ToastHelper.showToast(activity, 1, error);
            } else {
                // The OTP is kept in AppState.paymentMethod; if login_otp is absent, the
                // JSONException is caught, only a stack trace is printed, and no dialog opens.
                AppState.getInstance().paymentMethod = jObj.getString("login_otp");
                LoginActivity.showOtpDialog(activity, type);
            }
        } catch (JSONException jExcept) {
            jExcept.printStackTrace();
        }
    }

    /**
     * Network errors are ignored here, with no toast and no dialog.
     */
    @Override
    public final void onError(VolleyError error) {}

}
