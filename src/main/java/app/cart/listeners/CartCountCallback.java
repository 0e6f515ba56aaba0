/*
 * Handles the server reply to a cart count request by parsing the JSON body, storing three values
 * in the shared AppState singleton, and redrawing the badge layer passed in with the new count.
 * Missing shortlist and weight keys fall back to defaults. A missing count key throws
 * JSONException before any assignment, so the exception is printed and AppState is left as it was.
 * On a network error both counters are reset to zero.
 */
package app.cart.listeners;

import android.graphics.drawable.LayerDrawable;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import kotlin.jvm.internal.Intrinsics;
import db.ApiClient;

/**
 * Updates the cart count, shortlist count and total weight on response.
 */
public final class CartCountCallback implements ApiClient.ApiCallback {

    public final CartFragment fragment;
    /**
     * Badge layer whose overlay text is rewritten with the cart count on success.
     */
    public final LayerDrawable drawable;

    public CartCountCallback(CartFragment fragment, LayerDrawable drawable) {
        this.fragment = fragment;
        this.drawable = drawable;
    }

    @Override
    public void onSuccess(String response) {
        final CartFragment f = fragment;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The count key is required: getString throws if it is absent, which skips every
            // assignment below. For example, {"count":"3"} stores 3 in startTime.
            AppState.getInstance().startTime = Long.parseLong(jsonObject.getString("count"));
            // An absent shortlist_count is parsed from "0", so endTime becomes 0 rather than
            // keeping an older value.
            AppState.getInstance().endTime = Long.parseLong(jsonObject.has("shortlist_count") ? jsonObject.getString("shortlist_count") : "0");
            // The weight is kept as text; an absent total_weight stores "0.00".
            AppState.getInstance().lastError = jsonObject.has("total_weight") ? jsonObject.getString("total_weight") : "0.00";
            // Creates the shared ViewUtils instance on first use, so the non-null check below
            // passes.
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            Intrinsics.checkNotNull(ViewUtils.instance);
            androidx.fragment.app.FragmentActivity activity = f.activity;
            // Concatenating with an empty string turns the long count into its decimal text, so 3
            // becomes "3".
            ViewUtils.updateOverlayLayer(drawable, "" + AppState.getInstance().startTime);
            if (ViewUtils.instance == null) {
                ViewUtils.instance = new ViewUtils();
            }
            Intrinsics.checkNotNull(ViewUtils.instance);
            LayerDrawable badge = FullScreenActivity.cartBadgeDrawable;
            Long shortlistCount = AppState.getInstance().endTime;
        } catch (JSONException e) { e.printStackTrace(); }
    }

    @Override
    public void onError(VolleyError error) {
        // A failure clears both counts to zero; the weight string keeps its last value.
        AppState.getInstance().startTime = 0L;
        AppState.getInstance().endTime = 0L;
    }

    @Override
    public void onStart() {
    }
}
