package app.pickers

import android.app.DatePickerDialog
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.kam.listeners.DatePickerListener
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Opens a date picker on a KAM form's date field (mode 1: the multi-order screen, mode 4: the order
 * fragment). It starts on the date the field shows (dd-MM-yyyy), or today, and the picked date is
 * written back into the field.
 */
class DatePickerClickListener(
    private val mode: Int,
    private val dateField: TextView,
    private val host: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val calendar = Calendar.getInstance()
        try {
            SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(dateField.text.toString())?.let { calendar.time = it }
        } catch (e: ParseException) {
            // An empty or unreadable field starts on today.
        }
        val context = if (host is Fragment) host.requireContext() else dateField.context
        DatePickerDialog(
            context, DatePickerListener(dateField, if (mode == 4) 0 else 1),
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }
}
