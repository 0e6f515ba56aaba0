/*
 * Rebuilds KamCompleteOrder's formFields from the fetch reply, then calls buildFormViews to draw
 * them. The reply must be a top-level JSON array. Each object becomes one FormField, and absent
 * optional keys get defaults. The list is cleared first, so a repeat fetch replaces the fields
 * rather than appending to them.
 */
package app.kam.listeners;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_kam.KamCompleteOrder;

import db.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * fetch_completion_fields_list reply: a JSON array of form fields (field_name, short_code,
 * control_type, validation_options, required_field, value, condition_shortcode, condition_option,
 * default_select, show_custom_input, custom_input_placeholder, default_unit, control_value,
 * dependant_shortcodes) into the completion form.
 */
public final class FieldsFetchCallback implements ApiClient.ApiCallback {
    public final KamCompleteOrder activity;

    public FieldsFetchCallback(KamCompleteOrder activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONArray results = new JSONArray(response);
            // Cleared only after the reply parsed as an array. If an entry then fails partway,
            // formFields keeps the entries read so far and buildFormViews is not called.
            activity.formFields.clear();
            for (int i = 0; i < results.length(); i++) {
                JSONObject obj = results.getJSONObject(i);
                FormField f = new FormField();
                // field_name, short_code and control_type are required: getString throws when any
                // of them is missing, which ends the loop.
                f.label = obj.getString("field_name");
                f.key = obj.getString("short_code");
                f.type = obj.getString("control_type");
                f.validationOptions = obj.optString("validation_options");
                // Absent flags default to the string "0", not to a boolean.
                f.required = obj.optString("required_field", "0");
                f.value = obj.optString("value");
                f.hasChildParam = obj.optString("has_child_param", "0");
                f.dependsOn = obj.optString("condition_shortcode");
                f.parentValue = obj.optString("condition_option");
                f.defaultValue = obj.optString("default_select");
                f.showCustomInput = obj.optString("show_custom_input", "0");
                f.customInputPlaceholder = obj.optString("custom_input_placeholder", "Enter");
                f.default_unit = obj.optString("default_unit");
                // control_value may be an array of options or a single string. optJSONArray
                // returns null for a string, so the else branch adds it as the one option; an
                // absent or empty value adds none.
                JSONArray options = obj.optJSONArray("control_value");
                if (options != null) {
                    for (int j = 0; j < options.length(); j++) f.options.add(options.getString(j));
                } else if (!obj.optString("control_value").isEmpty()) {
                    f.options.add(obj.optString("control_value"));
                }
                JSONArray deps = obj.optJSONArray("dependant_shortcodes");
                if (deps != null) {
                    for (int j = 0; j < deps.length(); j++) f.dependantShortcodes.add(deps.getString(j));
                }
                activity.formFields.add(f);
            }
            // Reached only after every entry parsed.
            KamCompleteOrder.buildFormViews(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Network failures are dropped without any message.
     */
    @Override
    public void onError(VolleyError error) {
    }
}
