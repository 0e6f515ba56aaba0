/*
 * On a tap, opens the owner's selection dialog for the certificate field, seeded with
 * certificateIndex and certificateView. If the certificate option list is empty, the tap does
 * nothing.
 */
package app.cart.listeners;

import android.view.View;

import app.matrix.DesignItem;

public final class CertificateClickListener implements View.OnClickListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;

    public CertificateClickListener(FragmentBinding owner, DesignItem designItem) {
        this.owner = owner;
        this.designItem = designItem;
    }

    @Override
    public final void onClick(View view) {
        if (this.designItem.certificateOptions.size() > 0)
            FragmentBinding.showSelectionDialog(this.owner, "certificate", this.designItem.certificateOptions, this.owner.certificateIndex, this.owner.certificateView, 0);
    }
}
