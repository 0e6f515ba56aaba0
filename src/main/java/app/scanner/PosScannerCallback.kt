package app.scanner

import com.evravan.jewelflowpro.feature_pos_scanner.PosScannerActivity

/**
 * Completion callback of PosScannerActivity.refreshCartTotal when the product page reports
 * "onProductAddedUpdate": the totals grid is already refreshed by then, so nothing else waits on
 * it. kind is kept from the call site (4).
 */
class PosScannerCallback(
    private val activity: PosScannerActivity,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
    }
}
