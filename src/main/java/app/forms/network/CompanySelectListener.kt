/*
 * Handles a selection in the company person spinner by passing KamOrderFragment.withFirstTextChild
 * an action that sets a text view's color to the configured login_register_fg_color, then storing
 * the chosen person's id from AppState as the fragment's behalfUserId.
 */
package app.forms.network

import android.view.View
import android.widget.AdapterView
import app.catalogue.AppState
import app.helpers.AppUtils

/**
 * Handles company person spinner selection.
 *
 * @param fragment The KamOrderFragment reference
 */
class CompanySelectListener(private val fragment: KamOrderFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        KamOrderFragment.withFirstTextChild(fragment, parent) { tv -> tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color")) }
        val companyPersons = AppState.getInstance().CompanyPersonName
        // With an empty CompanyPersonName list the lookup is skipped, so behalfUserId keeps its
        // earlier value instead of get(position) throwing.
        if (!companyPersons.isEmpty()) {
            // The position indexes CompanyPersonName directly, so the spinner's items must follow
            // that list's order; position 2 yields the third entry's id.
            fragment.behalfUserId = AppState.getInstance().CompanyPersonName.get(position).id
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // No action needed
    }
}
