package app.cart.shortlist;

import org.json.JSONObject;

import app.cart.models.CartItem;

/** Reply of Cart/TransferProduct from the detail pane: the moved row leaves the list. */
public final class TransferCallback extends CartTotalAckCallback {
    public final ShortlistCartListener listener;
    public final CartItem item;
    public final int position;

    public TransferCallback(ShortlistCartListener listener, CartItem item, int position) {
        super(listener.fragment);
        this.listener = listener;
        this.item = item;
        this.position = position;
    }

    @Override
    protected void onAck(JSONObject json) {
        showMessage(json);
        listener.fragment.removeItem(item);
    }
}
