/*
 * Turns the server's JSON array of registration form fields into RegistrationField objects in the
 * activity's formFields list, then asks the activity to render the form. Each element must supply
 * the label, key, required flag, control type, option array and validation options. A malformed
 * reply or a missing key stops the loop and only prints the trace. formFields then keeps the
 * fields parsed so far, and renderForm is not called.
 */
package app.account.callbacks;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.RegistrationField;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

import db.ApiClient.ApiCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RegistrationFieldsResponseListener implements ApiCallback {
    public final RegistrationActivity activity;

    public RegistrationFieldsResponseListener(RegistrationActivity registrationActivity) {
        this.activity = registrationActivity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String str) {
        RegistrationActivity registrationActivity = this.activity;
        try {
            JSONArray jSONArray = new JSONArray(str);
            // Cleared before parsing, so a repeated reply replaces the fields instead of appending
            // to them.
            registrationActivity.formFields.clear();
            for (int i5 = 0; i5 < jSONArray.length(); i5++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i5);
                RegistrationField formField = new RegistrationField();
                formField.label = jSONObject.getString("field_name");
                formField.key = jSONObject.getString("short_code");
                formField.required = jSONObject.getString("required");
                formField.controlType = jSONObject.getString("control_type");
                // control_value must be an array, possibly empty. A missing or non-array value
                // throws.
                JSONArray jSONArray2 = jSONObject.getJSONArray("control_value");
                // A fresh list is made per field, so each field keeps its own options. After the
                // loop the activity field refers to the last field's list.
                registrationActivity.unusedNames = new ArrayList<>();
                for (int i6 = 0; i6 < jSONArray2.length(); i6++) {
                    String obj = jSONArray2.getString(i6);
                    registrationActivity.unusedNames.add(obj);
                }
                formField.options = registrationActivity.unusedNames;
                formField.inputType = jSONObject.getString("validation_options");
                registrationActivity.formFields.add(formField);
            }
            // Runs only after every element has parsed.
            registrationActivity.renderForm();
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError error) {
    }
}
