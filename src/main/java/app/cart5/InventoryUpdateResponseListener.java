package app.cart5;

import callbacks.AckRefreshCallback;

/**
 * Reply of Finalize/update_inventory_cart: on ack "1" the inventory items were updated in the cart, so the message is shown and the list reloaded; otherwise the
 * server's error is shown.
 */
public final class InventoryUpdateResponseListener extends AckRefreshCallback<CartShortlistFragment> {

    public InventoryUpdateResponseListener(CartShortlistFragment fragment) {
        super(fragment);
    }
}
