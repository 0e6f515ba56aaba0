package app.matrix.coroutines

import alerts.AlertFactory
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity

/**
 * Only a confirmed alert clears the selection. Cancelling keeps it.
 */
class ReloadCallback(private val activity: MatrixActivity) : AlertFactory.Callback {
    override fun onNegative() {}
    override fun onPositive() {
        activity.clearSelection()
    }
}
