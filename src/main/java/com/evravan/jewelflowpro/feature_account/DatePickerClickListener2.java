/*
 * Opens a date picker preset to today when the bound view is clicked, then writes the chosen date
 * into the given TextView as year-month-day and recolours it with the primary colour.
 */
package com.evravan.jewelflowpro.feature_account;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;

import java.util.Calendar;

public final class DatePickerClickListener2 implements View.OnClickListener {

    public final RegistrationActivity activity;
    public final TextView dateField;

    public DatePickerClickListener2(final RegistrationActivity activity, final TextView textView) {
        this.activity = activity;
        this.dateField = textView;
    }

    @Override
    public final void onClick(final View v) {
        final Calendar now = Calendar.getInstance();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH is zero-based, which
        // is the form DatePickerDialog takes.
        final int year = now.get(1);
        final int month = now.get(2);
        final int day = now.get(5);
        new DatePickerDialog(this.activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(final DatePicker view, final int year2, final int monthOfYear, final int dayOfMonth) {
                // The zero-based month is shifted by one and nothing is zero-padded, so a month
                // index of 2 and day 5 are written as 3-5 after the year.
                DatePickerClickListener2.this.dateField.setText(year2 + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                DatePickerClickListener2.this.dateField.setTextColor(DatePickerClickListener2.this.activity.getResources().getColor(R.color.colorPrimary));
            }
        }, year, month, day).show();
    }
}
