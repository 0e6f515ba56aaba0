/*
 * Opens a date picker that starts on today's date when its view is clicked. The chosen day goes
 * into two text views: a raw year-month-day string into dateField, and a reformatted, recoloured
 * copy into displayField.
 */
package com.evravan.jewelflowpro.feature_account;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import dates.DateParser;
import app.helpers.AppUtils;

import java.util.Calendar;

public final class DatePickerClickListener implements View.OnClickListener {

    public final EditProfile activity;
    public final TextView dateField;
    public final TextView displayField;

    public DatePickerClickListener(EditProfile activity, TextView dateField, TextView displayField) {
        this.activity = activity;
        this.dateField = dateField;
        this.displayField = displayField;
    }

    @Override
    public final void onClick(View v) {
        // The calendar's zero-based month goes to the dialog unchanged, because the dialog counts
        // months from zero as well.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                (view, year, monthOfYear, dayOfMonth) -> {
                    // monthOfYear is zero-based, hence the +1, and no part is zero-padded: month
                    // index 2 with day 5 gives year-3-5, which is then converted from the
                    // yyyy-MM-dd pattern to dd-MMM-yyyy.
                    String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    dateField.setText(date);
                    displayField.setText(DateParser.convertDate(
                            "yyyy-MM-dd", "dd-MMM-yyyy", date));
                    // The text colour comes from the login_register_fg_color config entry each
                    // time a date is picked.
                    displayField.setTextColor(
                            AppUtils.getConfigColor("login_register_fg_color"));
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }
}
