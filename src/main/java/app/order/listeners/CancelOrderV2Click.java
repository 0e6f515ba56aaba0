/*
 * Handles the cancel button on the second order detail screen. It trims the typed reason and only
 * toasts when the result is empty, for example "  " becomes "". Otherwise it posts the reason,
 * user, company and order id to Orders/cancel_order, using the URL parts held on the activity's
 * apiClient field. The reply is handed to a CancelOrderV2Listener.
 */
package app.order.listeners;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.util.StringConcat;
import com.evravan.jewelflowpro.feature_order.OrderDetailV2Activity;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;

import db.ApiClient;
import app.lifecycle.CompanyConfig;

import java.util.HashMap;

/**
 * Click listener: validates the cancel reason, then POSTs
 * cancel_order.
 */
public final class CancelOrderV2Click
        implements View.OnClickListener {

    /**
     * This screen supplies thisActivity for the validation toast, apiClient for the base URL and
     * API path, and orderId for the request.
     */
    public final OrderDetailV2Activity activity;
    public final EditText reasonInput;

    public CancelOrderV2Click(
            OrderDetailV2Activity activity,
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
                    activity.thisActivity,
                    Toast.LENGTH_LONG,
                    "Enter Reason for cancellation");
        } else {
            String url =
                    StringConcat.appendToString(
                            new StringBuilder().append(activity.apiClient.baseUrl),
                            activity.apiClient.apiPath,
                            "Orders/cancel_order");
            HashMap<String, String> map =
                    new HashMap<>();
            // user_id comes from AppState's orderNote field, and session_id is the constant "0".
            map.put("user_id",
                    AppState.getInstance().orderNote);
            map.put("company_code",
                    CompanyConfig.getCompanyCode());
            map.put("session_id", "0");
            map.put("order_id", activity.orderId);
            map.put("device_type", "android");
            map.put("reason", reason);

            // The boolean and the tag strings go to ApiClient unchanged, and the reply is handled
            // by a listener that holds this activity.
            ApiClient.sendRequest(
                    activity,
                    url,
                    map,
                    true,
                    "OrderDetailsActivity",
                    "cancel_order",
                    new CancelOrderV2Listener(
                            activity));
        }
    }
}
