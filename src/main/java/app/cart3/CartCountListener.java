/*
 * Reads the cart-count reply into the shared AppState singleton and hides CartFragment's footer
 * when the count is zero.
 */
package app.cart3;

import android.view.View;

import app.catalogue.AppState;

import com.android.volley.VolleyError;

import db.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public final class CartCountListener implements ApiClient.ApiCallback {

    public final CartFragment fragment;

    public CartCountListener(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            // "count" is required: without it getString throws JSONException, the catch below
            // prints it, and none of the later fields are written. Example: {"count":"0"} sets
            // startTime 0, endTime 0 (shortlist_count absent) and lastError "0.00" (total_weight
            // absent), then hides the footer.
            AppState.getInstance().startTime = Long.parseLong(jsonObject.getString("count"));
            AppState.getInstance().endTime = Long.parseLong(jsonObject.has("shortlist_count") ? jsonObject.getString("shortlist_count") : "0");
            AppState.getInstance().lastError = jsonObject.has("total_weight") ? jsonObject.getString("total_weight") : "0.00";
            if (jsonObject.has("total_nwt")) {
                jsonObject.has("total_pcs");
            }
            if (jsonObject.has("cart_total")) {
                jsonObject.getJSONObject("cart_total");
            }
            if (AppState.getInstance().startTime == 0L) {
                this.fragment.footerLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onError(VolleyError volleyError) {

    }
}
