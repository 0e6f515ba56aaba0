/*
 * Opens a date picker that starts on today's date when the attached view is clicked. The chosen
 * date is written into the given text view as year-month-day, and the text is recolored with the
 * black text color.
 */
package com.evravan.jewelflowpro.feature_feedback;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;

import java.util.Calendar;

public final class DatePickerClickListener implements View.OnClickListener {
    public final FeedbackActivity activity;
    public final TextView         dateView;

    public DatePickerClickListener(FeedbackActivity activity, TextView dateView) {
        this.activity = activity;
        this.dateView = dateView;
    }

    @Override
    public final void onClick(View view) {
        final Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener listener = (DatePicker datePicker, int year1, int month1, int day1) -> {
            // The picker's month is zero-based, so it is shifted by one; picking month index 2
            // with day 5 shows "…-3-5", and month and day are never zero-padded.
            dateView.setText(year1 + "-" + (month1 + 1) + "-" + day1);
            dateView.setTextColor(activity.getResources().getColor(R.color.black_text_color));
        };
        new DatePickerDialog(activity, listener, year, month, day).show();
    }
}
