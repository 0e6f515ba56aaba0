package app.matrix.coroutines

import alerts.AlertFactory
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity

/**
 * Confirming marks every selected product "available". Cancelling does nothing.
 */
class AvailableFilterCallback(private val activity: MatrixActivity) : AlertFactory.Callback {
    override fun onNegative() {}
    override fun onPositive() {
        this.activity.updateStockStatus(this.activity.getSelectedProductIds(), "available")
    }
}
