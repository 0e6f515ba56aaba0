package app.torvevia.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The custom due date: shown as dd-MMM-yyyy in stampValueView, where the enquiry view shows the
 * due date too.
 */
public final class DatePickListener implements DatePickerDialog.OnDateSetListener {
    public final SubmitYourOwnDesign activity;

    public DatePickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        this.activity.stampValueView.setText(new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(calendar.getTime()));
    }
}
