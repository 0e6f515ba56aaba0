/*
 * Shows or hides child fields when a parent spinner changes. This only applies to a control field
 * whose hasChildParam is "1". Each field in fieldList whose key contains one of the control's
 * dependantShortcodes is made visible and required when its key equals shortcode_selectedValue.
 * Otherwise it is hidden and made optional.
 */
package app.kam.listeners

import android.view.View
import android.widget.AdapterView
import com.evravan.jewelflowpro.common.models.FormField
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity

/**
 * Handles show/hide of dependent fields when a spinner with hasChildParam=1
 * selection changes.
 */
class DependentFieldSpinnerListener(
    private val controlField: FormField,
    private val fieldList: List<FormField>,
    private val activity: CreateKamMultiOrderActivity
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // position indexes controlField.options, so the spinner items must mirror that list.
        val selectedValue = controlField.options[position]

        if (controlField.hasChildParam == "1") {
            for (ff in fieldList) {
                for (shortCode in controlField.dependantShortcodes) {
                    // The contains test is case-sensitive, while the equality below ignores case.
                    // For example, with shortcode "size" and selection "Ring", size_ring is shown
                    // and size_Bangle is hidden.
                    if (ff.key.contains(shortCode, false)) {
                        if ("${shortCode}_$selectedValue".equals(ff.key, ignoreCase = true)) {
                            // Fields without an entry in dropdownSpinners are left untouched in
                            // both branches. The title view is changed only if one is registered.
                            if (activity.dropdownSpinners.containsKey(ff.key)) {
                                if (activity.titleViews.containsKey(ff.key))
                                    activity.titleViews[ff.key]!!.visibility = View.VISIBLE
                                activity.dropdownSpinners[ff.key]!!.visibility = View.VISIBLE
                                ff.visible = true
                                ff.required = "1"
                            }
                        } else if (activity.dropdownSpinners.containsKey(ff.key)) {
                            if (activity.titleViews.containsKey(ff.key))
                                activity.titleViews[ff.key]!!.visibility = View.GONE
                            activity.dropdownSpinners[ff.key]!!.visibility = View.GONE
                            ff.visible = false
                            ff.required = "0"
                        }
                    }
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
