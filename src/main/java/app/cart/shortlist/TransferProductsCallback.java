/*
 * Handles the reply to a transfer-all request for one list of the V3 cart screen. onReply first
 * applies any cart_total block to the shared totals and badges. Only on ack "1" does it go on: it
 * shows the server message, sets a pending-refresh flag on the activity, zeroes one AppState time
 * value, clears the matching local item store and reloads the fragment. Whether tableFrom is
 * temp_wishlist decides which flag, value and store are used.
 */
package app.cart.shortlist;

import com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import menu.CartBadgeController;
import util.DateParser;

/** Reply of Cart/TransferAllProducts (V3): the emptied list is reset and the other tab marked for refresh. */
public final class TransferProductsCallback extends ShortlistReplyCallback {
    public final CartShortlistFragment fragment;
    public final String tableFrom;

    public TransferProductsCallback(CartShortlistFragment fragment, String tableFrom) {
        super(fragment);
        this.fragment = fragment;
        this.tableFrom = tableFrom;
    }

    @Override
    protected void onReply(JSONObject json) throws JSONException {
        // Totals are applied whatever the ack says. When cartController is null, only the
        // favourite badge is updated.
        if (json.has("cart_total")) {
            DateParser.updateCartTotal(json.getJSONObject("cart_total"));
            if (fragment.activity.cartController != null) {
                fragment.activity.cartController.update("" + AppState.getInstance().startTime, AppState.getInstance().lastError);
            }
            CartBadgeController.updateFavourite("" + AppState.getInstance().endTime);
        }
        // getString throws JSONException when ack is absent, so such a reply stops here, after the
        // totals step.
        if (json.getString("ack").equals("1")) {
            ToastHelper.showToast(fragment.getContext(), 1, json.getString("msg"));
            // The match ignores case. Any other table name takes the cart branch.
            boolean isWishlist = tableFrom.equalsIgnoreCase("temp_wishlist");
            if (isWishlist) {
                ProductCartShortlistV3Activity.pendingFirstTabRefresh = true;
                AppState.getInstance().endTime = 0L;
                AppDataManager.clearWishlistItems();
            } else {
                ProductCartShortlistV3Activity.pendingSecondTabRefresh = true;
                AppState.getInstance().startTime = 0L;
                AppDataManager.clearCartItems();
            }
            // Runs after the local store is cleared, so the reload starts from the emptied state.
            fragment.refresh();
        }
    }
}
