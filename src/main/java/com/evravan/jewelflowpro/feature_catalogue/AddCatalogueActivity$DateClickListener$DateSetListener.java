/*
 * Turns the date picked in the dialog into a zero-padded day-month-year string on the owning
 * activity. It then opens a time picker at once and hands that activity to the time picker's
 * listener.
 */
package com.evravan.jewelflowpro.feature_catalogue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

import callbacks.ExpiryTimeSetListener;

        public final class AddCatalogueActivity$DateClickListener$DateSetListener implements DatePickerDialog.OnDateSetListener {
            public final AddCatalogueActivity$DateClickListener dateClickListener;

            public AddCatalogueActivity$DateClickListener$DateSetListener(AddCatalogueActivity$DateClickListener dateClickListener) {
                this.dateClickListener = dateClickListener;
            }

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String day;
                String monthText;
                // DatePicker months start at zero, so the month is shifted by one before padding.
                // For example, dayOfMonth 7 and month 8 give "07-09-" followed by the year.
                if (dayOfMonth < 10) {
                    day = "0" + dayOfMonth;
                } else {
                    day = String.valueOf(dayOfMonth);
                }
                if (month + 1 < 10) {
                    monthText = "0" + (month + 1);
                } else {
                    monthText = String.valueOf(month + 1);
                }
                this.dateClickListener.activity.selectedDate = day + "-" + monthText + "-" + year;
                AddCatalogueActivity addCatalogueActivity = this.dateClickListener.activity;
                ExpiryTimeSetListener listener = new ExpiryTimeSetListener(addCatalogueActivity);
                Calendar calendar = Calendar.getInstance();
                // The current hour and minute become the time picker's starting values and are
                // also kept on the activity. The final false asks for a 12-hour clock.
                addCatalogueActivity.selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
                addCatalogueActivity.selectedMinute = calendar.get(Calendar.MINUTE);
                new TimePickerDialog(addCatalogueActivity, listener, addCatalogueActivity.selectedHour, addCatalogueActivity.selectedMinute, false).show();
            }
        }
