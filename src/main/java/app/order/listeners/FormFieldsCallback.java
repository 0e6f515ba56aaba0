/*
 * Turns the server's list of order form fields into FormField objects on the finalising activity
 * and then asks it to render the form. Each JSON object supplies a label, key, required flag,
 * control type and validation options, plus optional parent links, defaults, custom input
 * settings, option values and dependant shortcodes. Fields are appended to formFields in reply
 * order and renderForm runs once after all of them. A malformed entry stops parsing there: earlier
 * fields stay in the list, the trace is printed and nothing is rendered.
 */
package app.order.listeners;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util3.AppUtils;
import db.ApiClient;

public final class FormFieldsCallback implements ApiClient.ApiCallback {
    private final FinalizeOrderActivity  activity;

    public FormFieldsCallback(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override public void onStart() {}

    @Override
    public void onSuccess(String response) {
        try {
            // The reply must be a JSON array at top level; an object reply throws and nothing is
            // rendered.
            JSONArray jsonResponse = new JSONArray(response);

            for (int i = 0; i < jsonResponse.length(); i++) {
                JSONObject jsonObject = jsonResponse.getJSONObject(i);

                FormField field = new FormField();
                // These five keys are mandatory: getString throws when any of them is missing,
                // ending the whole parse.
                field.label = jsonObject.getString("field_name");
                field.key = jsonObject.getString("short_code");
                field.required = jsonObject.getString("required");
                field.type = jsonObject.getString("control_type");
                field.validationOptions = jsonObject.getString("validation_options");

                if (jsonObject.has("value")) {
                    // the stored value: renderForm preselects it (selectedValue), the distributor listener reads value
                    field.value = field.selectedValue = jsonObject.getString("value");
                }

                // Each optional key leaves its FormField member unset by this parser when absent.
                if (jsonObject.has("has_child_param")) {
                    String hasChildParam = jsonObject.getString("has_child_param");
                    field.hasChildParam = hasChildParam;
                }

                if (jsonObject.has("condition_shortcode")) {
                    String conditionShortcode = jsonObject.getString("condition_shortcode");
                    field.dependsOn = conditionShortcode;
                }
                if (jsonObject.has("condition_option")) {
                    String conditionOption = jsonObject.getString("condition_option");
                    field.parentValue = conditionOption;
                }
                if (jsonObject.has("default_select")) {
                    String defaultSelect = jsonObject.getString("default_select");
                    field.defaultValue = defaultSelect;
                }
                if (jsonObject.has("show_custom_input")) {
                    String showCustomInput = jsonObject.getString("show_custom_input");
                    field.showCustomInput = showCustomInput;
                }
                if (jsonObject.has("custom_input_placeholder")) {
                    String customInputPlaceholder = jsonObject.getString("custom_input_placeholder");
                    field.customInputPlaceholder = customInputPlaceholder;
                }

                // A new list for each field; reusing one list would make every field share the
                // same options.
                activity.feedbackOptions = new ArrayList<>();

                // control_value may be an array of options or a single string; a missing key
                // throws, and any other type leaves the options empty.
                if (jsonObject.get("control_value") instanceof JSONArray) {
                    JSONArray controlValues = jsonObject.getJSONArray("control_value");
                    for (int j = 0; j < controlValues.length(); j++) {
                        String tempName = controlValues.getString(j);
                        activity.feedbackOptions.add(tempName);
                    }
                } else if (jsonObject.get("control_value") instanceof String) {
                    String controlValue = jsonObject.getString("control_value");
                    if (field.type.equalsIgnoreCase("Telephone")) {
                        // Telephone values come as "<code>-<number>"
                        if (controlValue.contains("-")) {
                            // "91-9876543210" gives "91" and the normalised "9876543210". Parts
                            // after a second dash are dropped, and a value without a dash or
                            // without a number after it adds nothing.
                            String[] parts = controlValue.split("-");
                            if (parts.length > 1) {
                                activity.feedbackOptions.add(parts[0]);
                                activity.feedbackOptions.add(AppUtils.normalizeDecimal(parts[1]));
                            }
                        }
                    } else {
                        // A non-telephone string becomes a single option.
                        activity.feedbackOptions.add(controlValue);
                    }
                }

                field.options = activity.feedbackOptions;

                // Parse dependant shortcodes
                field.dependantShortcodes = new ArrayList<>();
                // Without dependant_shortcodes the list stays empty, so the dependent-field
                // listener finds nothing to toggle for this field.
                if (jsonObject.has("dependant_shortcodes")) {
                    JSONArray dependantCodes = jsonObject.getJSONArray("dependant_shortcodes");
                    for (int j = 0; j < dependantCodes.length(); j++) {
                        String code = dependantCodes.getString(j);
                        field.dependantShortcodes.add(code);
                    }
                }

                // Appended, not replaced: anything already in formFields stays ahead of these
                // fields.
                activity.formFields.add(field);
            }

            activity.renderForm();
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @Override
    public void onError(VolleyError e) {
        // Failures are only printed, so the form stays unrendered and no message reaches the user.
        e.printStackTrace();
    }
}
