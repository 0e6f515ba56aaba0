/*
 * Turns the server's list of profile form fields into FormField objects and then builds the
 * edit-profile form. For each JSON object it reads the label, key, required flag, control type,
 * option list, validation options and current value. When an object carries a country, state or
 * city id, it also records the saved id and, for state and city, the saved name.
 * CityListResponseHandler later uses the saved city name and id to preselect the city spinner.
 */
package app.account.callbacks;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_account.EditProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import db.ApiClient;

public final class FieldListResponseHandler implements ApiClient.ApiCallback {

    private final EditProfile profile;

    public FieldListResponseHandler(EditProfile profile) {
        this.profile = profile;
    }

    @Override public void onStart() {}

    @Override
    public void onSuccess(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                FormField formField = new FormField();
                formField.label = jsonObject.getString("field_name");
                formField.key = jsonObject.getString("short_code");
                formField.required = jsonObject.getString("required");
                formField.type = jsonObject.getString("control_type");

                JSONArray controlValueArray = jsonObject.getJSONArray("control_value");
                // pendingNames is replaced for every field and options keeps that field's own
                // list, so each field keeps its own options while the profile's field ends up
                // pointing at the last list read.
                profile.pendingNames = new ArrayList<>();
                for (int j = 0; j < controlValueArray.length(); j++) {
                    String cv = controlValueArray.getString(j);
                    profile.pendingNames.add(cv);
                }
                formField.options = profile.pendingNames;
                formField.validationOptions = jsonObject.getString("validation_options");
                formField.value = jsonObject.getString("value");

                // Only the first location key found is used: an object with both country_id and
                // state_id is treated as a country. A country stores only its id, not a saved
                // name.
                if (jsonObject.has("country_id")) {
                    profile.defaultCountry = jsonObject.getString("country_id");
                    jsonObject.getString("value");
                } else if (jsonObject.has("state_id")) {
                    profile.defaultState = jsonObject.getString("state_id");
                    profile.savedState = jsonObject.getString("value");
                } else if (jsonObject.has("city_id")) {
                    profile.defaultCity = jsonObject.getString("city_id");
                    profile.savedCity = jsonObject.getString("value");
                } else if (jsonObject.has("currency_id")) {
                    jsonObject.getString("currency_id");
                }

                // A field is added only after all of its reads succeed, so a failed read leaves it
                // out entirely.
                profile.formFields.add(formField);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A field missing any required key is skipped; the form is built from the others.
            EditProfile.buildForm(profile);
        } catch (JSONException e) {
            // If the whole reply is not a JSON array, the error is only logged and buildForm never
            // runs.
            e.printStackTrace();
        }
    }

    /**
     * Network errors are ignored, so no form is built and no message is shown.
     */
    @Override public void onError(VolleyError error) {}
}
