/*
 * Validates the reset dialog and, if every check passes, posts a password reset request whose
 * reply goes to ForgotPasswordResponseListener. The mobile number typed in the dialog must match
 * the activity's mobileKey, and the new password must be non-empty and equal its confirmation.
 * Each failed check puts an error on the offending field and focuses it. The dialog is dismissed
 * only once a request is sent, so a rejected entry can be corrected in place.
 */
package app.account.callbacks;

import android.view.View;

import com.evravan.jewelflowpro.feature_account.ForgotPasswordActivity;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import app.lifecycle.CompanyConfig;
import db.ApiClient;

import java.util.HashMap;

public final class ForgotPasswordSubmitListener implements View.OnClickListener {
    public final ForgotPasswordActivity activity;
    public final MaterialEditText mobileField;
    public final MaterialEditText passwordField;
    public final MaterialEditText confirmField;
    public final androidx.appcompat.app.AlertDialog dialog;

    public ForgotPasswordSubmitListener(ForgotPasswordActivity activity,
                                        MaterialEditText mobileField,
                                        MaterialEditText passwordField,
                                        MaterialEditText confirmField,
                                        androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.mobileField = mobileField;
        this.passwordField = passwordField;
        this.confirmField = confirmField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ForgotPasswordActivity activity = this.activity;
        String number = mobileField.getText().toString();
        String newPassword = passwordField.getText().toString();
        String confirmPassword = confirmField.getText().toString();
        if (!number.isEmpty()) {
            // The typed number is only compared here. The request below sends
            // activity.mobileNumber and the country code from the activity's input, not this text.
            if (number.equals(activity.mobileKey)) {
                // An empty password and a confirmation that differs, such as "abc" against "abd",
                // both report their error on the confirm field.
                if (!newPassword.isEmpty() && newPassword.equals(confirmPassword)) {
                    String URL = activity.apiEndpoints.baseUrl + activity.apiEndpoints.apiPath + "UserRegistration/reset_password";
                    HashMap<String, String> map = new HashMap<>();
                    map.put("mobile_no", activity.mobileNumber);
                    map.put("country_code", activity.mobileInput.getSelectedCountryCode());
                    map.put("password", newPassword);
                    map.put("company_code", CompanyConfig.getCompanyCode());
                    ApiClient.sendRequest(activity, URL, map, true, "ForgotPassword", "",
                            new ForgotPasswordResponseListener(activity, newPassword));
                    dialog.dismiss();
                } else {
                    confirmField.setError(activity.getString(2131952609));
                    confirmField.requestFocus();
                }
            } else {
                mobileField.setError(activity.getString(2131952350));
                mobileField.requestFocus();
            }
        } else {
            mobileField.setError(activity.getString(2131951998));
            mobileField.requestFocus();
        }
    }
}
