/*
 * Checks the code typed into the OTP dialog's pin view against the otp that OtpRequestCallback
 * stored in activity.selectedCountry. An empty entry does nothing. A mismatch shows an invalid-OTP
 * toast and leaves the dialog open for another try. On a match the dialog is dismissed, the
 * enquiry form is posted to the client-master check endpoint, and ClientCheckCallback handles the
 * reply.
 */
package com.evravan.jewelflowpro.feature_other;

import android.view.View;
import android.widget.Toast;

import app.dialogs2.ToastHelper;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;

import db.ApiClient;

import java.util.HashMap;

public final class OtpVerifyClickListener implements View.OnClickListener {
    public final EnquireFromActivity activity;
    public final JfPinView pinView;
    public final androidx.appcompat.app.AlertDialog dialog;

    public OtpVerifyClickListener(EnquireFromActivity activity, JfPinView pinView, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.pinView = pinView;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String otp = pinView.getValue();

        if (!otp.isEmpty()) {
            if (otp.equals(activity.selectedCountry)) {
                dialog.dismiss();

                String url = activity.apiConfig.baseUrl + activity.apiConfig.apiPath + "Thirdparty_otp/check_client_master";
                HashMap<String, String> params = new HashMap<>();
                params.put("name", activity.nameField.getText().toString());
                params.put("email", activity.emailField.getText().toString());
                params.put("dial_code", activity.dialCode);
                params.put("mobile_no", activity.mobileField.getText().toString());
                // The city field's text is sent under the message key.
                params.put("message", activity.cityField.getText().toString());
                params.put("type", "enquire_now");
                ApiClient.sendRequest(activity, url, params,
                        true, "EnquireFromActivity", "Thirdparty_otp/check_client_master",
                        new ClientCheckCallback(activity));
            } else {

                ToastHelper.showToast(activity, Toast.LENGTH_SHORT, activity.getString(R.string.invalid_otp));
            }
        }
    }
}
