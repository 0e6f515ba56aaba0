/*
 * Processes the reply to clearing the fragment's active list, which is chosen by
 * fragment.cartTableName. "temp_cart", in any case, is treated as the cart, and every other name
 * is treated as the wishlist. On ack "1" it shows a toast, zeroes the matching AppState timestamp
 * (startTime for the cart, endTime otherwise) and resets the badge counts. It then resets the
 * local data and switches the fragment to its empty state. Replies with error, or without ack,
 * toast a message and zero both timestamps; ack "0" only toasts. Parse failures are only printed,
 * and onError ignores network failures.
 */
package app.cart5;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import db.ApiClient;
import menu.CartBadgeController;
import util.DateParser;

/**
 * Handles the server response after clearing the active cart or wishlist.
 *
 * Resets timing preferences, updates the cart badge, clears local data,
 * and falls back to the empty-cart state.
 */
public final class CartResetResponseListener implements ApiClient.ApiCallback {

    public final CartShortlistFragment fragment;

    public CartResetResponseListener(CartShortlistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() { }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);

            if (json.has("ack")) {
                String ack = json.getString("ack");

                // Any ack other than "1" or "0" produces no toast and leaves all state unchanged.
                if (ack.equals("1")) {
                    ToastHelper.showToast(fragment.getActivity(),
                            1,
                            fragment.getString(2131952718));

                    // Clear the start/end time preference for the active list
                    if (fragment.cartTableName.equalsIgnoreCase("temp_cart")) {
                        AppState.getInstance().startTime = 0L;

                        // cartCounter may be null, so the counter view is updated only when it
                        // exists. CartBadgeController.cartCount is reset either way.
                        if (fragment.cartActivity.cartCounter != null) {
                            fragment.cartActivity.cartCounter.update("0", "0.00");
                        }
                        CartBadgeController.cartCount = "0";
                    } else {
                        AppState.getInstance().endTime = 0L;

                        // The wishlist count is reset (the cart badge keeps the cart's count), only when a counter exists.
                        if (fragment.cartActivity.cartCounter != null) {
                            CartBadgeController.updateFavourite("0");
                        }
                    }

                    // Erase local items for the active list
                    if (fragment.cartTableName.equalsIgnoreCase("temp_cart")) {
                        AppDataManager.clearCart();
                    } else {
                        // The non-cart branch removes nothing directly. Instead it sets the
                        // session id to the value returned by getWishlistSessionId.
                        String sessionId = AppDataManager.getWishlistSessionId();
                        AppDataManager.setSessionId(sessionId);
                    }

                    // This runs after both branches, so the empty view appears only once the local
                    // data has been reset.
                    fragment.showEmptyCart();

                } else if (ack.equals("0")) {
                    ToastHelper.showToast(fragment.getActivity(),
                            1,
                            fragment.getString(2131952868));
                }
            } else if (json.has("error")) {
                String error = json.getString("error");
                ToastHelper.showToast(fragment.getActivity(), 1, error);

                // Unlike the success path, both timestamps are zeroed here whichever list is
                // active; the same happens in the no-ack branch below.
                AppState.getInstance().startTime = 0L;
                AppState.getInstance().endTime   = 0L;
            } else {
                ToastHelper.showToast(fragment.getActivity(),
                        1,
                        fragment.getString(2131952868));

                AppState.getInstance().startTime = 0L;
                AppState.getInstance().endTime   = 0L;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) { }
}
