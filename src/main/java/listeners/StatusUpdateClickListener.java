/*
 * Lists the order-status names loaded by OrderStatusCallback in a single-choice dialog. The picked
 * entry's id is posted to the KAM updateOrderStatus endpoint, and OrderTrackingResponseListener
 * handles the reply. The status button that triggers this is made visible only after statusOptions
 * has been filled with at least one entry.
 */
package listeners;

import android.app.AlertDialog;
import android.view.View;

import app.catalogue.AppState;
import app.kam.listeners.OrderTrackingResponseListener;

import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;

import db.ApiClient;

import java.util.HashMap;

/** Moves the order to a status picked from the get_order_status list (updateOrderStatus). */
public final class StatusUpdateClickListener implements View.OnClickListener {
    public final KamOrderTrackingActivity activity;

    public StatusUpdateClickListener(KamOrderTrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final KamOrderTrackingActivity a = activity;
        String[] names = new String[a.statusOptions.size()];
        // Names keep the order of statusOptions, so the dialog's index "which" maps straight back
        // to the same StatusItem.
        for (int i = 0; i < names.length; i++) names[i] = a.statusOptions.get(i).orderStatus;
        new AlertDialog.Builder(a).setItems(names, (dialog, which) -> {
            // The URL is the API base and path, then the append_kam_path_folder setting, then
            // /updateOrderStatus.
            String url = a.apiEndpoints.baseUrl + a.apiEndpoints.apiPath
                    + AppState.getInstance().settingsMap.get("append_kam_path_folder") + "/updateOrderStatus";
            HashMap<String, String> params = new HashMap<>();
            params.put("order_id", a.order.id);
            // The status id is sent, not the display name the user tapped.
            params.put("status", a.statusOptions.get(which).id);
            params.put("device_type", "android");
            ApiClient.sendRequest(a, url, params, true, "KamOrderTrackingActivity", "Kam/updateOrderStatus",
                    new OrderTrackingResponseListener(a));
        }).show();
    }
}
