package app.matrix.coroutines

import alerts.AlertFactory
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity

/**
 * Confirming marks every selected product "sold". Cancelling does nothing.
 */
class SoldFilterCallback(private val activity: MatrixActivity) : AlertFactory.Callback {
    override fun onNegative() {}
    override fun onPositive() {
        this.activity.updateStockStatus(this.activity.getSelectedProductIds(), "sold")
    }
}
