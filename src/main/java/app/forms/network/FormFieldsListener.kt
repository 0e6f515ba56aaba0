/*
 * Parses a form definition response into FormField objects, appends them to the fragment's
 * formFields list, then either starts image loading or renders the form and dismisses the loader.
 * Three arrays, default_fields, category_fields and general_fields, are read in that order with
 * the same per-field rules, so the list holds default fields first, then category, then general.
 * onStart puts up the loader; onSuccess dismisses it itself only when no images are to be loaded
 * or when anything throws, and onError dismisses it without touching formFields. Image handling
 * goes one of two ways, chosen by fragment.addByDesignNo: named images through an RxJava chain, or
 * plain paths through KamOrderFragment.uploadImages.
 */
package app.forms.network

import android.widget.Toast
import app.catalogue.MultiCallback2
import app.dialogs2.LoaderDialog
import app.ui2.visible
import app.util3.AppUtils
import com.android.volley.VolleyError
import com.evravan.jewelflowpro.common.models.FormField
import com.evravan.jewelflowpro.common.models.NamedValue
import db.ApiClient
import org.json.JSONArray
import org.json.JSONObject

class FormFieldsListener(private val fragment: KamOrderFragment) : ApiClient.ApiCallback {

    override fun onStart() {
        // Shown before the request runs; onError and every exit of onSuccess that does not go on
        // to image loading dismiss it again.
        LoaderDialog.getInstance().showLoader(fragment.requireActivity())
    }

    override fun onSuccess(response: String) {
        // formFields is appended to rather than cleared, so it may already hold fields; this count
        // lets the catch block trim back to exactly that size. E.g. 4 earlier fields plus 6 parsed
        // before a failure give size 10, trimmed back to 4.
        val startSize = fragment.formFields.size
        try {
            val json = JSONObject(response)

            // Each section is optional: a missing key or an empty array adds nothing and parsing
            // moves on, but a key whose value is not an array throws into the outer catch.
            if (json.has("default_fields")) {
                if (json.getJSONArray("default_fields")
                        .length() > 0
                ) {
                    for (i in 0 until json.getJSONArray("default_fields")
                        .length()) {
                        val formFieldsArray = json.getJSONArray("default_fields")
                            .getJSONObject(i)
                        val field = FormField()
                        // field_name, short_code, control_type and validation_options are
                        // required. A missing key throws and the outer catch dismisses the loader.
                        // Fields already appended by this response are removed again there.
                        field.label = formFieldsArray.getString("field_name")
                        field.key = formFieldsArray.getString("short_code")
                        field.type = formFieldsArray.getString("control_type")
                        field.validationOptions = formFieldsArray.getString("validation_options")

                        // A field without required_field is stored as "0"; whatever string the
                        // server sends is kept as is, with no check that it is "0" or "1".
                        if (formFieldsArray.has("required_field")) {
                            field.required = formFieldsArray.getString("required_field")
                        } else {
                            field.required = "0"
                        }
                        // value, has_child_param, condition_shortcode, condition_option and
                        // default_select are optional; when absent the FormField keeps whatever
                        // its own defaults are.
                        if (formFieldsArray.has("value")) {
                            field.value = formFieldsArray.getString("value")
                        }
                        if (formFieldsArray.has("has_child_param")) {
                            field.hasChildParam = formFieldsArray.getString("has_child_param")
                        }
                        if (formFieldsArray.has("condition_shortcode")) {
                            field.dependsOn =
                                formFieldsArray.getString("condition_shortcode")
                        }
                        if (formFieldsArray.has("condition_option")) {
                            field.parentValue = formFieldsArray.getString("condition_option")
                        }
                        if (formFieldsArray.has("default_select")) {
                            field.defaultValue = formFieldsArray.getString("default_select")
                        }

                        // ── Custom Input fields ────────────────────────────────────────
                        if (formFieldsArray.has("show_custom_input")) {
                            // When the server omits them, show_custom_input falls back to "0" and
                            // custom_input_placeholder to "Enter", so both always hold a string
                            // after parsing.
                            field.showCustomInput = formFieldsArray.getString("show_custom_input")
                        }else{
                            field.showCustomInput = "0"
                        }
                        if (formFieldsArray.has("custom_input_placeholder")) {
                            field.customInputPlaceholder =
                                formFieldsArray.getString("custom_input_placeholder")
                        } else {
                            field.customInputPlaceholder = "Enter"
                        }
                        if (formFieldsArray.has("default_unit")) {
                            field.default_unit = formFieldsArray.getString("default_unit")
                        }

                        // control_value may be a JSON array or a single value. getJSONArray throws
                        // when it is not an array, and the catch stores the whole value as the
                        // only option: ["Gold","Silver"] gives two options, "Gold" gives one. If
                        // control_value is absent, the getString in the catch throws too and the
                        // outer catch handles it.
                        var valuesList: ArrayList<String> = ArrayList()
                        try {
                            var jsonArray: JSONArray? = null
                            jsonArray = formFieldsArray.getJSONArray("control_value")
                            for (j in 0 until jsonArray.length()) {
                                valuesList.add(jsonArray.getString(j))
                            }
                            field.options = valuesList
                        } catch (e: Exception) {
                            valuesList.add(formFieldsArray.getString("control_value"))
                            field.options = valuesList
                        }

                        // Set to an empty list even when dependant_shortcodes is missing, so the
                        // field never keeps an unset list; each entry is stored as its string.
                        field.dependantShortcodes = ArrayList()
                        if (formFieldsArray.has("dependant_shortcodes")) {
                            val jsonArray2 = formFieldsArray.getJSONArray("dependant_shortcodes")
                            for (j in 0 until jsonArray2.length()) {
                                val imagePath = jsonArray2.getString(j)
                                field.dependantShortcodes.add(imagePath)
                            }
                        }
                        // The field is appended only after all its keys have been read, so a
                        // failure partway through leaves no half-filled field in the list.
                        fragment.formFields.add(field)
                    }
                }
            }

            // Category fields follow exactly the rules of default_fields above and are appended
            // after them.
            if (json.has("category_fields")) {
                if (json.getJSONArray("category_fields")
                        .length() > 0
                ) {
                    for (i in 0 until json.getJSONArray("category_fields")
                        .length()) {
                        val formFieldsArray = json.getJSONArray("category_fields")
                            .getJSONObject(i)
                        val field = FormField()
                        field.label = formFieldsArray.getString("field_name")
                        field.key = formFieldsArray.getString("short_code")
                        field.type = formFieldsArray.getString("control_type")
                        field.validationOptions = formFieldsArray.getString("validation_options")

                        if (formFieldsArray.has("required_field")) {
                            field.required = formFieldsArray.getString("required_field")
                        } else {
                            field.required = "0"
                        }
                        if (formFieldsArray.has("value")) {
                            field.value = formFieldsArray.getString("value")
                        }
                        if (formFieldsArray.has("has_child_param")) {
                            field.hasChildParam = formFieldsArray.getString("has_child_param")
                        }
                        if (formFieldsArray.has("condition_shortcode")) {
                            field.dependsOn =
                                formFieldsArray.getString("condition_shortcode")
                        }
                        if (formFieldsArray.has("condition_option")) {
                            field.parentValue = formFieldsArray.getString("condition_option")
                        }
                        if (formFieldsArray.has("default_select")) {
                            field.defaultValue = formFieldsArray.getString("default_select")
                        }

                        // ── Custom Input fields ────────────────────────────────────────
                        if (formFieldsArray.has("show_custom_input")) {
                            field.showCustomInput = formFieldsArray.getString("show_custom_input")
                        }else{
                            field.showCustomInput = "0"
                        }
                        if (formFieldsArray.has("custom_input_placeholder")) {
                            field.customInputPlaceholder =
                                formFieldsArray.getString("custom_input_placeholder")
                        } else {
                            field.customInputPlaceholder = "Enter"
                        }
                        if (formFieldsArray.has("default_unit")) {
                            field.default_unit = formFieldsArray.getString("default_unit")
                        }

                        var valuesList: ArrayList<String> = ArrayList()
                        try {
                            var jsonArray: JSONArray? = null
                            jsonArray = formFieldsArray.getJSONArray("control_value")
                            for (j in 0 until jsonArray.length()) {
                                valuesList.add(jsonArray.getString(j))
                            }
                            field.options = valuesList
                        } catch (e: Exception) {
                            valuesList.add(formFieldsArray.getString("control_value"))
                            field.options = valuesList
                        }

                        field.dependantShortcodes = ArrayList()
                        if (formFieldsArray.has("dependant_shortcodes")) {
                            val jsonArray2 = formFieldsArray.getJSONArray("dependant_shortcodes")
                            for (j in 0 until jsonArray2.length()) {
                                val imagePath = jsonArray2.getString(j)
                                field.dependantShortcodes.add(imagePath)
                            }
                        }
                        fragment.formFields.add(field)
                    }
                }
            }

            if (json.has("general_fields")) {
                if (json.getJSONArray("general_fields")
                        .length() > 0
                ) {
                    for (i in 0 until json.getJSONArray("general_fields")
                        .length()) {
                        val formFieldsArray = json.getJSONArray("general_fields")
                            .getJSONObject(i)
                        val field = FormField()
                        // Only general_fields labels pass through AppUtils.toTitleCase; default
                        // and category labels keep the server's text unchanged.
                        field.label =
                            AppUtils.toTitleCase(formFieldsArray.getString("field_name"))
                        field.key = formFieldsArray.getString("short_code")
                        field.type = formFieldsArray.getString("control_type")
                        field.validationOptions = formFieldsArray.getString("validation_options")

                        if (formFieldsArray.has("required_field")) {
                            field.required = formFieldsArray.getString("required_field")
                        } else {
                            field.required = "0"
                        }
                        if (formFieldsArray.has("value")) {
                            field.value = formFieldsArray.getString("value")
                        }
                        if (formFieldsArray.has("has_child_param")) {
                            field.hasChildParam = formFieldsArray.getString("has_child_param")
                        }
                        if (formFieldsArray.has("condition_shortcode")) {
                            field.dependsOn =
                                formFieldsArray.getString("condition_shortcode")
                        }
                        if (formFieldsArray.has("condition_option")) {
                            field.parentValue = formFieldsArray.getString("condition_option")
                        }
                        if (formFieldsArray.has("default_select")) {
                            field.defaultValue = formFieldsArray.getString("default_select")
                        }

                        // ── Custom Input fields ────────────────────────────────────────
                        if (formFieldsArray.has("show_custom_input")) {
                            field.showCustomInput = formFieldsArray.getString("show_custom_input")
                        }else{
                            field.showCustomInput = "0"
                        }
                        if (formFieldsArray.has("custom_input_placeholder")) {
                            field.customInputPlaceholder =
                                formFieldsArray.getString("custom_input_placeholder")
                        } else {
                            field.customInputPlaceholder = "Enter"
                        }
                        if (formFieldsArray.has("default_unit")) {
                            field.default_unit = formFieldsArray.getString("default_unit")
                        }

                        var valuesList: ArrayList<String> = ArrayList()
                        try {
                            var jsonArray: JSONArray? = null
                            jsonArray = formFieldsArray.getJSONArray("control_value")
                            for (j in 0 until jsonArray.length()) {
                                valuesList.add(jsonArray.getString(j))
                            }
                            field.options = valuesList
                        } catch (e: Exception) {
                            valuesList.add(formFieldsArray.getString("control_value"))
                            field.options = valuesList
                        }

                        field.dependantShortcodes = ArrayList()
                        if (formFieldsArray.has("dependant_shortcodes")) {
                            val jsonArray2 = formFieldsArray.getJSONArray("dependant_shortcodes")
                            for (j in 0 until jsonArray2.length()) {
                                val imagePath = jsonArray2.getString(j)
                                field.dependantShortcodes.add(imagePath)
                            }
                        }
                        fragment.formFields.add(field)
                    }
                }
            }

            // Both lists stay empty unless image_fields is present and non-empty and
            // fragment.savedOrderParams is null; with saved order params the response's images are
            // ignored and the form is rendered directly further down.
            val imagesList = ArrayList<String>()
            val namedImagesList = ArrayList<NamedValue>()
            if (json.has("image_fields") && json.getJSONArray("image_fields").length() > 0 && fragment.savedOrderParams == null) {
                val imageFields = json.getJSONArray("image_fields")
                for (i in 0 until imageFields.length()) {
                    // The shape of each entry depends on addByDesignNo: an object whose image_name
                    // and image_path each default to "" when missing, or a plain string path. E.g.
                    // {"image_name":"A","image_path":"p.jpg"} becomes a NamedValue with name A and
                    // value p.jpg.
                    if (fragment.addByDesignNo) {
                        val fieldObj = imageFields.getJSONObject(i)
                        val nv = NamedValue()
                        nv.name = fieldObj.optString("image_name", "")
                        nv.value = fieldObj.optString("image_path", "")
                        namedImagesList.add(nv)
                    } else {
                        imagesList.add(imageFields.getString(i))
                    }
                }
            }

            // Checks the whole list, including fields from earlier responses, so the image section
            // can be shown even when this response added no fields.
            if (fragment.formFields.isNotEmpty()) {
                if (fragment.addByDesignNo && fragment.designNo.isNotEmpty()) {
                    KamOrderFragment.addDesignNoField(fragment)
                }
                // llImageSection is force-unwrapped; if it is null the NullPointerException
                // reaches the outer catch, which trims this response's fields and shows the
                // failure toast.
                fragment.binding.llImageSection!!.visible()
            }

            // When images are to be loaded, this method neither renders the fields nor dismisses
            // the loader; it only starts one of the two image paths below.
            if (namedImagesList.isNotEmpty() || imagesList.isNotEmpty()) {
                if (fragment.addByDesignNo) {
                    // Loads the named images off the main thread, then hands them to the fragment
                    io.reactivex.rxjava3.core.Observable.create(
                        MultiCallback2(
                            fragment,
                            namedImagesList
                        )
                    )
                        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(
                            ImageUploadCallback(fragment, namedImagesList)
                        )
                } else {
                    // Plain image paths are passed straight to uploadImages together with the
                    // fragment.
                    KamOrderFragment.uploadImages(fragment, imagesList)
                }
            } else {
                // Without images the fields are rendered into llFormHolder at once and only then
                // is the loader dismissed, so it stays up while the views are built.
                KamOrderFragment.renderFormFields(
                    fragment,
                    fragment.binding.llFormHolder,
                    fragment.formFields
                )
                LoaderDialog.getInstance().dismiss(fragment.requireActivity())

            }
        } catch (e: Exception) {
            // Catches every failure in parsing or rendering, so the loader does not stay up after
            // a bad response. Fields added by this response are dropped and a message is shown.
            e.printStackTrace()
            // Removes from the end, which holds only this response's fields, because they were all
            // appended after startSize was taken.
            while (fragment.formFields.size > startSize) {
                fragment.formFields.removeAt(fragment.formFields.size - 1)
            }
            LoaderDialog.getInstance().dismiss(fragment.requireActivity())
            Toast.makeText(fragment.requireContext(), "Unable to load the form", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onError(error: VolleyError) {
        LoaderDialog.getInstance().dismiss(fragment.requireActivity())
    }
}
