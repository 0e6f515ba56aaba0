package app.cart.listeners;

import app.dialogs2.JfAlertDialog;
import org.json.JSONArray;

/**
 * Continue of the duplicate-entry prompt on the full-screen page: sends the items built
 * before the prompt to the cart; cancel sends nothing.
 */
public final class MultiSelectCartConfirmListener implements JfAlertDialog.ButtonListener {
    public final CartFragment fragment;
    public final JSONArray items;

    public MultiSelectCartConfirmListener(CartFragment fragment, JSONArray items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onPositive() {
        fragment.sendCart(items.toString());
    }

    @Override
    public void onNegative() {
    }
}
