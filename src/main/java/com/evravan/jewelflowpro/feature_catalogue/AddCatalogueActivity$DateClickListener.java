/*
 * Click handler that clears the activity's chosen date and opens a date picker set to today. The
 * picked date goes to the nested date-set listener.
 */
package com.evravan.jewelflowpro.feature_catalogue;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

    public final class AddCatalogueActivity$DateClickListener implements View.OnClickListener {
        public final AddCatalogueActivity activity;

        public AddCatalogueActivity$DateClickListener(AddCatalogueActivity runtime) {
            this.activity = runtime;
        }

        @Override
        public void onClick(View v) {
            // Clearing first means that if the picker is dismissed without a choice, selectedDate
            // stays empty and no old value remains.
            this.activity.selectedDate = "";
            Calendar calendar = Calendar.getInstance();
            // Calendar fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH.
            int year = calendar.get(1);
            int month = calendar.get(2);
            int day = calendar.get(5);
            new DatePickerDialog(this.activity, new AddCatalogueActivity$DateClickListener$DateSetListener(this), year, month, day).show();
        }
    }
