/*
 * Handles the server lookup for an order number read by ScanCodeActivity. A reply with an error
 * key is toasted and processing stops; otherwise its order_id is forwarded to
 * KamOrderTrackingActivity. Parse failures and network errors both end in the same short "Order
 * not found" toast.
 */
package com.evravan.jewelflowpro.feature_other;

import android.content.Intent;

import com.android.volley.VolleyError;

import app.dialogs2.ToastHelper;

import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;

import db.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of get_order_details_by_order_no for a scanned order number: the order opens in KAM order
 * tracking; an "error" reply is shown.
 */
public final class ScanResultCallback implements ApiClient.ApiCallback {
    public final ScanCodeActivity activity;

    public ScanResultCallback(ScanCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.has("error")) {
                ToastHelper.showToast(activity, 1, object.getString("error"));
                return;
            }
            Intent intent = new Intent(activity, KamOrderTrackingActivity.class);
            // GET_DATA mode together with order_id makes the tracking screen load that order. A
            // reply lacking order_id throws on the next line and is reported as not found.
            intent.putExtra("mode", "GET_DATA");
            intent.putExtra("order_id", object.getString("order_id"));
            activity.startActivity(intent);
        } catch (JSONException e) {
            ToastHelper.showToast(activity, 0, "Order not found");
        }
    }

    @Override
    public void onError(VolleyError error) {
        ToastHelper.showToast(activity, 0, "Order not found");
    }
}
