/*
 * Handles a server response after which the cart needs a full reload. It updates the cart totals
 * and badges when cart_total is present. On success it shows the message, passes the whole
 * response to AppDataManager and calls the fragment's refresh.
 */
package app.cart5;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppDataManager;
import app.dialogs2.ToastHelper;
import db.ApiClient;
import util.DateParser;

public final class CartRefreshCallback implements ApiClient.ApiCallback {
    public final CartShortlistFragment fragment;

    public CartRefreshCallback(CartShortlistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject response = new JSONObject(result);
            // Totals are applied before the ack check, so they update even when the request was
            // refused.
            boolean containsTotal = response.has("cart_total");
            try {
                if (containsTotal) {
                    DateParser.updateCartTotal(response.getJSONObject("cart_total"));
                    CartShortlistFragment.updateBadges(fragment);
                }
                // Only an ack of exactly "1" shows the message, updates app data and reloads the
                // cart; a refusal shows its error.
                if (response.optString("ack").equals("1")) {
                    ToastHelper.showToast(fragment.getContext(), 1, response.getString("msg"));
                    AppDataManager.updateFromResponse(response);
                    fragment.refresh();
                } else if (response.has("error")) {
                    ToastHelper.showToast(fragment.getActivity(), 1, response.getString("error"));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {

    }
}
