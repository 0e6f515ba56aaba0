/*
 * Reacts to a distributor spinner selection. It recolors the shown text and stores the id at the
 * chosen position of AppState's Distributor list in activity.distributorId. When the session's
 * client_type is "4", it also reloads the retailers.
 */
package app.kam.listeners

import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import app.catalogue.AppState
import app.helpers.AppUtils
import app.prefs.SessionPrefs
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity

/**
 * Handles distributor spinner selection: colors the selected text,
 * stores the distributor id and, for client type 4, reloads the retailers.
 */
class DistributorSpinnerListener(
    private val activity: CreateKamMultiOrderActivity
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        with(activity) { parent.withSelectedText(TextColorApplier) }

        if (AppState.getInstance().Distributor.isNotEmpty()) {
            // The position must match the Distributor list's order. An empty list skips both
            // storing the id and the reload.
            activity.distributorId = AppState.getInstance().Distributor[position].id

            val clientType = SessionPrefs.getSetting(activity, "client_type")
            if (clientType.equals("4", ignoreCase = true)) {
                // Clears the earlier retailer choice before fetching retailers ("R") for the new
                // distributor.
                activity.retailerId = ""
                activity.fetchRetailersOrDistributors("R")
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

    private object TextColorApplier : (TextView) -> Unit {
        override fun invoke(tv: TextView) {
            tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color"))
        }
    }
}
