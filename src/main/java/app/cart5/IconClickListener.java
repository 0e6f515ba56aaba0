package app.cart5;

import android.view.View;

import callbacks.ClickAction;

/** A header button of the cart screens: runs its action on tap. */
public final class IconClickListener implements View.OnClickListener {
    public final ClickAction action;

    public IconClickListener(ClickAction action) {
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.perform();
    }
}
