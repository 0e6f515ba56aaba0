/*
 * Forwards a footer view click to the stored ClickAction, which the constructor receives as a
 * CartFooterButtonListener.
 */
package app.cart3;

import android.view.View;

import callbacks.ClickAction;

public final class CartFooterClickListener implements View.OnClickListener {

    public final ClickAction listener;
    public CartFooterClickListener(CartFooterButtonListener listener) {
        this.listener = listener;
    }
    @Override
    public final void onClick(View view) {
        ClickAction action = listener;
        // A null action turns the click into a no-op.
        if (action != null) {
            action.perform();
        }
    }
}
