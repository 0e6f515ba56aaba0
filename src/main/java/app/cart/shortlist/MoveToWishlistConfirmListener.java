/*
 * Handles the overflow move-all-to-wishlist confirm: Yes moves every cart row into the wishlist on
 * the server; No does nothing.
 */
package app.cart.shortlist;

import app.dialogs2.JfAlertDialog;

public final class MoveToWishlistConfirmListener implements JfAlertDialog.ButtonListener {

    public final OverflowMenuItemListener fragment;

    public MoveToWishlistConfirmListener(OverflowMenuItemListener f) {
        this.fragment = f;
    }

    @Override
    public void onPositive() {
        fragment.clickListener.fragment.transferAllProducts("temp_cart", "temp_wishlist");
    }

    @Override
    public void onNegative() {
        // do nothing
    }
}
