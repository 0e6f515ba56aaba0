/*
 * Builds the filter form from a JSON array reply. Each element becomes a FormField appended to
 * activity.items, and once all are read, KamFilterActivity.buildFormFields lays them out in
 * llFilterFields. field_name, short_code, control_type, validation_options and control_value must
 * be present. The other keys are optional: required_field and show_custom_input default to "0" and
 * custom_input_placeholder to "Enter", while the rest keep the FormField defaults.
 */
package app.kam.listeners

import com.android.volley.VolleyError
import com.evravan.jewelflowpro.common.models.FormField
import com.evravan.jewelflowpro.feature_kam.KamFilterActivity
import db.ApiClient
import org.json.JSONArray
import org.json.JSONObject

class FilterFieldsResponseListener(private val activity: KamFilterActivity) : ApiClient.ApiCallback {

    override fun onStart() {}

    override fun onSuccess(response: String) {

        val results: JSONArray

        // A reply that is not a JSON array is dropped before any field is added.
        try {
            results = JSONArray(response)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        try {
            // A missing required key ends parsing at that element. Fields already added stay in
            // items, but buildFormFields is not called.
            for (i in 0 until results.length()) {
                val obj: JSONObject = results.getJSONObject(i)
                val formField = FormField()
                formField.label = obj.getString("field_name")
                formField.key = obj.getString("short_code")
                formField.type = obj.getString("control_type")
                formField.validationOptions = obj.getString("validation_options")
               if (obj.has("required_field")) {
                    formField.required = obj.getString("required_field")
                } else {
                    formField.required = "0"
                }
                if (obj.has("value")) {
                    formField.value = obj.getString("value")
                }
                if (obj.has("has_child_param")) {
                    formField.hasChildParam = obj.getString("has_child_param")
                }
                if (obj.has("condition_shortcode")) {
                    formField.dependsOn = obj.getString("condition_shortcode")
                }
                if (obj.has("condition_option")) {
                    formField.parentValue = obj.getString("condition_option")
                }
                if (obj.has("default_select")) {
                    formField.defaultValue = obj.getString("default_select")
                }
                if (obj.has("show_custom_input")) {
                    formField.showCustomInput = obj.getString("show_custom_input")
                } else {
                    formField.showCustomInput = "0"
                }
                if (obj.has("custom_input_placeholder")) {
                    formField.customInputPlaceholder = obj.getString("custom_input_placeholder")
                } else {
                    formField.customInputPlaceholder = "Enter"
                }

                if (obj.has("default_unit")) {
                    formField.default_unit = obj.getString("default_unit")
                }

                var controlValues: ArrayList<String> = ArrayList()
                // control_value may be an array or a single value. When getJSONArray fails, the
                // whole value is read as a string and becomes the only option, so "A" gives ["A"].
                try {
                    val controlArray = obj.getJSONArray("control_value")
                    for (j in 0 until controlArray.length()) {
                        controlValues.add(controlArray.getString(j))
                    }
                    formField.options = controlValues
                } catch (e: Exception) {
                    controlValues.add(obj.getString("control_value"))
                    formField.options = controlValues
                }

                // A fresh list is needed here, since reusing controlValues would make
                // dependantShortcodes share the options list.
                controlValues = ArrayList()
                formField.dependantShortcodes = controlValues
                if (obj.has("dependant_shortcodes")) {
                    val arrayConditionOption = obj.getJSONArray("dependant_shortcodes")
                    for (j in 0 until arrayConditionOption.length()) {
                        val item: String = arrayConditionOption.getString(j)
                        formField.dependantShortcodes.add(item)
                    }
                }
                // Fields are appended, not replaced, so anything already in activity.items stays
                // ahead of them and is laid out again.
                activity.items.add(formField)

            }
            KamFilterActivity.buildFormFields(activity, activity.binding.llFilterFields, activity.items)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Errors are ignored, so the form stays unbuilt with no message shown.
     */
    override fun onError(error: VolleyError) {

    }

}
