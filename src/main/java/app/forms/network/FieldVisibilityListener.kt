package app.forms.network

import android.view.View
import android.widget.AdapterView
import com.evravan.jewelflowpro.common.models.FormField

/**
 * Shows or hides dependent fields when a dependency spinner value is selected.
 *
 * @param field The parent dependent field
 * @param shortNames All form fields whose short names are checked against the dependency names
 * @param fragment The KamOrderFragment reference
 */
class FieldVisibilityListener(
        private val field: FormField,
        private val shortNames: ArrayList<FormField>,
        private val fragment: KamOrderFragment
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val selected = field.options.get(position)
        // Only fields with has_child_param "1" control the visibility of dependent fields.
        if (field.hasChildParam != "1") return
        for (nameField in shortNames) {
            for (dependencyName in field.dependantShortcodes) {
                // Fields whose short name does not contain this dependency name (case-sensitive
                // check) are left untouched.
                if (!nameField.key.contains(dependencyName!!, false)) continue
                // A field named dependency_option is shown and set to "1". For example, dependency
                // "metal" with option "gold" matches "metal_gold", ignoring case. Other fields
                // that contain the name are hidden and set to "0".
                if ((dependencyName + "_" + selected).equals(nameField.key, true)) {
                    // Only fields that have a rendered dropdown are toggled. The title view is
                    // optional.
                    if (fragment.dropdowns.containsKey(nameField.key)) {
                        if (fragment.titleViews.containsKey(nameField.key)) {
                            fragment.titleViews.get(nameField.key)!!.visibility = View.VISIBLE
                        }
                        fragment.dropdowns.get(nameField.key)!!.visibility = View.VISIBLE
                        nameField.visible = true
                        nameField.value = "1"
                    }
                } else {
                    if (fragment.dropdowns.containsKey(nameField.key)) {
                        if (fragment.titleViews.containsKey(nameField.key)) {
                            fragment.titleViews.get(nameField.key)!!.visibility = View.GONE
                        }
                        fragment.dropdowns.get(nameField.key)!!.visibility = View.GONE
                        nameField.visible = false
                        nameField.value = "0"
                    }
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // No action needed
    }
}
