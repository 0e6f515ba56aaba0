/*
 * Handles the forgot-password response. With an "ack" key it shows the server message, stores the
 * returned mobile_key on the activity and opens the reset dialog. With "error" it shows that text,
 * and with neither it shows a generic error toast.
 */
package app.account.callbacks;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.ForgotPasswordActivity;

import app.dialogs2.ToastHelper;
import db.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class ForgotPasswordResponseHandler implements ApiClient.ApiCallback {

    private final ForgotPasswordActivity activity;

    public ForgotPasswordResponseHandler(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override public void onStart() {}

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Only the presence of "ack" is checked, not its value, so a reply with "ack":"0" and
            // a msg still opens the reset dialog.
            if (jsonObject.has("ack")) {
                String str_msg = jsonObject.getString("msg");
                // msg and mobile_key are required here. A missing key is logged and a generic error
                // toast appears.
                activity.mobileKey = jsonObject.getString("mobile_key");
                ToastHelper.showToast(activity.getApplicationContext(), Toast.LENGTH_LONG, str_msg);
                // mobileKey is assigned before the dialog opens, so the reset step already has it.
                ForgotPasswordActivity.showResetDialog(activity);
            } else if (jsonObject.has("error")) {
                String str_error = jsonObject.getString("error");
                ToastHelper.showToast(activity.getApplicationContext(), Toast.LENGTH_LONG, str_error);
            } else {
                // A reply with neither "ack" nor "error" gets the generic message.
                ToastHelper.showToast(activity.getApplicationContext(), Toast.LENGTH_LONG, activity.getString(R.string.something_went_wrong));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastHelper.showToast(activity.getApplicationContext(), Toast.LENGTH_LONG, activity.getString(R.string.something_went_wrong));
        }
    }

    /**
     * Network errors are ignored, so no toast appears and no dialog opens.
     */
    @Override public void onError(VolleyError error) {}
}
