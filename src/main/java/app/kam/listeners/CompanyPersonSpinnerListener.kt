/*
 * Reacts to a selection in the company-person spinner. It passes TextColorApplier to the
 * activity's withSelectedText helper on the spinner. When AppState's CompanyPersonName list has
 * entries, it copies the id at the chosen position into activity.selectedPersonId.
 */
package app.kam.listeners

import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import app.catalogue.AppState
import app.helpers.AppUtils
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity

/**
 * Handles company/person spinner selection: colors the selected text
 * and stores the selected person's id when the list is non-empty.
 */
class CompanyPersonSpinnerListener(
    private val activity: CreateKamMultiOrderActivity
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        with(activity) { parent.withSelectedText(TextColorApplier) }

        if (AppState.getInstance().CompanyPersonName.isNotEmpty()) {
            // The position must index CompanyPersonName in the same order as the spinner's items.
            // An empty list leaves selectedPersonId unchanged.
            activity.selectedPersonId = AppState.getInstance().CompanyPersonName[position].id
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    private object TextColorApplier : (TextView) -> Unit {
        override fun invoke(tv: TextView) {
            // The color comes from the "login_register_fg_color" config entry.
            tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color"))
        }
    }
}
