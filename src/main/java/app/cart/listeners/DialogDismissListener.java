/*
 * Clears the owner's dialog field once its dialog is dismissed, so later checks of that field find
 * no dialog open.
 */
package app.cart.listeners;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final FragmentBinding owner;

    public DialogDismissListener(FragmentBinding fragmentBinding) {
        this.owner = fragmentBinding;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.owner.dialog = null;
    }
}
