package app.cart5;

import app.dialogs2.JfAlertDialog;

/**
 * Callback when the user confirms switching wishlist items to the cart.
 *
 * Delegates to {@link CartShortlistFragment#transferAllProducts}.
 */
public final class SwitchToCartListener implements JfAlertDialog.ButtonListener {

    public final ShortlistMenuItemListener itemListener;

    public SwitchToCartListener(ShortlistMenuItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onPositive() {
        // The arguments are source, then target: every item moves from temp_wishlist to temp_cart.
        // This mirrors SwitchToWishlistListener.
        CartShortlistFragment.transferAllProducts(itemListener.clickListener.fragment,
                "temp_wishlist", "temp_cart");
    }

    /**
     * Cancelling takes no action.
     */
    @Override
    public void onNegative() { /* cancelled */ }
}
