package app.cart.shortlist;

import app.cart.listeners.CartActionListener;
import app.cart.models.CartItem;

/** Row actions of the detail pane: a quantity change is sent with Cart/UpdateCartParams. */
public final class ShortlistCartListener implements CartActionListener {
    public final ShortlistDetailFragment fragment;

    public ShortlistCartListener(ShortlistDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onQuantityChanged(CartItem item, int quantity) {
        item.quantity = String.valueOf(quantity);
        fragment.updateCartParams(item.id, "quantity", item.quantity);
    }
}
