/*
 * Handles the confirm button of a decline dialog opened from the order listing. It demands a
 * non-empty remark, then posts the order ids, user id and remark to the karigar_decline_order
 * endpoint through ApiClient. OrderStatusResponse on the listing receives the reply, and the
 * dialog is closed once the request has been handed off.
 */
package app.kam.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;

import db.ApiClient;

import java.util.HashMap;

public final class DeclineOrderClickListener implements View.OnClickListener {

    public final EditText input;
    public final KamOrderListing listing;
    /**
     * This is sent unchanged as the order_id parameter.
     */
    public final String orderIds;
    public final AlertDialog dialog;

    public DeclineOrderClickListener(
            EditText input,
            KamOrderListing listing,
            String orderIds,
            AlertDialog dialog
    ) {
        this.input = input;
        this.listing = listing;
        this.orderIds = orderIds;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        EditText input = this.input;
        KamOrderListing listing = this.listing;
        String orderIds = this.orderIds;
        AlertDialog dialog = this.dialog;

        // An empty remark keeps the dialog open and puts a validation error on the field; the
        // length check does not trim, so spaces alone count as a remark.
        if (input.getText().toString().length() == 0) {
            input.requestFocus();
            input.setError(listing.getString(R.string.empty_validation));

        } else {
            String remark = input.getText().toString();

            // The URL is built from the listing's path provider plus the settings folder;
            // String.valueOf turns the stored setting into text before it is joined.
            String url = listing.getPathProvider().baseUrl +
                    listing.getPathProvider().apiPath +
                    String.valueOf(AppState.getInstance().settingsMap.get("append_kam_path_folder")) +
                    "/karigar_decline_order";

            HashMap<String, String> params = new HashMap<>();
            params.put("order_id", orderIds);
            params.put("user_id", AppState.getInstance().userId);
            params.put("remark", remark);
            params.put("device_type", "android");

            ApiClient.sendRequest(
                    listing,
                    url,
                    params,
                    true,
                    "KamOrderListing",
                    "Kam/karigar_decline_order",
                    new OrderStatusResponse(listing)
            );

            // The dialog is dismissed after sendRequest returns, without waiting for the reply;
            // the outcome is reported only through OrderStatusResponse.
            dialog.dismiss();
        }
    }
}
