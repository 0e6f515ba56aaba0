/*
 * Handles the server's reply to a profile update. It dismisses the loader first, then on ack "1"
 * shows the server message and closes the edit screen. Otherwise it shows the server error or a
 * generic message, and network errors also dismiss the loader and show the generic message.
 */
package app.account.callbacks;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.EditProfile;

import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;
import db.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileUpdateResponseHandler implements ApiClient.ApiCallback {

    private final EditProfile profile;

    public ProfileUpdateResponseHandler(EditProfile profile) {
        this.profile = profile;
    }

    @Override public void onStart() {}

    @Override
    public void onSuccess(String result) {
        EditProfile p = profile;
        try {
            // The loader is dismissed before parsing, so it closes even when the reply is not
            // valid JSON.
            LoaderDialog.getInstance().dismiss(p);

            JSONObject jsonObject = new JSONObject(result);
            // A missing ack counts as "0", so a reply such as {"error":"x"} goes to the error
            // branch instead of failing.
            String str_ack = jsonObject.has("ack") ? jsonObject.getString("ack") : "0";
            if (str_ack.equals("1")) {
                p.selectedCode = jsonObject.getString("msg");
                ToastHelper.showToast(p.getApplicationContext(), Toast.LENGTH_LONG, p.selectedCode);
                // The screen closes only on success, so after an error the user stays on the form
                // with their input.
                p.finish();
            } else if (jsonObject.has("error")) {
                String str_error = jsonObject.getString("error");
                ToastHelper.showToast(p.getApplicationContext(), Toast.LENGTH_LONG, str_error);
            } else {
                ToastHelper.showToast(p.getApplicationContext(), Toast.LENGTH_LONG, p.getString(R.string.something_went_wrong));
            }
        } catch (JSONException e) {
            // A reply that cannot be parsed shows noDataFound rather than something_went_wrong.
            ToastHelper.showToast(p.getApplicationContext(), Toast.LENGTH_LONG, p.getString(R.string.noDataFound));
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        LoaderDialog.getInstance().dismiss(profile);
        ToastHelper.showToast(profile.getApplicationContext(), Toast.LENGTH_LONG, profile.getString(R.string.something_went_wrong));
    }
}
