package app.cart.shortlist;

import callbacks.AckRefreshCallback;

/** Reply of Finalize/update_inventory_cart (V3): on ack "1" the message is shown and the list reloaded. */
public final class UpdateInventoryCartCallback extends AckRefreshCallback<CartShortlistFragment> {

    public UpdateInventoryCartCallback(CartShortlistFragment fragment) {
        super(fragment);
    }
}
