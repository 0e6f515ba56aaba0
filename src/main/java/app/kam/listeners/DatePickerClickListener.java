package app.kam.listeners;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import dates.DateParser;

import com.evravan.jewelflowpro.feature_kam.KamCompleteOrder;

import java.util.Calendar;

/**
 * Listener class for Kam Complete Order screen.
 * It opens a date picker for the given date field.
 */

public final class DatePickerClickListener implements View.OnClickListener {
    public final TextView dateField;
    public final KamCompleteOrder screen;

    public DatePickerClickListener(final KamCompleteOrder screen, final TextView dateField) {
        this.screen = screen;
        this.dateField = dateField;
    }

    @Override
    public void onClick(View v) {
        // The picker opens on the date already in the field. Calendar months are zero-based, which
        // is what DatePickerDialog expects.
        Calendar c = Calendar.getInstance();
        c.setTime(DateParser.parse(dateField.getText().toString()));
        DateSelectedListener listener = new DateSelectedListener(dateField);
        // The screen serves as the dialog's context, and the listener writes the pick back into
        // the same field.
        DatePickerDialog dialog = new DatePickerDialog(screen, listener, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Dates before the currently shown one cannot be picked
        dialog.getDatePicker().setMinDate(c.getTime().getTime());
        dialog.show();
    }
}
