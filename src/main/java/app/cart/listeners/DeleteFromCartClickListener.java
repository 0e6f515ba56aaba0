/*
 * Removes the fragment's current design from the cart when clicked. It posts user_id, product_id
 * and company_code to Cart/DeleteFromCartFullscreen and handles the reply in an anonymous
 * callback. An error key, or a reply without msg, only produces a toast. A msg with ack "1" also
 * refreshes the cart badge, sets the design's cartQuantity to "0", updates it through
 * AppDataManager and redraws the item in the fragment. Network errors are dropped silently.
 */
package app.cart.listeners;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.util.StringConcat;
import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;
import app.dialogs2.ToastHelper;
import app.lifecycle.CompanyConfig;
import util.DateParser;
import db.ApiClient;

public final class DeleteFromCartClickListener implements View.OnClickListener {
    public final CartFragment fragment;

    public DeleteFromCartClickListener(CartFragment cartFragment) {
        this.fragment = cartFragment;
    }

    @Override
    public final void onClick(View view) {
        StringBuilder builder = new StringBuilder();
        CartFragment cartFragment = this.fragment;
        // The URL is concatenated in this order: baseUrl, apiPath, then the endpoint name.
        String url = StringConcat.appendToString(builder.append(cartFragment.apiEndpoints.baseUrl), cartFragment.apiEndpoints.apiPath, "Cart/DeleteFromCartFullscreen");
        HashMap<String, String> params = new HashMap<>();
        // The user id comes from AppState.orderNote and the product id from the fragment's current
        // designItem.
        params.put("user_id", AppState.getInstance().orderNote);
        params.put("product_id", cartFragment.designItem.designMasterId);
        params.put("company_code", CompanyConfig.getCompanyCode());
        ApiClient.ApiCallback apiCallback = new ApiClient.ApiCallback() {
            @Override
            public final void onError(VolleyError volleyError) {
            }

            @Override
            public final void onSuccess(String response) {
                JSONObject json;
                boolean hasError;
                try {
                    // Parsing is kept apart from handling, so an unparseable reply returns before
                    // anything is shown.
                    json = new JSONObject(response);
                    hasError = json.has("error");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                CartFragment owner = DeleteFromCartClickListener.this.fragment;
                try {
                    // error wins over msg: a reply with both keys shows only the error.
                    if (hasError) {
                        String string = json.getString("error");
                        ToastHelper.showToast(owner.activity, 1, string);
                        return;
                    }
                    if (!json.has("msg")) {
                        ToastHelper.showToast(owner.activity, 1, owner.getString(R.string.some_thing_went_wrong));
                        return;
                    }
                    // ack is read before msg is shown. A reply with msg but no ack throws here,
                    // the outer handler catches it, and no toast appears.
                    String ack = json.getString("ack");
                    String message = json.getString("msg");
                    ToastHelper.showToast(owner.activity, 1, message);
                    // The message is shown whatever ack says, but local cart state changes only
                    // when ack is exactly "1".
                    if (!ack.equals("1")) {
                        return;
                    }
                    boolean hasCartTotal = json.has("cart_total");
                    try {
                        // When the reply carries cart_total, the badge is redrawn from it
                        // directly. Otherwise CartFragment.updateCart is asked to refresh the same
                        // badge for the same user.
                        if (hasCartTotal) {
                            DateParser.updateCartTotal(json.getJSONObject("cart_total"));
                            if (ViewUtils.instance == null) {
                                ViewUtils.instance = new ViewUtils();
                            }
                            FragmentActivity cartActivity = owner.activity;
                            ViewUtils.updateOverlayLayer(FullScreenActivity.cartBadgeDrawable, "" + AppState.getInstance().startTime);
                            if (ViewUtils.instance == null) {
                                ViewUtils.instance = new ViewUtils();
                            }
                            FragmentActivity shortlistActivity = owner.activity;
                            Long shortlistCount = AppState.getInstance().endTime;
                        } else {
                            CartFragment.updateCart(owner, AppState.getInstance().orderNote, FullScreenActivity.cartBadgeDrawable);
                        }
                        // These steps run after either badge branch, so refreshItem redraws the
                        // item with cartQuantity already set to "0".
                        owner.designItem.cartQuantity = "0";
                        AppDataManager.updateDesignCart(AppState.getInstance().designType, owner.designItem.designMasterId);
                        owner.refreshItem(owner.designItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onStart() {
            }
        };
        // The request is sent with the host activity from getActivity(), while the reply handler
        // uses the fragment's stored activity field for its toasts.
        FragmentActivity activity = cartFragment.getActivity();
        ApiClient.sendRequest(activity, url, params, true, "Fullscreen", "DeleteFromCartFullscreen", apiCallback);
    }
}
