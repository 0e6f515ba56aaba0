/*
 * Parses the server's form definition into FormField objects and then builds AddClient's dynamic
 * form. Each JSON object supplies a label, key, required flag, control type and validation
 * options, optional condition data, an option list and the shortcodes of its child fields. Every
 * parsed field is appended to activity.formFields, and AddClient.buildForm runs once after the
 * loop. The dependant listeners later depend on hasChildParam, dependantShortcodes and these keys.
 */
package app.client.handlers;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_client.AddClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import db.ApiClient;

public final class FieldsResponseListener implements ApiClient.ApiCallback {
    public final AddClient activity;

    public FieldsResponseListener(AddClient activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {}

    @Override
    public final void onSuccess(String response) {
        try {
            JSONArray responseArray = new JSONArray(response);
            for (int index = 0, len = responseArray.length(); index < len; index ++) {
                JSONObject formJson = responseArray.getJSONObject(index);
                FormField field = new FormField();
                // These five keys are mandatory. A missing one throws JSONException, which ends
                // the loop and skips buildForm, while fields appended earlier stay in formFields.
                field.label = formJson.getString("field_name");
                field.key = formJson.getString("short_code");
                field.required = formJson.getString("required");
                field.type = formJson.getString("control_type");
                field.validationOptions = formJson.getString("validation_options");
                // Optional keys are copied only when present; otherwise the field keeps the
                // FormField defaults.
                if (formJson.has("has_child_param")) {
                    field.hasChildParam = formJson.getString("has_child_param");
                }
                if (formJson.has("condition_shortcode")) {
                    field.dependsOn = formJson.getString("condition_shortcode");
                }
                if (formJson.has("condition_option")) {
                    field.parentValue = formJson.getString("condition_option");
                }
                if (formJson.has("default_select")) {
                    field.defaultValue = formJson.getString("default_select");
                }
                // A new list is created for every field, so each field gets its own options even
                // though all of them pass through the shared pendingNames. After the loop,
                // pendingNames holds the last field's options.
                activity.pendingNames =  new ArrayList<>();
                // control_value must be present as an array, or the whole parse stops here.
                JSONArray controlValueArray = formJson.getJSONArray("control_value");
                for (int j = 0; j < controlValueArray.length(); j++) {
                    String value = controlValueArray.getString(j);
                    activity.pendingNames.add(value);
                }
                field.options = activity.pendingNames;
                // This list is never null: it stays empty when dependant_shortcodes is absent, so
                // the dependant listeners' inner loops simply do nothing.
                field.dependantShortcodes = new ArrayList<String>();
                if (formJson.has("dependant_shortcodes")) {
                    JSONArray shortcodeArray = formJson.getJSONArray("dependant_shortcodes");
                    for (int j = 0; j < shortcodeArray.length(); j++) {
                        String value = shortcodeArray.getString(j);
                        field.dependantShortcodes.add(value);
                    }
                }
                // formFields is appended to and never cleared here, so a second reply adds the
                // fields again.
                activity.formFields.add(field);
            }
            AddClient.buildForm(activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are ignored: no message is shown and the form is not built.
     */
    @Override
    public final void onError(VolleyError error) {
    }
}
