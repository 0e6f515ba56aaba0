/*
 * Applies the server reply after a list request. Any cart_total object is stored through
 * DateParser.updateCartTotal and the badges are refreshed before the ack is checked, so totals
 * update even when the request failed. On ack "1" it toasts msg, refreshes the activity tab for
 * the current list and flags the other list in ProductCartShortlistV2Activity for refresh. It then
 * clears local items and the matching timestamp. listType decides only whether the cart counter
 * and badge are reset; cartTableName decides everything else.
 */
package app.cart5;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import db.ApiClient;
import menu.CartBadgeController;
import util.DateParser;

/**
 * Handles the server response of a cart or wishlist request.
 *
 * Stores the cart total, updates the cart badge, sets a refresh flag on the
 * cart activity, shows a toast with the server message, and clears local data.
 */
public final class CartTotalResponseListener implements ApiClient.ApiCallback {

    public final CartShortlistFragment fragment;
    /**
     * Compared case-insensitively with "temp_cart"; it is set at construction and can differ from
     * fragment.cartTableName.
     */
    public final String listType;

    public CartTotalResponseListener(CartShortlistFragment fragment, String listType) {
        this.fragment = fragment;
        this.listType = listType;
    }

    @Override
    public void onStart() { }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);

            if (json.has("cart_total")) {
                JSONObject cartTotal = json.getJSONObject("cart_total");
                DateParser.updateCartTotal(cartTotal);
                CartShortlistFragment.updateBadges(fragment);
            }

            // getString throws JSONException when ack is missing, so such replies are only logged,
            // after cart_total has already been applied.
            boolean success = json.getString("ack").equals("1");

            if (success) {
                String message = json.getString("msg");
                ToastHelper.showToast(fragment.getContext(), 1, message);

                boolean isWishlist = fragment.cartTableName
                        .equalsIgnoreCase("temp_wishlist");

                // Tab index 1 for the wishlist, 0 otherwise. For example, cartTableName
                // "TEMP_WISHLIST" gives refreshTab(1) and sets refreshCart to true.
                fragment.cartActivity.refreshTab(isWishlist ? 1 : 0);

                // The flag that is set belongs to the list not currently shown: refreshShortlist
                // from the cart, refreshCart from the wishlist.
                if (!isWishlist) {
                    ProductCartShortlistV2Activity.refreshShortlist = true;
                } else {
                    ProductCartShortlistV2Activity.refreshCart = true;
                }

                if (listType.equalsIgnoreCase("temp_cart") &&
                        fragment.cartActivity.cartCounter != null) {
                    fragment.cartActivity.cartCounter.update("0", "0.00");
                    fragment.cartActivity.cartCounter.getClass();
                    CartBadgeController.updateCount("0");
                }

                if (fragment.cartTableName.equalsIgnoreCase("temp_cart")) {
                    AppState.getInstance().startTime = 0L;
                    AppDataManager.clearCartItems();
                } else {
                    AppState.getInstance().endTime = 0L;
                    AppDataManager.clearWishlistItems();
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) { }
}
