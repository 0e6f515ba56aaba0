/*
 * Takes "BluetoothReadData" broadcasts and passes their readValue to the activity's onCodeScanned.
 * This only happens when the show_pos_scanner_in_cart setting is "show" (case-insensitive), no
 * dialog is open and the detail panel allows it. Unlike the camera path, there is no timing check,
 * but it still updates lastScanTime and scannedBarcode.
 */
package app.scanner

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.catalogue.AppState
import com.evravan.jewelflowpro.feature_pos_scanner.PosScannerActivity

class BluetoothDataReceiver(
    private val activity: PosScannerActivity,
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A missing setting gives null, and a null String's equals returns false, so the receiver
        // stays off.
        if (intent.action == "BluetoothReadData" && AppState.getInstance().settingsMap["show_pos_scanner_in_cart"].equals("show", ignoreCase = true)) {
            if (activity.activeDialog == null) {
                // Ignore reads while the product detail panel is showing, unless scanning over it is allowed
                if (activity.isTabletMode() || activity.binding.llProductDetail.visibility != 0) {
                    val r = intent.getStringExtra("readValue")
                    // " 123\r" becomes "123". Reads that are blank after cleanup are skipped, and
                    // scannedBarcode keeps the raw value.
                    if (r != null && r.trim().replace("\r", "").isNotEmpty()) {
                        activity.scannedBarcode = r
                        activity.lastScanTime = System.currentTimeMillis()
                        activity.onCodeScanned(r.trim().replace("\r", ""))
                    }
                }
            }
        }
    }
}
