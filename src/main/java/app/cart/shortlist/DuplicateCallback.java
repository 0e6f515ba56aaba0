/*
 * Runs after the server acknowledges a duplicate of a detail-pane row. It shows the server's
 * message, reloads the pane's rows and then refreshes the group totals beside them.
 * CartTotalAckCallback handles the cart counts and any error.
 */
package app.cart.shortlist;

import org.json.JSONObject;

import app.cart.models.CartItem;

/** Reply of Cart/DuplicateProduct from the detail pane: the list is loaded again. */
public final class DuplicateCallback extends CartTotalAckCallback {
    public final ShortlistCartListener listener;
    public final CartItem item;

    public DuplicateCallback(ShortlistCartListener listener, CartItem item) {
        super(listener.fragment);
        this.listener = listener;
        this.item = item;
    }

    @Override
    protected void onAck(JSONObject json) {
        showMessage(json);
        listener.fragment.loadItems();
        listener.fragment.refreshGroups();
    }
}
