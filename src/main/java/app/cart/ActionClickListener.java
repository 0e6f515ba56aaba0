/*
 * Adapts a ClickAction to a view click listener: each click runs the action's perform, and with a
 * null action clicks do nothing.
 */
package app.cart;

import android.view.View;

import callbacks.ClickAction;

public final class ActionClickListener implements View.OnClickListener {

    public final ClickAction target;

    public ActionClickListener(ClickAction target) {
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (target != null) {
            target.perform();
        }
    }
}
