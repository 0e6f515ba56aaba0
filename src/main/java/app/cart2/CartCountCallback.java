/*
 * Parses a cart-count JSON reply, writes the count, shortlist count and weight into the shared
 * AppState, and then passes the count and weight strings to the adapter's item action listener.
 * onStart and onError are empty, so only a successful reply changes anything.
 */
package app.cart2;

import app.catalogue.AppState;

import com.android.volley.VolleyError;

import db.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies a cart-count response to AppState and passes the count and the weight string to the
 * adapter's listener.
 */
public final class CartCountCallback implements ApiClient.ApiCallback {
    public final CartViewAdapter adapter;

    public CartCountCallback(CartViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onSuccess(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            // "count" is required. A missing key throws JSONException, which is caught below. A
            // non-numeric value makes parseLong throw NumberFormatException, which this catch does
            // not handle.
            AppState.getInstance().startTime = Long.parseLong(jsonObj.getString("count"));
            // Optional keys fall back to defaults, e.g. a reply without total_weight leaves
            // lastError as "0.00".
            AppState.getInstance().endTime = Long.parseLong(jsonObj.has("shortlist_count") ? jsonObj.getString("shortlist_count") : "0");
            AppState.getInstance().lastError = jsonObj.has("total_weight") ? jsonObj.getString("total_weight") : "0.00";
            if(jsonObj.has("total_nwt")) {
                jsonObj.has("total_pcs");
            }
            // getJSONObject throws when cart_total is absent, so the listener below is then
            // skipped even though AppState was already updated.
            jsonObj.getJSONObject("cart_total");
            if (adapter.itemActionListener != null) {
                adapter.itemActionListener.update(String.valueOf(AppState.getInstance().startTime), AppState.getInstance().lastError);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError error) {

    }
}
