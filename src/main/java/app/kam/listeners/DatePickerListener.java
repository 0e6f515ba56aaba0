/*
 * Writes a date chosen in a DatePickerDialog into a TextView as dd-MM-yyyy. The mode field selects
 * a switch branch, but case 0 and default run the same parse and reformat, so every mode value
 * gives the same text.
 */
package app.kam.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

    public final int mode;
    public final TextView textView;

    public DatePickerListener(TextView textView, int mode) {
        this.mode = mode;
        this.textView = textView;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        TextView tv = textView;

        switch (mode) {
            case 0: {
                // This uses the device's default locale, unlike AcceptOrderDateListener, which
                // fixes Locale.US.
                DateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                // Picker months start at 0, and the increment turns them into calendar months: day
                // 7 with month index 10 gives "7-11-" plus the year, which is shown as "07-11-…".
                ++month;

                try {
                    Date _t = format.parse(day + "-" + month + "-" + year);
                    // The text changes only when parsing succeeds; on a ParseException the view
                    // keeps its old text and only the stack trace is printed.
                    if (_t != null) {
                        tv.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(_t));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            }
            default: {
                DateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                ++month;

                try {
                    Date t = format.parse(day + "-" + month + "-" + year);
                    if (t != null) {
                        tv.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(t));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
