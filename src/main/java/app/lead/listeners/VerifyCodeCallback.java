/*
 * Handles the server reply to verifying a phone field's code. When "ack" is exactly "1", the
 * button is relabelled "Verified" and the mobile input, country picker and button are disabled, so
 * the verified number can't be edited. The activity's submit button is then enabled. Any other ack
 * disables submit instead. The server's "msg" is shown as a toast in both cases, while a parse
 * error or a network error shows a generic toast.
 */
package app.lead.listeners;

import android.widget.Button;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.PhoneField;
import com.evravan.jewelflowpro.feature_lead.AddLead;

import app.dialogs2.ToastHelper;
import app.catalogue.ViewUtils;
import db.ApiClient;

import org.json.JSONObject;

public final class VerifyCodeCallback implements ApiClient.ApiCallback {

    public final AddLead activity;

    public final Button button;
    public final PhoneField model;

    public VerifyCodeCallback(AddLead activity, Button button, PhoneField model) {
        this.activity = activity;
        this.button = button;
        this.model = model;
    }

    @Override
    public void onStart() {

    }

    @Override
    public final void onSuccess(String response) {
        Button button1 = button;
        PhoneField txtMobile1 = model;
        AddLead activity2 = activity;
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.getString("ack").equals("1")) {

                button1.setText("Verified");
                // ViewUtils.instance is created if absent before each ViewUtils call, though the
                // calls are made statically.
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                ViewUtils.setEditTextEnabled(txtMobile1.mobileInput, false);
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                ViewUtils.setCountryPickerEnabled(txtMobile1.countryCodePicker, false);
                // Besides being disabled, the picker is also made non-clickable through AddLead.
                AddLead.setCountryPickerClickable(txtMobile1.countryCodePicker, false);

                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                ViewUtils.setButtonEnabled(button1, false);
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                // Submit becomes enabled only after a successful verification; a failed reply
                // turns it off again below.
                ViewUtils.setButtonEnabled(activity2.binding.btnSubmit, true);

                ToastHelper.showToast(activity2, 0, jsonResponse.getString("msg"));

            } else {
                if (ViewUtils.instance == null) {
                    ViewUtils.instance = new ViewUtils();
                }
                ViewUtils.setButtonEnabled(activity2.binding.btnSubmit, false);
                ToastHelper.showToast(activity2, 0, jsonResponse.getString("msg"));

            }

        } catch (Exception e) {
            // Catching Exception also covers a missing "msg" after the views were already changed,
            // so a verified state can still end with the generic toast.
            e.printStackTrace();
            ToastHelper.showToast(activity2, 0, "something went wrong");
        }

    }

    @Override
    public final void onError(VolleyError e) {
        ToastHelper.showToast(activity, 0, "something went wrong");
    }
}
