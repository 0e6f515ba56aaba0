/*
 * Handles the reply to a bulk-order confirmation. It shows the reply's error or message as a
 * toast. When ack is "1", it closes the bulk-order screen and sets AppState.isRegistered, which
 * PastBulkOrder resets each time it resumes.
 */
package com.evravan.jewelflowpro.feature_bulkorder;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import com.android.volley.VolleyError;
import db.ApiClient;

import org.json.JSONObject;

/** Reply of Bulk_order/confirm_bulk_order sent from BulkOrderActivity's remarks dialog. */
public final class BulkOrderConfirmResponse implements ApiClient.ApiCallback {
    public final BulkOrderActivity activity;

    public BulkOrderConfirmResponse(BulkOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String str) {
        try {
            JSONObject response = new JSONObject(str);
            // Only one toast is shown, and "error" takes precedence over "msg". A reply with
            // neither key shows nothing.
            if (response.has("error")) {
                ToastHelper.showToast(activity, 1, response.getString("error"));
            } else if (response.has("msg")) {
                ToastHelper.showToast(activity, 1, response.getString("msg"));
            }
            // This runs after the toast whether or not an error was present. A missing ack throws
            // JSONException, which is caught below, so the screen stays open.
            if (response.getString("ack").equalsIgnoreCase("1")) {
                activity.finish();
                AppState.getInstance().isRegistered = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
