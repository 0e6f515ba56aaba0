/*
 * Handles the reply to a cart count request. On success it parses the JSON body, stores the cart
 * count, the shortlist count and the total weight in the AppState singleton, and redraws the badge
 * drawable given at construction with the new count. On a network error it resets both counts to
 * zero.
 */
package app.cart.listeners;

import android.graphics.drawable.LayerDrawable;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import db.ApiClient;

public final class CartCountResponseListener implements ApiClient.ApiCallback {
    public final FragmentBinding owner;
    public final LayerDrawable badgeDrawable;

    public CartCountResponseListener(FragmentBinding fragmentBinding, LayerDrawable layerDrawable) {
        this.owner = fragmentBinding;
        this.badgeDrawable = layerDrawable;
    }

    @Override
    public final void onError(VolleyError volleyError) {
        // The chained assignment writes 0 to startTime and then copies that same value into
        // endTime, so a failed request leaves both counts at zero.
        Long zero = AppState.getInstance().startTime = 0L;
        AppState.getInstance().endTime = zero;
    }

    @Override
    public final void onSuccess(String str) {
        FragmentBinding fragmentBinding = this.owner;
        try {
            JSONObject json = new JSONObject(str);
            // count has no fallback: if the key is missing, getString throws a JSONException,
            // which is only logged, and no AppState field changes.
            AppState.getInstance().startTime = Long.parseLong(json.getString("count"));
            // shortlist_count and total_weight are optional and fall back to "0" and "0.00" when
            // absent.
            AppState.getInstance().endTime = Long.parseLong(json.has("shortlist_count") ? json.getString("shortlist_count") : "0");
            AppState.getInstance().lastError = json.has("total_weight") ? json.getString("total_weight") : "0.00";
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            fragmentBinding.getActivity();
            // The badge text is the stored count as a string, for example a count of 3 shows "3".
            ViewUtils.updateOverlayLayer(this.badgeDrawable, "" + AppState.getInstance().startTime);
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            fragmentBinding.getActivity();
            LayerDrawable cartBadge = FullScreenActivity.cartBadgeDrawable;
            Long shortlistCount = AppState.getInstance().endTime;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {
    }
}
