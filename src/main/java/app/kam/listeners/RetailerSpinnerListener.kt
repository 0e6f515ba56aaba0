/*
 * Reacts to a retailer spinner selection. It recolors the shown text with the
 * login_register_fg_color config color and stores the id at the chosen position of AppState's
 * Retailer list in activity.retailerId.
 */
package app.kam.listeners

import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import app.catalogue.AppState
import app.helpers.AppUtils
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity

/**
 * Handles retailer spinner selection: colors the selected text
 * and stores the retailer id when the list is non-empty.
 */
class RetailerSpinnerListener(
    private val activity: CreateKamMultiOrderActivity
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        with(activity) { parent.withSelectedText(TextColorApplier) }

        if (AppState.getInstance().Retailer.isNotEmpty()) {
            // The position must index Retailer in the spinner's order. With an empty list,
            // retailerId keeps its value, such as the empty string that DistributorSpinnerListener
            // sets.
            activity.retailerId = AppState.getInstance().Retailer[position].id
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    private object TextColorApplier : (TextView) -> Unit {
        override fun invoke(tv: TextView) {
            tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color"))
        }
    }
}
