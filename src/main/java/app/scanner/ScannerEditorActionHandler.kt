/*
 * Lets a code typed into etScanCode be sent with the Done action or the Enter key. It hides the
 * keyboard, stores the trimmed text as scannedBarcode and passes it to onCodeScanned.
 */
package app.scanner

import android.content.Context
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.evravan.jewelflowpro.feature_pos_scanner.PosScannerActivity

class ScannerEditorActionHandler(
    private val activity: PosScannerActivity,
) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // IME actions may come with a null event, hence the safe call.
        if (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
            // The check uses untrimmed text, so "  " passes and onCodeScanned gets "".
            if (activity.binding.etScanCode.text.toString().isNotEmpty()) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(activity.binding.etScanCode.windowToken, 0)
                activity.scannedBarcode = activity.binding.etScanCode.text.toString().trim()
                activity.onCodeScanned(activity.scannedBarcode)
            }
            // The field is cleared on every accepted action. If Enter fires again, the text is
            // already empty and nothing is sent.
            activity.binding.etScanCode.setText("")
            return true
        }
        return false
    }
}
