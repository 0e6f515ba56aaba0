/*
 * Handles the cancel button on the order detail screen by reading the typed reason, which is
 * trimmed so that a value of only spaces, such as "   ", counts as empty and just shows a toast.
 * Otherwise it builds the cancel_order endpoint from the activity's base URL and API path, and
 * sends the user, company, order and reason as form fields through ApiClient. The reply goes to a
 * CancelOrderV1Listener, and no request is made until a non-blank reason is given.
 */
package app.order.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.util.StringConcat;
import com.evravan.jewelflowpro.feature_order.OrderDetailV1Activity;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;

import db.ApiClient;
import app.lifecycle.CompanyConfig;

import java.util.HashMap;

/**
 * Click listener: validates the cancel reason, then
 * POSTs cancel_order.
 */
public final class CancelOrderV1Click
        implements View.OnClickListener {

    /**
     * This screen supplies the order id, the URL parts and the context for the validation toast.
     */
    public final OrderDetailV1Activity activity;
    public final EditText reasonInput;

    public CancelOrderV1Click(
            OrderDetailV1Activity activity,
            EditText reasonInput) {
        this.activity = activity;
        this.reasonInput = reasonInput;
    }

    @Override
    public void onClick(View v) {
        final String reason =
                reasonInput.getText().toString().trim();

        if (reason.length() == 0) {
            ToastHelper.showToast(
                    activity.currentActivity,
                    Toast.LENGTH_LONG,
                    "Enter Reason for cancellation");
        } else {
            String url =
                    StringConcat.appendToString(
                            new StringBuilder().append(activity.urlBuilder.baseUrl),
                            activity.urlBuilder.apiPath,
                            "Orders/cancel_order");
            HashMap<String, String> map =
                    new HashMap<>();
            // user_id is filled from AppState's orderNote field, and session_id is always sent as
            // the fixed string "0".
            map.put("user_id",
                    AppState.getInstance().orderNote);
            map.put("company_code",
                    CompanyConfig.getCompanyCode());
            map.put("session_id", "0");
            map.put("order_id",
                    activity.orderId);
            map.put("device_type", "android");
            map.put("reason", reason);

            // The true flag and the two tag strings are passed to ApiClient as given, and a new
            // listener bound to this same activity handles the reply.
            ApiClient.sendRequest(
                    activity,
                    url,
                    map,
                    true,
                    "OrderDetailsActivity",
                    "cancel_order",
                    new CancelOrderV1Listener(
                            activity));
        }
    }
}
