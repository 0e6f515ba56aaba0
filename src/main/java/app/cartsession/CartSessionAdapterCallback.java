/*
 * Binds the session list activity to the adapter's session action listener interface; the class
 * stores the activity and declares no methods itself.
 */
package app.cartsession;

import app.cart.ui.CartSessionAdapter;

import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity;

public final class CartSessionAdapterCallback implements CartSessionAdapter.SessionActionListener {
    public final CartSessionListActivity activity;

    public CartSessionAdapterCallback(CartSessionListActivity activity) {
        this.activity = activity;
    }
}
