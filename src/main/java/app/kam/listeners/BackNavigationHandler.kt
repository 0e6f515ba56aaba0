/*
 * Handles the confirm dialog for leaving the order screen: cancelling does nothing, and confirming
 * leaves by a route chosen from the activity's mode.
 */
package app.kam.listeners

import app.dialogs2.JfAlertDialog
import com.evravan.jewelflowpro.feature_kam.CreateKamOrderActivity

class BackNavigationHandler(@JvmField val activity: CreateKamOrderActivity) : JfAlertDialog.ButtonListener {
    override fun onPositive() {
        // Repeat mode, by-design-number mode and any mode containing MULTI_EDIT_ORDER close the
        // whole activity; every other mode pops only the top fragment.
        if (!activity.mode.equals("REPEAT_ORDER", ignoreCase = true) &&
            !activity.mode.contains("MULTI_EDIT_ORDER", ignoreCase = true) &&
            !activity.mode.equals("MULTI_NEW_ORDER_BY_DESIGN_NO", ignoreCase = true)
        ) {
            activity.getSupportFragmentManager().popBackStack()
        } else {
            activity.finish()
        }
    }

    override fun onNegative() {
        // Do nothing
    }
}
