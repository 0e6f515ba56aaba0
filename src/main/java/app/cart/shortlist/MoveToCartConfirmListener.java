/*
 * Handles the overflow move-all-to-cart confirm: Yes moves every wishlist row into the cart on the
 * server; No does nothing.
 */
package app.cart.shortlist;

import app.dialogs2.JfAlertDialog;

// ConfirmListeners
public final class MoveToCartConfirmListener implements JfAlertDialog.ButtonListener {

    public final OverflowMenuItemListener fragment;

    public MoveToCartConfirmListener(OverflowMenuItemListener f) {
        this.fragment = f;
    }

    @Override
    public void onPositive() {
        fragment.clickListener.fragment.transferAllProducts("temp_wishlist", "temp_cart");
    }

    @Override
    public void onNegative() {
        // do nothing
    }
}
