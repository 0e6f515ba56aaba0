package app.forms.network

import android.content.DialogInterface

/** Closes the confirmation dialog of an order-form action without doing it. */
class CancelOrderActionListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
