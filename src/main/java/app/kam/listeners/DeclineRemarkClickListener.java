/*
 * Confirm handler for the decline-remark dialog on the tracking screen. It checks the remark, then
 * posts the order id, user id and remark to karigar_decline_order under the "CustomOrderTracking"
 * tag. The reply goes to DeclineOrderResponseListener, and then the dialog is closed. It follows
 * the same steps as the listing's decline handler, but for one order held by
 * KamOrderTrackingActivity.
 */
package app.kam.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.catalogue.AppState;
import app.util.Dispatcher;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;

import db.ApiClient;

import java.util.HashMap;

public final class DeclineRemarkClickListener implements View.OnClickListener {

    public final KamOrderTrackingActivity activity;
    public final EditText remarkInput;
    public final String orderId;
    public final AlertDialog dialog;

    public DeclineRemarkClickListener(
            KamOrderTrackingActivity activity,
            EditText remarkInput,
            String orderId,
            AlertDialog dialog
    ) {
        this.activity = activity;
        this.remarkInput = remarkInput;
        this.orderId = orderId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        KamOrderTrackingActivity a = activity;
        EditText input = remarkInput;

        // Dispatcher.isTextEmpty decides what counts as empty; on empty input the early return
        // means no request is sent and the dialog stays open.
        if (Dispatcher.isTextEmpty(input)) {
            input.requestFocus();
            input.setError(a.getString(R.string.empty_validation));
            return;
        }

        String remark = input.getText().toString();
        String url = a.apiEndpoints.baseUrl +
                a.apiEndpoints.apiPath +
                AppState.getInstance().settingsMap.get("append_kam_path_folder") +
                "/karigar_decline_order";

        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("user_id", AppState.getInstance().userId);
        params.put("remark", remark);
        params.put("device_type", "android");

        ApiClient.sendRequest(
                a,
                url,
                params,
                true,
                "CustomOrderTracking",
                "Kam/karigar_decline_order",
                new DeclineOrderResponseListener(a)
        );

        // This is reached only after a request has gone out, so closing here leaves any feedback
        // to DeclineOrderResponseListener.
        dialog.dismiss();
    }
}
