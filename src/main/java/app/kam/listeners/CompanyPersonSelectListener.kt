/*
 * Keeps savedCode on KamFilterActivity in step with the behalf-user spinner by recolouring the
 * shown row and copying the id at the selected position of CompanyPersonName, where the SELECT row
 * at 0 gives an empty id.
 */
package app.kam.listeners

import android.view.View
import android.widget.AdapterView
import app.catalogue.AppState
import app.helpers.AppUtils
import com.evravan.jewelflowpro.feature_kam.KamFilterActivity

class CompanyPersonSelectListener(private val activity: KamFilterActivity) : AdapterView.OnItemSelectedListener{
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        KamFilterActivity.invokeOnFirstChild(activity, parent) { tv -> tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color")) }
        if (AppState.getInstance().CompanyPersonName.isNotEmpty()){
            activity.savedCode =   AppState.getInstance().CompanyPersonName[position].id
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
