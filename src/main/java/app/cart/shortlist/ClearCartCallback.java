/*
 * Applies the reply to clearing the shortlist fragment's list. On ack "1" it resets the state that
 * belongs to the table the fragment shows, then empties the rows and shows the empty state. For
 * temp_cart that state is the start time, the header totals, the badge count and the local cart;
 * for other tables it is the end time, the favourite badge and the session id. A reply without
 * "ack" goes to showError.
 */
package app.cart.shortlist;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import menu.CartBadgeController;

/** Reply of Cart/ClearCart (V3): on ack "1" the list and its badge are emptied. */
public final class ClearCartCallback extends ShortlistReplyCallback {
    public final CartShortlistFragment fragment;

    public ClearCartCallback(CartShortlistFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    protected void onReply(JSONObject json) throws JSONException {
        if (json.has("ack")) {
            if (json.getString("ack").equals("1")) {
                ToastHelper.showToast(fragment.getActivity(), 1, fragment.getString(2131952718));
                // The check ignores case, and any table other than temp_cart takes the wishlist
                // branch.
                if (fragment.tempTable.equalsIgnoreCase("temp_cart")) {
                    AppState.getInstance().startTime = 0L;
                    // The header controller may be absent, so its totals are reset only when it
                    // exists; the static badge count is reset in either case.
                    if (fragment.activity.cartController != null) {
                        fragment.activity.cartController.update("0", "0.00");
                    }
                    CartBadgeController.cartCount = "0";
                    AppDataManager.clearCart();
                } else {
                    AppState.getInstance().endTime = 0L;
                    CartBadgeController.updateFavourite("0");
                    // The session id is set back to the wishlist session id.
                    AppDataManager.setSessionId(AppDataManager.getWishlistSessionId());
                }
                fragment.cartItems.clear();
                fragment.showEmptyState();
            } else {
                ToastHelper.showToast(fragment.getActivity(), 1, fragment.getString(2131952868));
            }
        } else {
            showError(json);
        }
    }
}
