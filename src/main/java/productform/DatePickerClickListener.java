/*
 * Opens a date dialog set to today each time the field is tapped and writes the chosen date into
 * the given text view.
 */
package productform;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import com.evravan.jewelflowpro.feature_product.AddUpdateProductActivity;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date_picker field of the product form: opens on today and writes the pick as yyyy-MM-dd.
 */
public final class DatePickerClickListener implements View.OnClickListener {
    public final AddUpdateProductActivity activity;
    public final TextView dateView;

    public DatePickerClickListener(AddUpdateProductActivity activity, TextView dateView) {
        this.activity = activity;
        this.dateView = dateView;
    }

    @Override
    public void onClick(View view) {
        Calendar cal = Calendar.getInstance();
        // Calendar months start at 0, so month + 1 turns index 2 into "03". Locale.US keeps the
        // digits ASCII, and %04d pads the year to four places.
        new DatePickerDialog(activity, (picker, year, month, day) ->
                dateView.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }
}
