/*
 * Opens a date picker that starts on today's date. The chosen date is written into the given text
 * view as year-month-day, and that text is recolored with the app's primary color.
 */
package com.evravan.jewelflowpro.feature_lead;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;

import java.util.Calendar;

public final class DatePickerClickListener implements View.OnClickListener {
    public final AddLead addLead;
    public final TextView dateField;

    public DatePickerClickListener(AddLead addLead, TextView dateField) {
        this.addLead = addLead;
        this.dateField = dateField;
    }

    @Override
    public final void onClick(View v) {
        // Calendar.getInstance uses the device's default time zone and locale, so the picker opens
        // on the local current day.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Calendar months are zero-based, hence the +1. No zero padding is added, so
                // monthOfYear 2 and dayOfMonth 5 end the text in "-3-5".
                dateField.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                dateField.setTextColor(addLead.getResources().getColor(R.color.colorPrimary));
            }
        };

        // The dialog uses the AddLead activity as its context.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this.addLead, dateSetListener, year, month, day);
        datePickerDialog.show();
    }
}
