package app.scanner

import app.catalogue.AppState
import com.evravan.jewelflowpro.feature_pos_scanner.PosScannerActivity
import java.util.regex.Pattern

class BarcodeResultHandler(
    private val activity: PosScannerActivity,
) : L6.a_2 {
    override fun a(barcodeResultWrapper: L6.b_2) {
        val result = barcodeResultWrapper.a
        if (result.a != null) {
            // Any scan within scanInterval of the last one is dropped, whatever its source.
            if (System.currentTimeMillis() - activity.lastScanTime > activity.scanInterval) {
                if (activity.pendingItem == null) {
                    // A repeated code is only accepted again after the repeat interval
                    if (result.a != activity.lastScannedText || System.currentTimeMillis() - activity.lastScanTime > activity.repeatScanInterval) {
                        if (activity.allowsScanOverDetail() || activity.binding.llProductDetail.visibility != 0) {
                            (activity.scanFeedback.value as p6.e_2).b()
                            // Shows the previous code, because lastScannedText is only updated
                            // below.
                            activity.binding.barcodeView.setStatusText(activity.lastScannedText)
                            try {
                                activity.lastScannedText = result.a
                                // Results may hold tab-separated fields, and
                                // offline_scan_object_index picks one. An out-of-range index falls
                                // back to 0. For example, "A\tB" with index 1 yields "B".
                                val split = result.a.split(Pattern.compile("\t"), 0)
                                val str3 = AppState.getInstance().settingsMap["offline_scan_object_index"] ?: "0"
                                // A non-numeric or negative index throws and is caught below, so
                                // the scan is dropped.
                                var parseInt = str3.toInt()
                                if (split.toTypedArray().size <= parseInt) {
                                    parseInt = 0
                                }
                                val scannedString = split.toTypedArray()[parseInt]
                                activity.lastScanTime = System.currentTimeMillis()
                                activity.handleScannedCode(scannedString)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun b(resultPoints: List<l6.j_2>) {}
}
