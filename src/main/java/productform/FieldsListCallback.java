/*
 * Turns the server's form description for the add/update product screen into FormField objects on
 * the activity, then builds the form from them. On a usable reply it clears and refills
 * mFormFields in the server's order, replaces mListImages with the optional image path, calls
 * buildForm, and only then records whether an mfg_code text field exists. A reply without "data",
 * a parse failure or a network error shows a long toast instead.
 */
package productform;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_product.AddUpdateProductActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs2.ToastHelper;
import db.ApiClient;

/**
 * ManageProduct/fetch_fields_list: {ack, data[{field_name, short_code, control_type,
 * required|required_field, validation_options, value?, condition_shortcode?, condition_option?,
 * default_select?, control_value (array or string)}], image_path?}. Fills mFormFields (and, when
 * editing, mListImages) and builds the form; anything else shows the error.
 */
public final class FieldsListCallback implements ApiClient.ApiCallback {
    /**
     * The screen whose mFormFields, mListImages, etFields and isMfgCodeVisible this callback reads
     * and writes.
     */
    public final AddUpdateProductActivity activity;

    public FieldsListCallback(AddUpdateProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (!json.has("data")) {
                // Error text falls back from "error" to "msg" to the string resource, e.g.
                // {"ack":"0","msg":"No fields"} shows "No fields"; returning here leaves the
                // current fields untouched.
                ToastHelper.showToast(activity, Toast.LENGTH_LONG, json.optString("error", json.optString("msg", activity.getString(R.string.error_msg_fetching_form))));
                return;
            }
            JSONArray data = json.getJSONArray("data");
            // Cleared so that a later reply replaces the list rather than appending to it.
            activity.mFormFields.clear();
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                FormField field = new FormField();
                field.label = o.getString("field_name");
                field.key = o.getString("short_code");
                field.type = o.getString("control_type");
                // "required_field" wins when both keys are present; with neither, the field is
                // optional ("0").
                field.required = o.has("required_field") ? o.getString("required_field") : o.optString("required", "0");
                field.validationOptions = o.optString("validation_options", "");
                // Optional keys that are absent leave the FormField's own default in place.
                if (o.has("value")) {
                    field.value = o.getString("value");
                }
                if (o.has("condition_shortcode")) {
                    field.dependsOn = o.getString("condition_shortcode");
                }
                if (o.has("condition_option")) {
                    field.parentValue = o.getString("condition_option");
                }
                if (o.has("default_select")) {
                    field.defaultValue = o.getString("default_select");
                }
                // optJSONArray gives null when control_value is a plain string or missing; a
                // non-empty string then becomes the only option, e.g. "Gold" gives ["Gold"], while
                // "" gives none.
                JSONArray values = o.optJSONArray("control_value");
                if (values != null) {
                    for (int j = 0; j < values.length(); j++) {
                        field.options.add(values.getString(j));
                    }
                } else if (o.has("control_value") && !o.getString("control_value").isEmpty()) {
                    field.options.add(o.getString("control_value"));
                }
                activity.mFormFields.add(field);
            }
            // At most one image path is kept.
            activity.mListImages.clear();
            String imagePath = json.optString("image_path", "");
            if (!imagePath.isEmpty()) {
                activity.mListImages.add(imagePath);
            }
            // Called after both lists are filled, because the form is built from them.
            AddUpdateProductActivity.buildForm(activity);
            // mfg_code is checked for uniqueness on Save while its field shows.
            activity.isMfgCodeVisible = activity.etFields.containsKey("mfg_code");
        } catch (JSONException e) {
            // A missing field_name, short_code or control_type throws here, leaving mFormFields
            // with the entries parsed before it and no form built.
            e.printStackTrace();
            ToastHelper.showToast(activity, Toast.LENGTH_LONG, activity.getString(R.string.error_msg_fetching_form));
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Network failures show the same generic message as a parse failure.
        ToastHelper.showToast(activity, Toast.LENGTH_LONG, activity.getString(R.string.error_msg_fetching_form));
    }
}
