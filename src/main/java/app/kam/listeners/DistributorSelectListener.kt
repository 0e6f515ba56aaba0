/*
 * Handles a distributor pick by recolouring the shown row and storing the chosen Distributor id as
 * distributorClientMasterId. When the saved client_type setting equals "4", ignoring case, it also
 * calls fetchSpinnerOptions with "R".
 */
package app.kam.listeners

import android.view.View
import android.widget.AdapterView
import app.catalogue.AppState
import app.helpers.AppUtils
import app.prefs.SessionPrefs
import com.evravan.jewelflowpro.feature_kam.KamFilterActivity

class DistributorSelectListener (private val activity: KamFilterActivity) :
    AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        KamFilterActivity.invokeOnFirstChild(activity, parent) { tv -> tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color")) }
        if (AppState.getInstance().Distributor.isNotEmpty()){
         val id =   AppState.getInstance().Distributor[position].id
            activity.distributorClientMasterId  = id

             // Nothing is fetched for other client types or when the Distributor list is empty.
             if(SessionPrefs.getSetting(activity,"client_type").equals("4", true)){
                 activity.fetchSpinnerOptions("R")
             }
        }


    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
