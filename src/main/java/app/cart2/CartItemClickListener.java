/*
 * Click handler for a cart row that opens the full-screen product view in update mode. It passes
 * the row's product fields, the adapter's current item code and action label, and the position
 * fixed when the listener was built.
 */
package app.cart2;

import app.catalogue.AppState;

import android.view.View;

import com.evravan.jewelflowpro.common.models.CartProduct;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;

public final class CartItemClickListener implements View.OnClickListener {
    public final CartViewAdapter adapter;
    public final CartProduct item;
    public final int position;

    public CartItemClickListener(CartViewAdapter adapter, CartProduct item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        AppState.getInstance();

        // The position is the one captured at construction, so it does not follow later insertions
        // or removals in the list.
        FullScreenActivity.launchUpdateCart(
                adapter.activity,
                item.code,
                item.name,
                item.variants,
                item.alternateVariants,
                item.options,
                adapter.currentItemCode,
                position,
                adapter.actionLabel
        );
    }
}
