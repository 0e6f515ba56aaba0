/*
 * Takes camera scan results and passes one tab-separated field of the text to the activity's
 * onCodeScanned. A scan is dropped if it comes too soon after the last one, if a dialog is open,
 * or if the product detail panel is showing. PosScannerActivity holds the shared state: this
 * handler reads and writes lastScanTime and scannedBarcode, so each accepted scan delays the ones
 * after it.
 */
package app.scanner

import app.catalogue.AppState
import com.evravan.jewelflowpro.feature_pos_scanner.PosScannerActivity
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import java.util.regex.Pattern

class BarcodeResultHandler(
    private val activity: PosScannerActivity,
) : BarcodeCallback {
    override fun barcodeResult(barcodeResultWrapper: BarcodeResult) {
        val result = barcodeResultWrapper.result
        if (result.text != null) {
            // Debounce: any result within shortDelayMs of the last accepted scan is dropped,
            // whatever its text.
            if (System.currentTimeMillis() - activity.lastScanTime > activity.shortDelayMs) {
                if (activity.activeDialog == null) {
                    // A repeated code is only accepted again after the repeat interval
                    if (result.text != activity.scannedBarcode || System.currentTimeMillis() - activity.lastScanTime > activity.longDelayMs) {
                        // View.VISIBLE is 0, so outside tablet mode a scan is only taken while
                        // llProductDetail is hidden or gone.
                        if (activity.isTabletMode() || activity.binding.llProductDetail.visibility != 0) {
                            activity.scanFeedback.value.playFeedback()
                            activity.binding.qrScannerView.setStatusText(activity.scannedBarcode)
                            try {
                                activity.scannedBarcode = result.text
                                // Limit 0 drops trailing empty fields. With "A\tB" and index 1 the
                                // result is "B"; with index 5 it falls back to field 0, "A".
                                val split = result.text.split(Pattern.compile("\t"), 0)
                                // A non-numeric setting makes toInt throw, and the catch below
                                // drops the scan after scannedBarcode was already set.
                                val str3 = AppState.getInstance().settingsMap["offline_scan_object_index"] ?: "0"
                                var parseInt = str3.toInt()
                                if (split.toTypedArray().size <= parseInt) {
                                    parseInt = 0
                                }
                                val scannedString = split.toTypedArray()[parseInt]
                                // lastScanTime only moves forward once a field has been picked, so
                                // failed parses don't restart the delays.
                                activity.lastScanTime = System.currentTimeMillis()
                                activity.onCodeScanned(scannedString)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun possibleResultPoints(resultPoints: List<ResultPoint>) {}
}
