package app.cart.shortlist;

import org.json.JSONObject;

import app.cart.models.CartItem;
import com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity;

/** Reply of Cart/TransferProduct from the detail pane: the moved row leaves the list, and the other tab is flagged for refresh (as TransferProductsCallback does). */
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
        if (listener.fragment.table.equalsIgnoreCase("temp_wishlist")) ProductCartShortlistV3Activity.pendingFirstTabRefresh = true;
        else ProductCartShortlistV3Activity.pendingSecondTabRefresh = true;
    }
}
