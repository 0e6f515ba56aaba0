/*
 * Parses the store editor's form definition. Each entry of default_fields becomes a FormField that
 * is appended to formFields. Any country_id, state_id or city_id on an entry seeds the editor's
 * location codes, which the spinner loaders later match. Then image_fields names are collected.
 * With none, the form is built and the loader is closed here; otherwise the names go to
 * StoreEdit.showLocatorList. Any parsing failure logs the exception and closes the loader, keeping
 * the fields already added.
 */
package app.store;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_store.StoreEdit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.dialogs2.LoaderDialog;
import db.ApiClient;

public final class StoreLoadCallback implements ApiClient.ApiCallback {
    public final StoreEdit store;

    public StoreLoadCallback(StoreEdit storeEdit) {
        this.store = storeEdit;
    }

    @Override
    public final void onError(VolleyError volleyError) {
        // A network failure only closes the loader; no message is shown and formFields is left as
        // it is.
        LoaderDialog.getInstance().dismiss(this.store.activity);
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String str) {
        try {
            StoreEdit storeEdit = this.store;
            JSONObject jSONObject = new JSONObject(str);
            // A missing or empty default_fields skips field parsing but still goes on to the
            // image_fields step.
            if (jSONObject.has("default_fields") && jSONObject.getJSONArray("default_fields").length() > 0) {
                for (int i = 0; i < jSONObject.getJSONArray("default_fields").length(); i++) {
                    JSONObject jSONObject2 = jSONObject.getJSONArray("default_fields").getJSONObject(i);
                    FormField formField = new FormField();
                    // field_name, short_code, control_type and validation_options must all be
                    // present. getString throws on a missing key, which jumps to the outer catch
                    // and drops every later field.
                    formField.label = jSONObject2.getString("field_name");
                    formField.key = jSONObject2.getString("short_code");
                    formField.type = jSONObject2.getString("control_type");
                    formField.validationOptions = jSONObject2.getString("validation_options");
                    // Absent optional keys get defaults: required_field and show_custom_input get
                    // "0", and custom_input_placeholder gets "Enter". value, has_child_param,
                    // condition keys, default_select and default_unit are simply left unset.
                    if (jSONObject2.has("required_field")) {
                        formField.required = jSONObject2.getString("required_field");
                    } else {
                        formField.required = "0";
                    }
                    if (jSONObject2.has("value")) {
                        formField.value = jSONObject2.getString("value");
                    }
                    if (jSONObject2.has("has_child_param")) {
                        formField.hasChildParam = jSONObject2.getString("has_child_param");
                    }
                    if (jSONObject2.has("condition_shortcode")) {
                        formField.dependsOn = jSONObject2.getString("condition_shortcode");
                    }
                    if (jSONObject2.has("condition_option")) {
                        formField.parentValue = jSONObject2.getString("condition_option");
                    }
                    if (jSONObject2.has("default_select")) {
                        formField.defaultValue = jSONObject2.getString("default_select");
                    }
                    if (jSONObject2.has("show_custom_input")) {
                        formField.showCustomInput = jSONObject2.getString("show_custom_input");
                    } else {
                        formField.showCustomInput = "0";
                    }
                    if (jSONObject2.has("custom_input_placeholder")) {
                        formField.customInputPlaceholder = jSONObject2.getString("custom_input_placeholder");
                    } else {
                        formField.customInputPlaceholder = "Enter";
                    }
                    if (jSONObject2.has("default_unit")) {
                        formField.default_unit = jSONObject2.getString("default_unit");
                    }
                    ArrayList<String> arrayList = new ArrayList<>();
                    try {
                        // For example, control_value ["S","M"] gives options [S, M]. With
                        // control_value "S", getJSONArray throws and the catch stores [S]. A
                        // missing control_value throws again in the catch and ends parsing.
                        JSONArray jSONArray = jSONObject2.getJSONArray("control_value");
                        for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                            arrayList.add(jSONArray.getString(i2));
                        }
                        formField.options = arrayList;
                    } catch (Exception e) {
                        // control_value may be a single string instead of an array
                        arrayList.add(jSONObject2.getString("control_value"));
                        formField.options = arrayList;
                    }
                    // dependantShortcodes is set to a list for every field here, empty when the
                    // key is absent.
                    formField.dependantShortcodes = new ArrayList<>();
                    if (jSONObject2.has("dependant_shortcodes")) {
                        JSONArray jSONArray2 = jSONObject2.getJSONArray("dependant_shortcodes");
                        for (int i3 = 0; i3 < jSONArray2.length(); i3++) {
                            formField.dependantShortcodes.add(jSONArray2.getString(i3));
                        }
                    }
                    // Only the first key present, in the order country_id, state_id, city_id, is
                    // read. default_select is then read without being kept, and a missing
                    // default_select throws and ends parsing.
                    if (jSONObject2.has("country_id")) {
                        storeEdit.countryCode = jSONObject2.getString("country_id");
                        jSONObject2.getString("default_select");
                    } else if (jSONObject2.has("state_id")) {
                        storeEdit.stateCode = jSONObject2.getString("state_id");
                        jSONObject2.getString("default_select");
                    } else if (jSONObject2.has("city_id")) {
                        storeEdit.cityName = jSONObject2.getString("city_id");
                        jSONObject2.getString("default_select");
                    }
                    // Fields are appended rather than replacing the list, so a second response
                    // adds to the fields already present.
                    storeEdit.formFields.add(formField);
                }
            }
            ArrayList arrayList2 = new ArrayList();
            if (jSONObject.has("image_fields")) {
                if (jSONObject.getJSONArray("image_fields").length() > 0) {
                    for (int i4 = 0; i4 < jSONObject.getJSONArray("image_fields").length(); i4++) {
                        arrayList2.add(jSONObject.getJSONArray("image_fields").getString(i4));
                    }
                }
            }
            // With no image fields, the form is built first and only then is the loader closed.
            if (arrayList2.size() <= 0) {
                int i5 = StoreEdit.INITIAL_INDEX;
                storeEdit.buildFormFields();
                LoaderDialog.getInstance().dismiss(storeEdit.activity);
                return;
            }
            // On this path the loader is not dismissed here.
            StoreEdit.showLocatorList(storeEdit, arrayList2);
        } catch (Exception e) {
            // Fields parsed before the failure stay in formFields, but the form is not built on
            // this path.
            e.printStackTrace();
            LoaderDialog.getInstance().dismiss(this.store.activity);
        }
    }
}
