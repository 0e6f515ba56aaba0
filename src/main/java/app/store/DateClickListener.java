/*
 * Opens a date picker that starts at the date shown in a text view and allows no earlier day. The
 * chosen date goes to a StringUtils listener built on the same view.
 */
package app.store;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import com.evravan.jewelflowpro.feature_store.StoreEdit;

import dates.DateParser;

import java.util.Calendar;

public final class DateClickListener implements View.OnClickListener {
    public final TextView dateView;
    public final StoreEdit store;

    public DateClickListener(StoreEdit storeEdit, TextView textView) {
        this.store = storeEdit;
        this.dateView = textView;
    }

    @Override
    public final void onClick(View view) {
        Calendar calendar = Calendar.getInstance();
        // The current text is parsed to seed the calendar; DateParser decides what happens to text
        // it cannot read.
        calendar.setTime(DateParser.parse(this.dateView.getText().toString()));
        int i = StoreEdit.INITIAL_INDEX;
        StoreEdit storeEdit = this.store;
        storeEdit.getClass();
        TextView textView = this.dateView;
        StringUtils stringUtils = new StringUtils(textView);
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is 0-based, which is
        // also what DatePickerDialog expects.
        DatePickerDialog datePickerDialog = new DatePickerDialog(storeEdit.activity, stringUtils, calendar.get(1), calendar.get(2), calendar.get(5));
        // Dates before the currently shown one can't be picked
        datePickerDialog.getDatePicker().setMinDate(calendar.getTime().getTime());
        datePickerDialog.show();
    }
}
