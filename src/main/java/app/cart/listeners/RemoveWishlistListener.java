/*
 * Handles the server's reply to removing one product from the wishlist. Any "msg" in the reply is
 * shown as a toast, and the product is shown as not selected only when the reply's ack is "1".
 */
package app.cart.listeners;

import app.dialogs2.ToastHelper;
import app.matrix.DesignItem;
import com.android.volley.VolleyError;
import db.ApiClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of Named_wishlist/remove_from_wishlist for the product on the full-screen page: on
 * success the product is shown as not selected any more.
 */
public final class RemoveWishlistListener implements ApiClient.ApiCallback {
    public final CartFragment fragment;
    public final DesignItem product;

    public RemoveWishlistListener(CartFragment fragment, DesignItem product) {
        this.fragment = fragment;
        this.product = product;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // The message is shown whether or not the removal succeeded, so a failure reply that
            // carries a "msg" still reaches the user.
            if (json.has("msg")) {
                ToastHelper.showToast(fragment.activity, 1, json.getString("msg"));
            }
            // optString gives "" when "ack" is absent, so such a reply leaves the product selected
            // instead of throwing.
            if (json.optString("ack").equals("1")) {
                CartFragment.setProductSelected(fragment, product, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
