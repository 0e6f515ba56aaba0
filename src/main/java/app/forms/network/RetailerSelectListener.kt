/*
 * Handles a retailer spinner selection by applying the configured foreground text color and
 * storing the retailer's id from AppState's Retailer list as the fragment's retailerId.
 */
package app.forms.network

import android.view.View
import android.widget.AdapterView
import app.catalogue.AppState
import app.helpers.AppUtils

/**
 * Handles retailer spinner selection.
 *
 * @param fragment The KamOrderFragment reference
 */
class RetailerSelectListener(private val fragment: KamOrderFragment) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        KamOrderFragment.withFirstTextChild(fragment, parent) { tv -> tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color")) }
        val retailers = AppState.getInstance().Retailer
        // With an empty Retailer list retailerId keeps its earlier value, which may be the empty
        // string set by DistributorSelectListener.
        if (!retailers.isEmpty()) {
            fragment.retailerId = AppState.getInstance().Retailer.get(position).id
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // No action needed
    }
}
