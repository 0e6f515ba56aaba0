/*
 * Handles a distributor spinner selection: it applies the configured text color, records the
 * chosen distributor's id from AppState, and for sessions whose client_type is 4 it clears the
 * retailer and calls loadDropdownOptions("R"), so the retailer choice depends on the distributor.
 */
package app.forms.network

import android.view.View
import android.widget.AdapterView
import app.catalogue.AppState
import app.helpers.AppUtils
import app.prefs.SessionPrefs

/**
 * Handles distributor spinner selection.
 *
 * @param fragment The KamOrderFragment reference
 */
class DistributorSelectListener(private val fragment: KamOrderFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        KamOrderFragment.withFirstTextChild(fragment, parent) { tv -> tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color")) }
        val distributors = AppState.getInstance().Distributor
        if (!distributors.isEmpty()) {
            // The position indexes AppState's Distributor list directly, so the spinner's items
            // must follow that list's order.
            fragment.distributorId = AppState.getInstance().Distributor.get(position).id
            // The comparison ignores case, and any other client_type leaves retailerId untouched.
            if (SessionPrefs.getSetting(fragment.requireContext(), "client_type").equals("4", true)) {
                // Cleared before the reload so that a retailer picked under the previous
                // distributor is not kept.
                fragment.retailerId = ""
                fragment.loadDropdownOptions("R")
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // No action needed
    }
}
