/*
 * Shows a non-cancelable error alert with a red-tinted warning icon and one Close button, and also
 * keeps a single lazily created helper instance.
 */
package app.catalogue

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.dialogs2.CloseDialogListener

class AlertDialogHelper private constructor() {
    companion object {
        private var instance: AlertDialogHelper? = null

        @JvmStatic
        fun getInstance(): AlertDialogHelper {
            // Created on the first call and reused on later calls.
            if (instance == null) {
                instance = AlertDialogHelper()
            }
            return instance as AlertDialogHelper
        }


        @JvmStatic
        fun showErrorDialog(context: Context?, title: String?, message: String?) {
            // Create and show the dialog
            val alertDialog =
                AlertDialog.Builder(context!!).create()
            alertDialog.setTitle(title)
            alertDialog.setMessage(message)


            // The context!! above throws on a null context before any dialog is built.
            val drawable = ContextCompat.getDrawable(context, android.R.drawable.ic_dialog_alert)
            drawable!!.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP)
            alertDialog.setIcon(drawable)
            // Back presses and outside taps do not close the dialog. The negative button, which an
            // AlertDialog dismisses after its click, is the way out.
            alertDialog.setCancelable(false)
            alertDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                "Close",
                CloseDialogListener()
            )
            alertDialog.show()

        }
    }
}
