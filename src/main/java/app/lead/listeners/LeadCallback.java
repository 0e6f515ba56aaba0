/*
 * Turns the server's reply to a lead action into a toast and, on success, closes AddLead.
 */
package app.lead.listeners;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_lead.AddLead;

import app.dialogs2.ToastHelper;
import db.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/** Reply to CRM_lead/lead_action: ack "1" closes the code dialog and the lead screen with the server's message; otherwise the message is shown. */
public final class LeadCallback implements ApiClient.ApiCallback {
    public final AddLead activity;

    public LeadCallback(AddLead activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public final void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // msg wins; when it is absent the error text is used, and when both are absent the
            // toast is empty.
            String msg = json.optString("msg", json.optString("error"));
            // getString throws when ack is missing, which lands in the catch and shows the generic
            // message.
            if (json.getString("ack").equals("1")) {
                if (activity.otpDialog != null) activity.otpDialog.dismiss();
                // Uses the application context because the activity finishes right after, so the
                // toast is not tied to a closing screen.
                ToastHelper.showToast(activity.getApplicationContext(), 1, msg);
                activity.finish();
            } else {
                ToastHelper.showToast(activity, 1, msg);
            }
        } catch (JSONException e) {
            ToastHelper.showToast(activity, 1, "Some error occurred, Please try after some time");
        }
    }

    @Override
    public final void onError(VolleyError error) {
        // Any Volley failure, including a timeout, gets this fixed text, and the activity stays
        // open.
        ToastHelper.showToast(activity, 0, "something went wrong");
    }
}
