/*
 * Dialog listener for MatrixActivity: the positive button clears the shared search history and
 * filters, resets hasPremium, then finishes the activity. The negative button does nothing.
 */
package app.matrix.coroutines

import app.catalogue.AppState
import app.dialogs2.JfAlertDialog
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity

class MatrixExitListener(val activity: MatrixActivity) :
    JfAlertDialog.ButtonListener {
    override fun onNegative() {
    }

    override fun onPositive() {
        AppState.getInstance().searchHistory.clear()
        AppState.getInstance().hasPremium = false
        AppState.getInstance().filterValues.clear()
        activity.finish()
    }

}
