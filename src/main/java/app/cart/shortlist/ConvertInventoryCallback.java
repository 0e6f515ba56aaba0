package app.cart.shortlist;

import callbacks.AckRefreshCallback;

/** Reply of Cart/Convert_inventory_to_design (V3): on ack "1" the message is shown and the list reloaded. */
public final class ConvertInventoryCallback extends AckRefreshCallback<CartShortlistFragment> {

    public ConvertInventoryCallback(CartShortlistFragment fragment) {
        super(fragment);
    }
}
