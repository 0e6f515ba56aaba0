package app.account.callbacks;

import android.content.SharedPreferences;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_account.ChangePassword;

import db.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for the password-change API response in ChangePassword activity.
 * Handles a successful password change by persisting the new password and
 * finishing the screen.
 */
public final class ChangePasswordResponseListener implements ApiClient.ApiCallback {

    public final ChangePassword activity;
    public final String newPassword;

    public ChangePasswordResponseListener(ChangePassword activity, String newPassword) {
        this.activity = activity;
        this.newPassword = newPassword;
    }

    @Override
    public final void onStart() {
    }

    /**
     * Parses the server response to determine whether the password change
     * was accepted.
     * <ul>
     *   <li>With an <b>ack</b> key: stores the new password in the app state and
     *       shared preferences, shows the server message, and finishes the activity.</li>
     *   <li>With an <b>error</b> key: shows the server error message.</li>
     *   <li>Otherwise: shows a generic error.</li>
     * </ul>
     *
     * @param response raw JSON string returned by the server
     */
    @Override
    public final void onSuccess(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            if (jsonObj.has("ack")) {
                String successMessage = jsonObj.getString("msg");
                AppState.getInstance().cartCount = "1";
                AppState.getInstance().invoiceNumber = newPassword;
                SharedPreferences prefs = activity.getSharedPreferences("jewelflow", 0);
                activity.prefs = prefs;
                activity.prefsEditor = prefs.edit();
                if (activity.prefsEditor != null) {
                    activity.prefsEditor.putString("name", AppState.getInstance().returnReason);
                    activity.prefsEditor.putString("pass", newPassword);
                    activity.prefsEditor.putString("0", "1");
                    activity.prefsEditor.apply();
                }
                ToastHelper.showToast(activity.getApplicationContext(), 1, successMessage);
                activity.finish();
            } else if (jsonObj.has("error")) {
                String errorMessage = jsonObj.getString("error");
                ToastHelper.showToast(activity.getApplicationContext(), 1, errorMessage);
            } else {
                ToastHelper.showToast(activity.getApplicationContext(), 1,
                        activity.getString(2131952868));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError volleyError) {
    }
}
