/*
 * Asks the user to confirm cancelling the order shown in a KamOrderTrackingActivity, and on
 * confirmation posts a status change to the server. onClick builds a JfAlertDialog from the
 * activity's strings and configured button colours, then shows it. The positive callback reads the
 * activity's order and endpoints only when pressed, builds the updateOrderStatus URL, and sends
 * the order id with status "6". The reply goes to a CancelOrderResponseListener bound to the same
 * activity.
 */
package com.evravan.jewelflowpro.feature_kam;

import app.helpers.AppUtils;

import app.catalogue.AppState;

import android.view.View;

import app.util.MapTextHelper;
import com.evravan.jewelflowpro.R;

import app.dialogs2.JfAlertDialog;

import app.kam.listeners.CancelOrderResponseListener;

import db.ApiClient;

import java.util.HashMap;

public final class ConfirmStatusUpdateClickListener implements View.OnClickListener {
    public final KamOrderTrackingActivity activity;

    public ConfirmStatusUpdateClickListener(KamOrderTrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        KamOrderTrackingActivity context = activity;
        JfAlertDialog dialog = JfAlertDialog.create(context);
        dialog.setTitle(context.getString(R.string.confirmation_alert), true);
        dialog.setMessage(context.getString(R.string.cancel_order_alert), true);
        dialog.setPositiveText(context.getString(R.string.cancel_order));
        dialog.setNegativeText(context.getString(R.string.label_no), true);
        dialog.setButtonColors(
                AppUtils.getConfigColor("btn_primary_color"),
                AppUtils.getConfigColor("btn_primary_foreground_color"),
                AppUtils.getConfigColor("btn_primary_color"),
                AppUtils.getConfigColor("btn_primary_foreground_color"));
        // The cancelable flag is set to Boolean.FALSE here.
        dialog.cancelable = Boolean.FALSE;
        dialog.buttonListener =
                new JfAlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        KamOrderTrackingActivity trackingActivity = activity;
                        // The id is read when the button is pressed, not when the dialog was
                        // built, so it reflects the activity's order at that moment; order must be
                        // non-null by then.
                        String order_id = trackingActivity.order.id;
                        // If "append_kam_path_folder" is absent from settingsMap, get returns null
                        // and Java string concatenation puts the text "null" into the path.
                        String url =
                                trackingActivity.apiEndpoints.baseUrl
                                        + trackingActivity.apiEndpoints.apiPath
                                        + AppState.getInstance()
                                                .settingsMap.get("append_kam_path_folder")
                                        + "/updateOrderStatus";
                        HashMap<String, String> param = MapTextHelper.mapOf("order_id", order_id, "status", "6");
                        // device_type is added after mapOf, so the request carries three
                        // parameters: order_id, status and device_type.
                        param.put("device_type", "android");
                        ApiClient.sendRequest(trackingActivity, url, param, Boolean.TRUE,
                                "CustomOrderTracking",
                                "Kam/updateOrderStatus",
                                new CancelOrderResponseListener(trackingActivity));
                    }

                    // The No button triggers no request, and order state is left untouched.
                    @Override
                    public void onNegative() {
                        // Do Nothing
                    }
                };
        dialog.show();
    }
}
