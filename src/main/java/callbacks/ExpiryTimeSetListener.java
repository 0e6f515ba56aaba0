package callbacks;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import com.evravan.jewelflowpro.feature_catalogue.AddCatalogueActivity;

import java.util.Locale;

/**
 * Second step of the catalogue expiry picker: joins the picked time to the date chosen before
 * (selectedDate, dd-MM-yyyy) into expiryDate ("dd-MM-yyyy HH:mm:ss") and shows it.
 */
public final class ExpiryTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final AddCatalogueActivity activity;

    public ExpiryTimeSetListener(AddCatalogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        activity.selectedHour = hourOfDay;
        activity.selectedMinute = minute;
        activity.expiryDate = activity.selectedDate + String.format(Locale.US, " %02d:%02d:00", hourOfDay, minute);
        activity.expiryDateView.setText(activity.expiryDate);
        activity.hintView.setVisibility(View.GONE);
    }
}
