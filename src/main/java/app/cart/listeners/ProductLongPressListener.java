/*
 * On long press, marks the fragment's current design item as selected by passing true to
 * setProductSelected. It returns false, so the long click is not reported as consumed.
 */
package app.cart.listeners;

import android.view.View;

public final class ProductLongPressListener implements View.OnLongClickListener {

    public final CartFragment owner;

    public ProductLongPressListener(CartFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View view) {
        CartFragment p = owner;
        CartFragment.setProductSelected(p, p.designItem, true);
        return false;
    }
}
