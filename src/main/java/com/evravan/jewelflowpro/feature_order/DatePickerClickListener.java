/*
 * Opens a date picker for the delivery date. It starts on, and allows nothing earlier than, today
 * plus the day gap stored under settingsMap key finalize_delivery_date_min_date_gap. The chosen
 * date goes to dateText as year-month-day and to dateLabel reformatted by DateParser for display.
 */
package com.evravan.jewelflowpro.feature_order;

import app.catalogue.AppState;
import app.helpers.AppUtils;
import dates.DateParser;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public final class DatePickerClickListener implements View.OnClickListener{

    public final FinalizeOrderActivity activity ;
    public final TextView dateText, dateLabel ;

    public DatePickerClickListener(FinalizeOrderActivity activity, TextView dateText, TextView dateLabel) {
        this.activity = activity;
        this.dateText = dateText;
        this.dateLabel = dateLabel;
    }

    @Override
    public void onClick(View v)
    {
        // The setting must hold an integer count of days; with 3, the picker opens three days
        // ahead and earlier days are disabled.
        int deliveryDateGap = Integer.parseInt(AppState.getInstance().settingsMap.get("finalize_delivery_date_min_date_gap"));
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, deliveryDateGap);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener dateSetListener = (DatePicker view, int year1, int month1, int dayOfMonth) -> {
            // DatePicker months are zero-based, so a month1 of 2 is written as 3; month and day
            // are not zero-padded.
            String pickedDate = year1 + "-" + (month1 + 1) + "-" + dayOfMonth;
            dateText.setText(pickedDate);

            String responseDate= DateParser.convertDate("yyyy-MM-dd","dd-MMM-yyyy",pickedDate);
            dateLabel.setText(responseDate);
            dateLabel.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        };

        DatePickerDialog dialog = new DatePickerDialog(activity, dateSetListener, year, month, day);

        // The same shifted calendar supplies both the starting date and the lower bound, so the
        // first selectable day is the one shown.
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        dialog.show();
    }
}
