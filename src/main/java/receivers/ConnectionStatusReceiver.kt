package receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.evravan.jewelflowpro.feature_pos_scanner.PosScannerActivity

/**
 * Receives the local broadcast "BluetoothConnectionStatus" sent by BluetoothManager (extra
 * "isConnected") and updates the scanner menu icon of the POS scanner. kind is kept from the call
 * site (1).
 */
class ConnectionStatusReceiver(
    private val activity: PosScannerActivity,
    private val kind: Int,
) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "BluetoothConnectionStatus") {
            activity.updateScanMenuIcon(intent.getBooleanExtra("isConnected", false))
        }
    }
}
