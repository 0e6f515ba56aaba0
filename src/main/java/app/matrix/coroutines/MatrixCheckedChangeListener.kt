/*
 * Reacts to a checked-state change for a target picked by mode. The target is typed as
 * KeyEvent.Callback because dialogs, activities and views all implement that interface. Mode 0
 * treats the target as an AlertDialog, mode 1 as the POS scanner activity, whose camera input it
 * switches and saves, and any other mode as a Chip.
 */
package app.matrix.coroutines

import android.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.evravan.jewelflowpro.feature_pos_scanner.PosScannerActivity
import app.catalogue.AppState

class MatrixCheckedChangeListener(private val target: KeyEvent.Callback, private val mode: Int) :
    android.widget.CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        when (mode) {
            0 -> {
                // Only a check clears AppState's isActive flag; the dialog is dismissed whether
                // the box was checked or unchecked.
                if (isChecked) {
                    AppState.getInstance().isActive = false
                }
                (target as AlertDialog).dismiss()
            }

            1 -> {
                val activity = target as PosScannerActivity
                activity.cameraInput = isChecked
                // Checking shows the scanner view and runs the camera permission check; unchecking
                // hides the view and pauses the DecoratedBarcodeView.
                if (isChecked) {
                    activity.binding.qrScannerView.visibility = View.VISIBLE
                    activity.checkCameraPermission()
                } else {
                    activity.binding.qrScannerView.visibility = View.GONE
                    (activity.binding.qrScannerView as DecoratedBarcodeView).pause()
                }
                val binding = activity.binding
                // The soft keyboard is hidden in both states using rootLayout's window token; the
                // !! throws if the binding has no rootLayout.
                val systemService = activity.getSystemService("input_method")
                (systemService as InputMethodManager).hideSoftInputFromWindow(
                    binding.rootLayout!!.windowToken,
                    0
                )
                // The choice is kept under "cameraInput" in the private "jewelflow" preferences;
                // the inner apply() is the editor's own, which writes asynchronously.
                activity.getSharedPreferences("jewelflow", 0).edit()?.apply {
                    putBoolean("cameraInput", isChecked)
                    apply()
                }
            }

            else -> {
                // A Chip's own relay to its internal listener (library code; the listener field is
                // private to Material's Chip, and nothing in the app builds this kind).
                target as Chip
            }
        }
    }
}
