/*
 * Handles the overflow remove-all confirm: Yes clears the table the fragment currently shows,
 * reaching it through the item listener's click listener; No does nothing.
 */
package app.cart.shortlist;

import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;

public final class ClearCartConfirmListener implements JfAlertDialog.ButtonListener {

    public final OverflowMenuItemListener fragment;

    public ClearCartConfirmListener(OverflowMenuItemListener f) {
        this.fragment = f;
    }

    @Override
    public void onPositive() {
       fragment.clickListener.fragment.clearCart(fragment.clickListener.fragment.tempTable, AppState.getAppState().orderNote);
    }

    @Override
    public void onNegative() {
        // do nothing
    }
}
