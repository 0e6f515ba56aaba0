/*
 * Forwards a certificate pick to the owner's applySelection under the key certificate, with the
 * picked index, the design item's certificate options and row position 0.
 */
package app.cart.listeners;

import app.fragments.SelectionDialog;
import app.matrix.DesignItem;

public final class CertificateCallback implements SelectionDialog.SelectionListener {
    public final FragmentBinding owner;
    public final DesignItem designItem;

    public CertificateCallback(FragmentBinding owner, DesignItem designItem) {
        this.owner = owner;
        this.designItem = designItem;
    }

    @Override
    public final void onSelected(int i, String value) {
        this.owner.applySelection("certificate", i, 0, this.designItem.certificateOptions, null);
    }
}
