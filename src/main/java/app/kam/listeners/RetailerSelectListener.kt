/*
 * Copies the id of the selected Retailer entry into the activity's defaultValue and recolours the
 * shown row; with an empty Retailer list, only the colour changes.
 */
package app.kam.listeners

import android.view.View
import android.widget.AdapterView
import app.catalogue.AppState
import app.helpers.AppUtils
import com.evravan.jewelflowpro.feature_kam.KamFilterActivity

class RetailerSelectListener (private val activity: KamFilterActivity) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        KamFilterActivity.invokeOnFirstChild(activity, parent) { tv -> tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color")) }
        if (AppState.getInstance().Retailer.isNotEmpty()) {
            activity.defaultValue = AppState.getInstance().Retailer[position].id
        }

    }
        override fun onNothingSelected(parent: AdapterView<*>?) {}
}
