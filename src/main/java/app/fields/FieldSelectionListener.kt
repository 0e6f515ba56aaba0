package app.fields

import android.view.View
import app.fragments.SelectionDialog
import app.forms.network.KamOrderFragment
import com.evravan.jewelflowpro.common.models.FormField
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity

/**
 * Hears a choice in a KAM form's selection field and shows the fields that depend on it (dependsOn
 * = this field, parentValue = the chosen label), hiding the others. Mode 3: host is the
 * KamOrderFragment; mode 2: host is the CreateKamMultiOrderActivity.
 */
class FieldSelectionListener(
    private val field: FormField,
    private val fields: List<FormField>,
    private val host: Any,
    private val mode: Int
) : SelectionDialog.SelectionListener {

    override fun onSelected(index: Int, value: String?) {
        field.selectedValue = value
        for (dependent in fields) {
            if (dependent.dependsOn == null || !dependent.dependsOn.equals(field.key)) continue
            val show = value != null && value.equals(dependent.parentValue, ignoreCase = true)
            val views = if (mode == 2) {
                val activity = host as CreateKamMultiOrderActivity
                listOf(activity.titleViews[dependent.key], activity.textFields[dependent.key],
                    activity.textAreaFields[dependent.key], activity.dateFields[dependent.key],
                    activity.dropdownSpinners[dependent.key], activity.dropdownViews[dependent.key]?.container)
            } else {
                val fragment = host as KamOrderFragment
                listOf(fragment.titleViews[dependent.key], fragment.textFields[dependent.key],
                    fragment.textAreas[dependent.key], fragment.datePickers[dependent.key],
                    fragment.dropdowns[dependent.key], fragment.choiceFields[dependent.key]?.container)
            }
            for (view in views) view?.visibility = if (show) View.VISIBLE else View.GONE
            dependent.visible = show
            dependent.required = if (show) "1" else "0"
        }
    }
}
