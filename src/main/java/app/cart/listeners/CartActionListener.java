package app.cart.listeners;

import app.cart.models.CartItem;

/** Row actions of the V3 detail-pane product list (app.cart6.CartAdapter). */
public interface CartActionListener {
    void onQuantityChanged(CartItem item, int quantity);
}
