/*
 * Receives the day chosen in a date picker dialog and writes it back into its text view as a
 * "dd-MM-yyyy" string, with day and month padded to two digits.
 */
package app.kam.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Listener class for Kam Complete Order screen.
 * It is used to get the changes in date selection.
 */

public final class DateSelectedListener implements DatePickerDialog.OnDateSetListener {
    public final TextView dateView;

    public DateSelectedListener(final TextView dateView) {
        this.dateView = dateView;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date convertedDate = null;
        try {
            // The picker counts months from zero, so one is added. For example, the fifth day of
            // the third month arrives as month 2 and day 5 and is built as "5-3-" plus the year.
            convertedDate = sdf.parse(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        // Formatting the parsed date pads single digits, so "5-3-" plus the year is shown as
        // "05-03-" plus the year.
        dateView.setText(sdf.format(convertedDate));
    }
}
