/*
 * Opens a date dialog preset to today when the view is clicked, then writes the picked date into
 * the given text field as year-month-day and recolours the field with the prefTextColor resource.
 */
package com.evravan.jewelflowpro.feature_vendor;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;

import java.util.Calendar;

public final class DatePickerOnClickListener implements View.OnClickListener {
    public final AddClientVendorActivity activity;
    public final TextView dateField;

    public DatePickerOnClickListener(AddClientVendorActivity activity, TextView dateField) {
        this.activity = activity;
        this.dateField = dateField;
    }

    @Override
    public void onClick(View v) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener onDate = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The month from the dialog is zero-based, hence the plus one, and no parts are
                // zero-padded, so picking month index 2 and day 7 writes the year followed by
                // -3-7.
                dateField.setText(year + "-" + (month + 1) + "-" + day);
                dateField.setTextColor(activity.getResources().getColor(R.color.prefTextColor));
            }
        };
        new DatePickerDialog(activity, onDate, year, month, day).show();
    }
}
