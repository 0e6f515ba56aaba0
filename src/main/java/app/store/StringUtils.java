package app.store;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

import dates.DateParser;

/** Writes the date picked for a store-form date field back into it, as dd-MM-yyyy (the form DateParser.parse reads). */
public final class StringUtils implements DatePickerDialog.OnDateSetListener {
    public final TextView dateView;

    public StringUtils(TextView dateView) {
        this.dateView = dateView;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, dayOfMonth);
        dateView.setText(DateParser.formatDate("dd-MM-yyyy", c));
    }
}
