package bulkorder;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Locale;

/** Writes the picked date into the text view as dd-MM-yyyy (the voucher_date form the server takes). */
public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final TextView textView;

    public DateSetListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        textView.setText(String.format(Locale.US, "%02d-%02d-%04d", dayOfMonth, month + 1, year));
    }
}
