/*
 * Receives the server's answer to a registration request made with a given mobile number, password
 * and country code. A successful reply stores the server message on the activity and shows a
 * non-cancelable success dialog; its dismissal hands control, with these same credentials, to the
 * success-dialog listener. A failure reply, an unreadable reply or a network error shows an error
 * toast instead. The loader is dismissed first on every path.
 */
package com.evravan.jewelflowpro.feature_account;

import db.ApiClient;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class RegistrationActivity$RegisterCallback implements ApiClient.ApiCallback {
    /**
     * The success-dialog listener reads these four fields to log in once registration is done.
     */
    public final RegistrationActivity registration;
    public final String mobile;
    public final String password;
    public final String countryCode;

    public RegistrationActivity$RegisterCallback(RegistrationActivity registration, String mobile, String password,
            String countryCode) {
        this.registration = registration;
        this.mobile = mobile;
        this.password = password;
        this.countryCode = countryCode;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String result) {
        LoaderDialog.getInstance().dismiss(registration);
        try {
            JSONObject jObj = new JSONObject(result);// Here 1 represents all is well, 0 represents error
            // A reply without an ack key is treated as ack 0, so it falls to the error branch.
            String ans = jObj.has("ack") ? jObj.getString("ack") : "0";

            if (ans.equals("1")) {
                // If ack is 1 but the msg key is missing, getString throws, and the reply is
                // reported as a parse error instead of showing the dialog.
                registration.lastValue = jObj.getString("msg");

                JfAlertDialog dialog = JfAlertDialog.create(registration);
                dialog.setTitle(registration.getString(R.string.title_registered), true);
                dialog.setMessage(registration.lastValue, true);
                dialog.setPositiveText(registration.getString(R.string.misc_yes));
                dialog.cancelable = Boolean.FALSE;
                // Dismissing this dialog is what starts the next step (auto login, the login
                // screen, or a plain login), so the flow continues only after the user closes it.
                dialog.dismissListener = new RegistrationActivity$RegisterCallback$SuccessDialogListener(this);
                dialog.show();
            } else {
                // A server-supplied error text is shown when present; otherwise the generic error
                // string is used.
                if (jObj.has("error")) {
                    String errorMessage = jObj.getString("error");
                    ToastHelper.showToast(registration
                            .getApplicationContext(), 1, errorMessage);
                } else {
                    String errorMessage = registration.getString(R.string.error);
                    ToastHelper.showToast(registration
                            .getApplicationContext(), 1, errorMessage);
                }
            }
        } catch (JSONException e) {
            ToastHelper.showToast(registration.getApplicationContext(),
                    1, registration.getString(R.string.error_parsing));
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError error) {
        LoaderDialog.getInstance().dismiss(registration);
        // The VolleyError is not inspected, so every network failure shows the same generic
        // message.
        ToastHelper.showToast(registration.getApplicationContext(),
                1, registration.getString(R.string.error));
    }
}
