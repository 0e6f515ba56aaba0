/*
 * Passes the joined selected product IDs to MatrixActivity.markProducts with the status
 * "available"; the negative button does nothing.
 */
package app.matrix.coroutines

import app.dialogs2.JfAlertDialog
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity

class AvailableFilterCallback(private val activity: MatrixActivity) : JfAlertDialog.ButtonListener {
    override fun onNegative() {}
    override fun onPositive() {
        MatrixActivity.markProducts(this.activity, "available", MatrixActivity.joinSelectedIds(this.activity))
    }
}
