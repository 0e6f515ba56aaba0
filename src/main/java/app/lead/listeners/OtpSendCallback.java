/*
 * Handles the reply to an OTP send request for one phone field. An "ack" of "1" together with an
 * "otp" value opens AddLead's OTP dialog with the typed mobile number, the returned code and the
 * mode. Any other ack shows the server's "msg" as a toast, and JSON that can't be parsed shows a
 * generic toast.
 */
package app.lead.listeners;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.PhoneField;
import com.evravan.jewelflowpro.feature_lead.AddLead;

import app.dialogs2.ToastHelper;
import db.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class OtpSendCallback implements ApiClient.ApiCallback {

    public final AddLead activity;
    public final PhoneField model;

    /**
     * Passed unchanged to AddLead.showOtpDialog.
     */
    public final int mode;

    public OtpSendCallback(AddLead activity, PhoneField model, int mode) {
        this.activity = activity;
        this.model = model;
        this.mode = mode;
    }

    @Override
    public void onStart() {

    }

    @Override
    public final void onSuccess(String response) {
        AddLead activity2 = activity;
        try {
            JSONObject jsonResponse = new JSONObject(response);

            if (jsonResponse.getString("ack").equalsIgnoreCase("1")) {

                // With ack "1" but no "otp" key, nothing is shown.
                if (jsonResponse.has("otp")) {

                    String code = jsonResponse.getString("otp");
                    AddLead.showOtpDialog(activity2, model.mobileInput.getText().toString(), code, mode);

                }
            } else {
                // A missing "msg" throws and ends in the generic toast below.
                String msg = jsonResponse.getString("msg");
                ToastHelper.showToast(activity2.getApplicationContext(), 1, msg);


            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastHelper.showToast(activity2.getApplicationContext(), 1, "Some error occurred, Please try after some time");

        }
    }

    @Override
    public final void onError(VolleyError e) {

    }
}
