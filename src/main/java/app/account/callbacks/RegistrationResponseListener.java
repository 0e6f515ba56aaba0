/*
 * Handles the server's reply to a registration verification request and chooses which OTP dialog
 * to show. The mobile key is stored as couponCode and the email key as referralCode in app state,
 * and the pin and email verify listeners later compare typed codes against them. An "error" field
 * takes priority and is shown as a toast; otherwise the keys present choose the dialog.
 */
package app.account.callbacks;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import db.ApiClient.ApiCallback;

public final class RegistrationResponseListener implements ApiCallback {
    public final RegistrationActivity activity;
    public final int flowType;

    public RegistrationResponseListener(RegistrationActivity activity, int flowType) {
        this.activity = activity;
        this.flowType = flowType;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        var a = activity;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String msg;
            boolean hasPhoneKey = false;

            // Keys are stored before the error check, so a reply that carries both a key and an
            // error still replaces the stored key.
            if (jsonObject.has("mobile_key")) {
                AppState.getInstance().couponCode = jsonObject.getString("mobile_key");
            }
            if (jsonObject.has("email_key")) {
                AppState.getInstance().referralCode = jsonObject.getString("email_key");
            }
            if (jsonObject.has("error")) {
                String errorData = jsonObject.getString("error");
                ToastHelper.showToast(a.getApplicationContext(),
                        1,
                        errorData);
                return;
            }
            if (jsonObject.has("mobile_key")) {
                hasPhoneKey = true;
            }
            // Both keys, or the mobile key alone, open the phone dialog; the email dialog opens
            // only when the email key arrives without a mobile key, and a reply with neither shows
            // the empty-response toast.
            if (hasPhoneKey && jsonObject.has("email_key")) {
                RegistrationActivity.showOtpDialogWithPhone(a, this.flowType);
            } else if (jsonObject.has("mobile_key")) {
                RegistrationActivity.showOtpDialogWithPhone(a, this.flowType);
            } else if (jsonObject.has("email_key")) {
                RegistrationActivity.showOtpDialog(a, this.flowType);
            } else {
                msg = a.getString(R.string.error_empty_response);
                ToastHelper.showToast(a, 1, msg);
            }
        } catch (JSONException e) {
            // Unparseable JSON, or a key whose value cannot be read as a string, lands here and
            // shows a generic error toast.
            e.printStackTrace();
            String unexpectedErrorMsg = a.getString(R.string.error_unexpected_error);
            ToastHelper.showToast(a.getApplicationContext(),
                    1,
                    unexpectedErrorMsg);
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
