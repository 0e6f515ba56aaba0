/*
 * Parses the server's JSON array of form-field definitions into FormField objects and swaps them
 * into the activity's formFields in one step. It then asks the activity to rebuild its fields.
 * Each element's keys are read by name, and "control_value" becomes the field's option list. A
 * parse failure is logged and leaves the screen's fields untouched. The start and error callbacks
 * do nothing.
 */
package app.dropdown.listeners;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_kam.generalorder.AddDropdownItemGeneralActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import db.ApiClient;

public final class DropdownItemsCallback implements ApiClient.ApiCallback {
  public final AddDropdownItemGeneralActivity activity;

  public DropdownItemsCallback(AddDropdownItemGeneralActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onStart() {
  }

  @Override
  public final void onSuccess(String res) {
    AddDropdownItemGeneralActivity a = activity;
    try {
      JSONArray jsonArray = new JSONArray(res);
      // If a later element fails to parse, formFields is left as it was and the refresh is
      // skipped.
      ArrayList<FormField> parsedFields = new ArrayList<>();

      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject object = jsonArray.getJSONObject(i);
        FormField formField = new FormField();
        formField.label = object.getString("field_name");
        formField.key = object.getString("short_code");
        // A field is visible only when "visible" is exactly the string "1". Values such as "true"
        // or "01" give false.
        formField.visible = object.getString("visible").equals("1");
        formField.required = object.getString("required_field");
        formField.type = object.getString("control_type");
        // "control_value" may come either as an array or as a single value
        if ((object.get("control_value") instanceof JSONArray)) {
          JSONArray controlValueArray = object.getJSONArray("control_value");
          // A fresh list is made for every element, so each field keeps its own options. The
          // activity's controlValues ends up pointing at the last element's list.
          a.controlValues = new ArrayList<>();
          for (int controlValIndex = 0; controlValIndex < controlValueArray.length(); controlValIndex++) {
            String controlVal = controlValueArray.getString(controlValIndex);
            a.controlValues.add(controlVal);
          }
        } else {
          a.controlValues = new ArrayList<>();
          // A non-array value becomes a one-entry option list. For example, "Gold" gives ["Gold"].
          a.controlValues.add(object.getString("control_value"));
        }
        formField.options = a.controlValues;
        formField.validationOptions = object.getString("validation_options");
        formField.position = object.getString("position");
        // When "default_value" is absent, defaultValue is not assigned here and keeps whatever
        // FormField starts with.
        if (object.has("default_value")) {
          // The text "[]", in any case, means no default and is stored as an empty string.
          if (object.getString("default_value").equalsIgnoreCase("[]")) {
            formField.defaultValue = "";
          } else {
            formField.defaultValue = object.getString("default_value");
          }
        }
        parsedFields.add(formField);
      }
      // The list is cleared only after the whole array has parsed. This way, adapters bound to
      // formFields never see a half-filled list.
      a.formFields.clear();
      a.formFields.addAll(parsedFields);
      AddDropdownItemGeneralActivity.refreshFields(a);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void onError(VolleyError volleyError) {
  }
}
