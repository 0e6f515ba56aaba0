/*
 * Handles the server reply to duplicating a cart row, reaching the fragment through the
 * CartItemListener that sent the request. Totals and badges update when cart_total is present. An
 * ack of "1" shows the message and reloads the whole list through refresh; any other reply shows
 * the error text.
 */
package app.cart5;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs2.ToastHelper;
import db.ApiClient;
import util.DateParser;

public final class DuplicateResponseListener implements ApiClient.ApiCallback {
    public final CartItemListener owner;

    public DuplicateResponseListener(CartItemListener owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject jsonResponse = new JSONObject(result);
            boolean containsTotal = jsonResponse.has("cart_total");
            try {
                if (containsTotal) {
                    DateParser.updateCartTotal(jsonResponse.getJSONObject("cart_total"));
                    CartShortlistFragment.updateBadges(owner.fragment);
                }
                if (jsonResponse.has("ack") && jsonResponse.getString("ack").equalsIgnoreCase("1")) {
                    ToastHelper.showToast(owner.fragment.getActivity(), 1, jsonResponse.getString("msg"));
                    owner.fragment.refresh();
                    return;
                }
                ToastHelper.showToast(owner.fragment.getActivity(), 1, jsonResponse.getString("error"));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * A network failure is ignored here.
     */
    @Override
    public void onError(VolleyError error) {

    }
}
