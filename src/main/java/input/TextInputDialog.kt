package input

import android.app.Activity
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.catalogue.AppState
import com.evravan.jewelflowpro.R

/**
 * Asks for one line of text (a wishlist name). OK with a blank text shows "Please enter a name" and
 * keeps the dialog open; otherwise the trimmed text goes to onSubmit and the dialog closes.
 */
object TextInputDialog {
    @JvmStatic
    fun show(activity: Activity, isRename: Boolean, text: String, onSubmit: (String) -> Unit) {
        val label = AppState.getInstance().settingsMap["shortlist_label"] ?: "Wishlist"
        val input = EditText(activity)
        input.setSingleLine(true)
        input.setText(text)
        input.setSelection(input.text.length)
        input.hint = label
        val dialog = AlertDialog.Builder(activity)
            .setTitle(if (isRename) "Rename $label" else activity.getString(R.string.addNew) + " " + label)
            .setView(input)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel, null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val name = input.text.toString().trim()
                if (name.isEmpty()) {
                    Toast.makeText(activity, R.string.empty_name, Toast.LENGTH_SHORT).show()
                } else {
                    dialog.dismiss()
                    onSubmit(name)
                }
            }
        }
        dialog.show()
    }
}
