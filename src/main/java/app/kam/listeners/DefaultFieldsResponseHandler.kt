/*
 * Turns the default-fields API response into FormField objects and then starts the multi-order
 * screen. onSuccess first reads the default_fields array into activity.defaultFields, then reads
 * the general_fields array into activity.generalFields. Only after both lists are filled does it
 * call CreateKamMultiOrderActivity.initFieldGroups and then activity.launchMultiNewOrder. Both
 * loops map the same JSON keys in the same way. Any parsing exception ends the whole run, so
 * neither follow-up call happens, although fields already appended stay in the lists.
 */
package app.kam.listeners

import app.util3.AppUtils
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.common.models.FormField
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity
import db.ApiClient
import org.json.JSONObject

/**
 * Handles the default-fields API response.
 * Parses default_fields and general_fields JSON arrays into FormField objects,
 * populates activity.defaultFields and activity.generalFields,
 * then calls initFieldGroups() and launchMultiNewOrder().
 * General field names are converted with AppUtils.toTitleCase().
 */
class DefaultFieldsResponseHandler(
    private val activity: CreateKamMultiOrderActivity
) : ApiClient.ApiCallback {

    override fun onStart() {}

    override fun onSuccess(response: String) {
        try {
            val resObj = JSONObject(response)
            var ff: FormField

            // A missing or empty default_fields array skips this block without error, and
            // general_fields is still read.
            if (resObj.has("default_fields") && resObj.getJSONArray("default_fields").length() > 0) {
                val len = resObj.getJSONArray("default_fields").length()
                // Each element must be an object with field_name, short_code, control_type and
                // validation_options. A missing key throws JSONException, which goes out to the
                // outer catch.
                for (i in 0..<len) {
                    val fieldObj = resObj.getJSONArray("default_fields").getJSONObject(i)

                    ff = FormField()
                    ff.label = fieldObj.getString("field_name")
                    ff.key = fieldObj.getString("short_code")
                    ff.type = fieldObj.getString("control_type")
                    ff.validationOptions = fieldObj.getString("validation_options")

                    // Optional keys fall back as follows: required to "0", showCustomInput to "0"
                    // and customInputPlaceholder to "Enter". When value, has_child_param,
                    // condition_shortcode, condition_option, default_select or default_unit are
                    // absent, those properties keep whatever FormField gives them.
                    if (fieldObj.has("required_field"))
                        ff.required = fieldObj.getString("required_field")
                    else
                        ff.required = "0"

                    if (fieldObj.has("value"))
                        ff.value = fieldObj.getString("value")

                    if (fieldObj.has("has_child_param"))
                        ff.hasChildParam = fieldObj.getString("has_child_param")

                    if (fieldObj.has("condition_shortcode"))
                        ff.dependsOn = fieldObj.getString("condition_shortcode")

                    if (fieldObj.has("condition_option"))
                        ff.parentValue = fieldObj.getString("condition_option")

                    if (fieldObj.has("default_select"))
                        ff.defaultValue = fieldObj.getString("default_select")

                    if (fieldObj.has("show_custom_input"))
                        ff.showCustomInput = fieldObj.getString("show_custom_input")
                    else
                        ff.showCustomInput = "0"

                    if (fieldObj.has("custom_input_placeholder"))
                        ff.customInputPlaceholder = fieldObj.getString("custom_input_placeholder")
                    else
                        ff.customInputPlaceholder = "Enter"

                    if (fieldObj.has("default_unit"))
                        ff.default_unit = fieldObj.getString("default_unit")

                    val controlValues = ArrayList<String>()

                    // control_value may be an array or a single value. For example, ["S","M"]
                    // gives options [S, M]. When getJSONArray throws, "Gold" gives [Gold]. If the
                    // key is absent, the fallback getString also throws and the outer catch ends
                    // parsing.
                    try {
                        val vals = fieldObj.getJSONArray("control_value")
                        for (j in 0..<vals.length()) {
                            controlValues.add(vals.getString(j))
                        }
                        ff.options = controlValues
                    } catch (e: Exception) {
                        controlValues.add(fieldObj.getString("control_value"))
                        ff.options = controlValues
                    }

                    // This always starts an empty list, so dependantShortcodes is set even without
                    // the key. DependentFieldSpinnerListener matches these shortcodes against
                    // other fields' keys.
                    ff.dependantShortcodes = ArrayList()
                    if (fieldObj.has("dependant_shortcodes")) {
                        val depArray = fieldObj.getJSONArray("dependant_shortcodes")

                        for (j in 0..<depArray.length()) {
                            val tmp = depArray.getString(j)
                            ff.dependantShortcodes.add(tmp)
                        }
                    }

                    // Appends to the activity's list. Nothing here clears the list first, so a
                    // second successful response adds the same fields again.
                    activity.defaultFields.add(ff)
                }
            }

            // Uses the same mapping as the default fields, except that the label is passed through
            // AppUtils.toTitleCase.
            if (resObj.has("general_fields") && resObj.getJSONArray("general_fields").length() > 0) {
                val len = resObj.getJSONArray("general_fields").length()
                for (i in 0..<len) {
                    val fieldObj = resObj.getJSONArray("general_fields").getJSONObject(i)

                    ff = FormField()
                    ff.label = AppUtils.toTitleCase(fieldObj.getString("field_name"))
                    ff.key = fieldObj.getString("short_code")
                    ff.type = fieldObj.getString("control_type")
                    ff.validationOptions = fieldObj.getString("validation_options")

                    if (fieldObj.has("required_field"))
                        ff.required = fieldObj.getString("required_field")
                    else
                        ff.required = "0"

                    if (fieldObj.has("value"))
                        ff.value = fieldObj.getString("value")

                    if (fieldObj.has("has_child_param"))
                        ff.hasChildParam = fieldObj.getString("has_child_param")

                    if (fieldObj.has("condition_shortcode"))
                        ff.dependsOn = fieldObj.getString("condition_shortcode")

                    if (fieldObj.has("condition_option"))
                        ff.parentValue = fieldObj.getString("condition_option")

                    if (fieldObj.has("default_select"))
                        ff.defaultValue = fieldObj.getString("default_select")

                    if (fieldObj.has("show_custom_input"))
                        ff.showCustomInput = fieldObj.getString("show_custom_input")
                    else
                        ff.showCustomInput = "0"

                    if (fieldObj.has("custom_input_placeholder"))
                        ff.customInputPlaceholder = fieldObj.getString("custom_input_placeholder")
                    else
                        ff.customInputPlaceholder = "Enter"

                    if (fieldObj.has("default_unit"))
                        ff.default_unit = fieldObj.getString("default_unit")

                    val controlValues = ArrayList<String>()

                    try {
                        val vals = fieldObj.getJSONArray("control_value")
                        for (j in 0..<vals.length()) {
                            controlValues.add(vals.getString(j))
                        }
                        ff.options = controlValues
                    } catch (e: Exception) {
                        controlValues.add(fieldObj.getString("control_value"))
                        ff.options = controlValues
                    }

                    ff.dependantShortcodes = ArrayList()
                    if (fieldObj.has("dependant_shortcodes")) {
                        val depArray = fieldObj.getJSONArray("dependant_shortcodes")

                        for (j in 0..<depArray.length()) {
                            val tmp = depArray.getString(j)
                            ff.dependantShortcodes.add(tmp)
                        }
                    }

                    activity.generalFields.add(ff)
                }
            }

            // Field groups are built from the finished lists before the order screen is launched.
            CreateKamMultiOrderActivity.initFieldGroups(activity)

            activity.launchMultiNewOrder()
        } catch (e: Exception) {
            // The error is only printed: the user sees nothing, and launchMultiNewOrder is not
            // reached.
            e.printStackTrace()
        }
    }

    /**
     * A network error is ignored, so no fields are added and the order screen is not launched.
     */
    override fun onError(error: VolleyError) {}
}
