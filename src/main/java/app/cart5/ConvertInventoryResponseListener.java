package app.cart5;

import callbacks.AckRefreshCallback;

/**
 * Reply of Cart/Convert_inventory_to_design: on ack "1" the inventory items were turned into design items, so the message is shown and the list reloaded; otherwise the
 * server's error is shown.
 */
public final class ConvertInventoryResponseListener extends AckRefreshCallback<CartShortlistFragment> {

    public ConvertInventoryResponseListener(CartShortlistFragment fragment) {
        super(fragment);
    }
}
