/*
 * Turns the OTP request's reply into either the OTP dialog or a message. It relies on
 * SubmitClickListener having filled the screen's paired extraKeys and extraValues lists first,
 * because the GST number and company name are read from them.
 */
package handlers;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_client.AddClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs2.ToastHelper;
import db.ApiClient;

/** add_retailer_check_sendOTP reply: ack "1" opens the OTP dialog for the mobile; otherwise the message. */
public final class GstOtpResponseListener implements ApiClient.ApiCallback {
    public final AddClient activity;
    public final String mobileNo;
    public final int submitId;

    public GstOtpResponseListener(AddClient activity, String mobileNo, int submitId) {
        this.activity = activity;
        this.mobileNo = mobileNo;
        this.submitId = submitId;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject o = new JSONObject(response);
            // optString gives "" for a missing ack, so such a reply takes the else branch instead
            // of throwing.
            if ("1".equals(o.optString("ack"))) {
                // A value is looked up by its key's index in extraKeys, so both lists must keep
                // the same length and order. A key that is absent gives an empty string.
                String gst = activity.extraKeys.contains("gst_number") ? activity.extraValues.get(activity.extraKeys.indexOf("gst_number")) : "";
                String company = activity.extraKeys.contains("company_name") ? activity.extraValues.get(activity.extraKeys.indexOf("company_name")) : "";
                AddClient.showOtpDialog(activity, mobileNo, gst, company, activity.countryCode, submitId);
            } else {
                // Falls back to the "error" field when "msg" is absent. If neither field is
                // present, the toast is empty.
                ToastHelper.showToast(activity, Toast.LENGTH_LONG, o.optString("msg", o.optString("error")));
            }
        } catch (JSONException e) {
            ToastHelper.showToast(activity, Toast.LENGTH_SHORT, activity.getString(R.string.api_error));
        }
    }

    @Override
    public void onError(VolleyError error) {
        ToastHelper.showToast(activity, Toast.LENGTH_SHORT, activity.getString(R.string.api_error));
    }
}
