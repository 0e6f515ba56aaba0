/*
 * Handles the server's answer to the mfg_code uniqueness check made on Save. Only an ack of "1"
 * goes on to submitForm, so the form is submitted only after the server accepts the code; any
 * other reply marks the field with the error and focuses it, or shows a toast when no such field
 * exists.
 */
package productform;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_product.AddUpdateProductActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs2.ToastHelper;
import db.ApiClient;

/**
 * ManageProduct/check_unique_mfg_code: ack "1" goes on to submitForm; otherwise the error is put
 * on the mfg_code field.
 */
public final class UniqueMfgCodeCallback implements ApiClient.ApiCallback {
    public final AddUpdateProductActivity activity;

    public UniqueMfgCodeCallback(AddUpdateProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A missing ack reads as "" and takes the error path.
            if ("1".equals(json.optString("ack"))) {
                AddUpdateProductActivity.submitForm(activity);
                return;
            }
            // Falls back from "error" to "msg" to a fixed message.
            String error = json.optString("error", json.optString("msg", "Mfg code already exists"));
            if (activity.etFields.containsKey("mfg_code")) {
                activity.etFields.get("mfg_code").setError(error);
                activity.etFields.get("mfg_code").requestFocus();
            } else {
                // 1 is the value of Toast.LENGTH_LONG.
                ToastHelper.showToast(activity, 1, error);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Neither a parse failure nor a network error calls submitForm, so nothing is saved.
            ToastHelper.showToast(activity, 1, "Something went wrong");
        }
    }

    @Override
    public void onError(VolleyError error) {
        ToastHelper.showToast(activity, 1, "Something went wrong");
    }
}
