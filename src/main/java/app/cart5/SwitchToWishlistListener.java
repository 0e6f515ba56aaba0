package app.cart5;

import app.dialogs2.JfAlertDialog;

/**
 * Callback when the user confirms switching cart items to the wishlist.
 *
 * Delegates to {@link CartShortlistFragment#transferAllProducts}.
 */
public final class SwitchToWishlistListener implements JfAlertDialog.ButtonListener {

    public final ShortlistMenuItemListener itemListener;

    public SwitchToWishlistListener(ShortlistMenuItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onPositive() {
        // The arguments are source, then target: every item moves from temp_cart to temp_wishlist.
        // Swapping them reverses the move.
        CartShortlistFragment.transferAllProducts(itemListener.clickListener.fragment,
                "temp_cart", "temp_wishlist");
    }

    /**
     * Cancelling takes no action.
     */
    @Override
    public void onNegative() { /* cancelled */ }
}
