package app.cart5;

import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;

/**
 * Callback for the remove-all confirmation dialog.
 *
 * Delegates to {@link CartShortlistFragment#moveProducts} with the active
 * table name and the current user ID.
 */
public final class MoveItemsConfirmListener implements JfAlertDialog.ButtonListener {

    public final ShortlistMenuItemListener itemListener;

    public MoveItemsConfirmListener(ShortlistMenuItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onPositive() {
        // The fragment is reached through the menu item listener and its click listener.
        final CartShortlistFragment fragment = itemListener.clickListener.fragment;

        // orderNote fills the user slot. ConvertInventoryListener sends the same value as user_id.
        CartShortlistFragment.clearCart(
                fragment,
                fragment.cartTableName,
                AppState.getInstance().orderNote);
    }

    /**
     * Cancelling takes no action.
     */
    @Override
    public void onNegative() { /* cancelled */ }
}
