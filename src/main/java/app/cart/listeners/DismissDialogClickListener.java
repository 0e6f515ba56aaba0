/*
 * Dismisses whichever dialog the owner holds in its dialog field at click time. That field must be
 * non-null then.
 */
package app.cart.listeners;

import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final FragmentBinding owner;

    public DismissDialogClickListener(FragmentBinding fragmentBinding) {
        this.owner = fragmentBinding;
    }

    @Override
    public final void onClick(View view) {
        this.owner.dialog.dismiss();
    }
}
