/*
 * Handles the add-to-cart reply for the second order detail screen. On an ack of "1" in any case,
 * it toasts the key field, passes any cart_total object to DateParser.updateCartTotal, and saves
 * an empty JSON object as the cart through AppDataManager. Any other ack toasts the error field.
 * Parse failures are only printed and network errors are ignored, so in those cases the user sees
 * nothing.
 */
package app.order.listeners;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_order.OrderDetailV2Activity;

import app.dialogs2.ToastHelper;
import app.catalogue.AppDataManager;

import db.ApiClient;
import util.DateParser;

import org.json.JSONObject;

/**
 * API callback for adding to cart: shows the result and stores the
 * returned cart total.
 */
public final class CartAddListener implements ApiClient.ApiCallback {

    public final OrderDetailV2Activity activity;
    public CartAddListener(OrderDetailV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // No-op
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            // Because of the has check, a reply without ack goes to the else branch instead of
            // throwing here.
            if (obj.has("ack") && obj.getString("ack").equalsIgnoreCase("1")) {
                ToastHelper.showToast(activity, Toast.LENGTH_LONG, obj.getString("key"));
                if (obj.has("cart_total")) {
                    DateParser.updateCartTotal(obj.getJSONObject("cart_total"));
                }
                // The cart is stored as empty after a successful add, whether or not cart_total
                // was present.
                AppDataManager.saveCart(new JSONObject());
            } else {
                ToastHelper.showToast(activity, Toast.LENGTH_LONG, obj.getString("error"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) { /* silent */ }
}
