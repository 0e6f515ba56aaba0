/*
 * Handles the server reply to a cart request made for a FragmentBinding. A reply with msg shows
 * that text as a toast and then refreshes the cart badge. It refreshes either from a cart_total
 * object in the same reply or, when that object is absent, through the owner's setCartBadge for
 * the current user. A reply without msg shows its error text, or a generic failure string when it
 * has neither key. Network errors are ignored.
 */
package app.cart.listeners;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.dialogs2.ToastHelper;
import util.DateParser;
import db.ApiClient;

public final class CartResponseListener implements ApiClient.ApiCallback {
    public final FragmentBinding owner;

    public CartResponseListener(FragmentBinding fragmentBinding) {
        this.owner = fragmentBinding;
    }

    @Override
    public final void onError(VolleyError volleyError) {
    }

    @Override
    public final void onSuccess(String str) {
        FragmentBinding fragmentBinding = this.owner;
        try {
            JSONObject json = new JSONObject(str);
            // msg takes priority: when it is present the error branch below is never reached, even
            // if the reply also carries error.
            if (json.has("msg")) {
                String string = json.getString("msg");
                ToastHelper.showToast(fragmentBinding.getActivity(), 1, string);
                if (!json.has("cart_total")) {
                    String userId = AppState.getInstance().orderNote;
                    // Without cart_total the badge is refreshed through the owner, with
                    // AppState.orderNote passed as the user id.
                    fragmentBinding.setCartBadge(FullScreenActivity.cartBadgeDrawable, userId);
                    return;
                } else {
                    // The badge is redrawn from AppState.startTime only after
                    // DateParser.updateCartTotal has processed cart_total, so it shows whatever
                    // that call leaves in startTime.
                    DateParser.updateCartTotal(json.getJSONObject("cart_total"));
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    fragmentBinding.getActivity();
                    ViewUtils.updateOverlayLayer(FullScreenActivity.cartBadgeDrawable, "" + AppState.getInstance().startTime);
                    if (ViewUtils.instance == null) {
                        ViewUtils.instance = new ViewUtils();
                    }
                    Long shortlistCount = AppState.getInstance().endTime;
                    return;
                }
            }
            // Reached only when the reply has no msg key.
            if (json.has("error")) {
                String error = json.getString("error");
                ToastHelper.showToast(fragmentBinding.getActivity(), 1, error);
            } else {
                ToastHelper.showToast(fragmentBinding.getActivity(), 1, fragmentBinding.getString(R.string.some_thing_went_wrong));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {
    }
}
