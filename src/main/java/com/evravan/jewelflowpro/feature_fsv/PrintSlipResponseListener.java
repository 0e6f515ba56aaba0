/*
 * Handles the reply to a print-slip request from the full-screen viewer. A loader covers the
 * request from onStart until either reply arrives. A positive ack opens PrintSlipActivity for the
 * product on the viewer's current page, passing the viewer's product_master and
 * AppState.isEmailVerified as the POS flag. Any other reply shows a toast.
 */
package com.evravan.jewelflowpro.feature_fsv;

import android.content.Intent;
import android.os.Parcelable;

import app.catalogue.AppState;
import app.cart.listeners.CartFragment;
import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_printer.PrintSlipActivity;

import db.ApiClient;

import org.json.JSONObject;

/**
 * Reply of PrintSlip for the viewer's "print estimate" on a POS device: with ack "1" the estimate
 * screen (PrintSlipActivity, estimate 2) opens for the page's product; otherwise the reply's msg
 * is shown.
 */
public final class PrintSlipResponseListener implements ApiClient.ApiCallback {
    private final FullScreenActivity activity;

    public PrintSlipResponseListener(FullScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        LoaderDialog.getInstance().showLoader(activity);
    }

    @Override
    public void onSuccess(String response) {
        LoaderDialog.getInstance().dismiss(activity);
        try {
            JSONObject json = new JSONObject(response);
            // The current page must be a CartFragment. Any other fragment type throws
            // ClassCastException, which is caught below, so nothing opens and no toast appears.
            CartFragment page = (CartFragment) activity.currentFragment;
            // A missing ack reads as empty. An ack of "1" with no page or no product also falls to
            // the toast branch, so {"ack":"1"} with no page shows product_not_found.
            if (json.optString("ack").equalsIgnoreCase("1") && page != null && page.product != null) {
                Intent intent = new Intent(activity, PrintSlipActivity.class);
                intent.putExtra("whichMaster", activity.product_master);
                intent.putExtra("product", (Parcelable) page.product);
                intent.putExtra("is_sunmi_pos", AppState.getInstance().isEmailVerified);
                intent.putExtra("is_estimate_2", true);
                activity.startActivity(intent);
            } else {
                String msg = json.optString("msg");
                ToastHelper.showToast(activity, 1, msg.isEmpty() ? activity.getString(R.string.product_not_found) : msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        LoaderDialog.getInstance().dismiss(activity);
    }
}
