/*
 * Handles the server reply to a password reset by parsing the JSON body, showing its message as a
 * toast and, on success, closing the reset screen. When that screen was opened for the app lock,
 * the new password is also written to AppState.invoiceNumber and to private preferences before
 * closing.
 */
package app.account.callbacks;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_account.ForgotPasswordActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import db.ApiClient;

public final class ForgotPasswordResponseListener implements ApiClient.ApiCallback {

	public final ForgotPasswordActivity activity;
	public final String password;

	public ForgotPasswordResponseListener(ForgotPasswordActivity activity, String password) {
		this.activity = activity;
		this.password = password;
	}

	@Override
	public void onStart() {}

	@Override
	public void onSuccess(String response) {
		// Any JSONException, whether from a bad body or a missing "msg" field, is only printed; no
		// toast appears and the screen stays open.
		try {
			JSONObject jsonObject = new JSONObject(response);
			String msg;
			// Success is signalled by the presence of an "ack" key, whatever its value. An "error"
			// key is checked only when "ack" is absent.
			if (jsonObject.has("ack")) {
				msg = jsonObject.getString("msg");
				ToastHelper.showToast(activity.getApplicationContext(), 1, msg);
				if (activity.fromScreen.equalsIgnoreCase("appLock")) {
					AppState.getInstance().invoiceNumber = password;
					SharedPreferences sharedPreferences = activity.getSharedPreferences("jewelflow",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor edt = sharedPreferences.edit();
					edt.putString("pass", password);
					edt.apply();
				}
				activity.finish();
			} else if (jsonObject.has("error")) {
				msg = jsonObject.getString("error");
				ToastHelper.showToast(activity.getApplicationContext(), 1, msg);
			} else ToastHelper.showToast(activity.getApplicationContext(), 1,
					activity.getString(2131952868));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(VolleyError error) {}
}
