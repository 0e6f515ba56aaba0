package app.forms.network

import android.content.DialogInterface
import android.view.View

/**
 * Confirms removing an attached image from the KAM order form: [view] carries the image's position
 * as its tag (set by the image adapter).
 */
class ConfirmOrderActionListener(private val view: View, private val fragment: KamOrderFragment) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        fragment.removeImageAt(view.tag.toString().toInt())
    }
}
