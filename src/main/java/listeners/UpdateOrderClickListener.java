/*
 * Opens a date picker that starts on today and hands the chosen date, with the order id, to
 * AcceptOrderDateListener. That listener then sends the karigar's acceptance.
 */
package listeners;

import android.app.DatePickerDialog;
import android.view.View;

import app.kam.listeners.AcceptOrderDateListener;

import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;

import java.util.Calendar;

/** Karigar accepts the order: picks the karigar due date (from today on), which sends the accept. */
public final class UpdateOrderClickListener implements View.OnClickListener {
    public final KamOrderTrackingActivity activity;

    public UpdateOrderClickListener(KamOrderTrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Calendar c = Calendar.getInstance();
        // Calendar's zero-based month matches what DatePickerDialog expects, so the picker opens
        // on today's date.
        DatePickerDialog picker = new DatePickerDialog(activity,
                new AcceptOrderDateListener(activity, activity.order.id),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The minimum is the current instant, so days before today cannot be picked while today
        // stays selectable.
        picker.getDatePicker().setMinDate(c.getTimeInMillis());
        picker.show();
    }
}
