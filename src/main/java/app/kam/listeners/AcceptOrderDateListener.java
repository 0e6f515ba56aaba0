/*
 * Turns a date picked in a DatePickerDialog into the due date for accepting one order, then posts
 * that acceptance to the server. onDateSet builds a dd-MM-yyyy date string and assembles the
 * endpoint URL from the tracking activity's endpoints and the app-wide settings. It then sends the
 * order, user and date through ApiClient, and AcceptOrderResponseListener handles the reply on the
 * same activity.
 */
package app.kam.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import db.ApiClient;

public final class AcceptOrderDateListener implements DatePickerDialog.OnDateSetListener {

    public final KamOrderTrackingActivity activity;
    public final String orderId;

    public AcceptOrderDateListener(KamOrderTrackingActivity activity, String orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

        DateFormat outputDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Date date = null;

        try {
            // DatePicker months are zero-based, hence the +1: day 5 with month index 2 gives
            // "5-3-" followed by the year.
            date = outputDateFormat.parse(dayOfMonth + "-" + (month + 1) + "-" + year);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Formatting again pads single digits, so "5-3-…" becomes "05-03-…", and that padded form
        // is sent as karigar_due_date.
        String selectedDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(date);
        KamOrderTrackingActivity a = activity;

        // The folder segment is read from the runtime settings map rather than written in, so the
        // final path depends on the stored "append_kam_path_folder" value.
        String url = a.apiEndpoints.baseUrl +
                a.apiEndpoints.apiPath +
                AppState.getInstance().settingsMap.get("append_kam_path_folder") +
                "/karigar_accept_order";

        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("user_id", AppState.getInstance().userId);
        params.put("karigar_due_date", selectedDate);
        params.put("device_type", "android");

        ApiClient.sendRequest(
                a,
                url,
                params,
                true,
                "CustomOrderTracking",
                "Kam/karigar_accept_order",
                new AcceptOrderResponseListener(a)
        );
    }
}
