/*
 * Processes the server reply after a cart change. It stores the ack value on the fragment, then
 * picks one of three branches by which key the JSON holds. A msg reply is shown as a toast and
 * then either applies a returned cart_total and redraws the full-screen cart badge, or applies the
 * stored order note instead; afterwards the parent fragment may be notified. An error reply shows
 * its own text, and any other reply shows a fixed string resource. Network errors are ignored.
 */
package app.cart.listeners;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import kotlin.jvm.internal.Intrinsics;
import app.dialogs2.ToastHelper;
import util.DateParser;
import db.ApiClient;

/**
 * Handles success (shows message, applies cart total / order note).
 */
public final class CartUpdateCallback implements ApiClient.ApiCallback {

    public final CartFragment fragment;

    public CartUpdateCallback(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        final CartFragment f = fragment;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The ack key is required: if it is absent, JSONException is thrown before any toast
            // and nothing else in this method runs.
            f.ack = jsonObject.getString("ack");
            // msg takes priority over error when both are present, because it is checked first.
            if (jsonObject.has("msg")) {
                String msg = jsonObject.getString("msg");
                ToastHelper.showToast(f.activity, 1, msg);
                // cart_total must be a nested object. Without it, the else branch applies
                // AppState.orderNote to the shared badge instead.
                if (jsonObject.has("cart_total")) {
                    DateParser.updateCartTotal(jsonObject.getJSONObject("cart_total"));
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    Intrinsics.checkNotNull(ViewUtils.instance);
                    // Redraws the badge held statically by FullScreenActivity, not one passed in,
                    // using the count AppState holds after the cart total was applied.
                    ViewUtils.updateOverlayLayer(FullScreenActivity.cartBadgeDrawable, "" + AppState.getInstance().startTime);
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    Intrinsics.checkNotNull(ViewUtils.instance);
                    Long shortlistCount = AppState.getInstance().endTime;
                } else
                    CartFragment.applyOrderNote(f, AppState.getInstance().orderNote, FullScreenActivity.cartBadgeDrawable);
                // Runs only on the msg branch. It posts an empty Bundle under the key
                // onProductAddedUpdate through the parent fragment manager.
                if (f.notifyParentOnAdd) f.getParentFragmentManager().setFragmentResult("onProductAddedUpdate", new Bundle());
            } else if (jsonObject.has("error")) {
                String msg = jsonObject.getString("error");
                ToastHelper.showToast(f.activity, 1, msg);
            } else {
                // Neither msg nor error is present, so a fixed string resource is shown.
                ToastHelper.showToast(f.activity, 1, f.getString(R.string.str_515));
            }
        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Failures do nothing, so the fragment's ack keeps its earlier value.
     */
    @Override
    public void onError(VolleyError error) {
    }

    @Override
    public void onStart() {
    }
}
