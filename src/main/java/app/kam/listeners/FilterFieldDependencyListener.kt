/*
 * Shows or hides the dependent fields of one filter field when its spinner choice changes. Only a
 * field whose hasChildParam is "1" does this: each of its dependant short codes is matched against
 * every field in items. A field whose key contains the code is made visible and required when its
 * key equals code + "_" + the chosen option, ignoring case; otherwise it is hidden and made
 * optional. Only fields with an entry in the activity's spinners map change, and their caption is
 * toggled too when captionViews has one.
 */
package app.kam.listeners

import android.view.View
import android.widget.AdapterView
import com.evravan.jewelflowpro.common.models.FormField
import com.evravan.jewelflowpro.feature_kam.KamFilterActivity

class FilterFieldDependencyListener(val field: FormField, val items: ArrayList<FormField>, val activity: KamFilterActivity) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // The option shown at this position (the filter screen lists a blank row before the options).
        val selected: String = parent!!.getItemAtPosition(position).toString()
        // Shows only the dependent fields whose short code matches the chosen option
        if(field.hasChildParam == "1") {
            for (item in items) {
                val dependencies: List<String> = field.dependantShortcodes
                // A field matching several dependency codes is set by each in turn, so the last
                // code in the list decides its state.
                for (dependencyItem in dependencies) {

                    // The contains check is case-sensitive while the equality below ignores case.
                    // For example, with dependency "metal" and choice "Gold", key "metal_gold" is
                    // shown, "metal_silver" is hidden, and a key without "metal" is left alone.
                    if (item.key.contains(dependencyItem, false)) {
                        val resolvedCode: String = dependencyItem + "_" + selected
                        val equal: Boolean = resolvedCode.equals(item.key, true)
                        if (equal) {
                            if (activity.spinners.containsKey(item.key)) {
                                if (activity.captionViews.containsKey(item.key)) {
                                    activity.captionViews[item.key]!!.visibility = View.VISIBLE
                                }
                                activity.spinners[item.key]!!.visibility = View.VISIBLE
                                item.visible = true
                                item.required = "1"
                            }

                        } else {
                            if (activity.spinners.containsKey(item.key)) {
                                if (activity.captionViews.containsKey(item.key)) {
                                    activity.captionViews[item.key]!!.visibility = View.GONE
                                }
                                activity.spinners[item.key]!!.visibility = View.GONE
                                item.visible = false
                                item.required = "0"
                            }

                        }
                    }
                }
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
