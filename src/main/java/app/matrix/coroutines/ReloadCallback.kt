/*
 * Calls exitMultiSelect on the activity when the positive button is pressed; the negative button
 * does nothing.
 */
package app.matrix.coroutines

import app.dialogs2.JfAlertDialog
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity

class ReloadCallback(private val activity: MatrixActivity) : JfAlertDialog.ButtonListener {
    override fun onNegative() {}
    override fun onPositive() {
        activity.exitMultiSelect()
    }
}
