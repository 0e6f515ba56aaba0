/*
 * Empty dismiss callback for the catalogue alert, so closing the alert triggers nothing further.
 */
package com.evravan.jewelflowpro.feature_catalogue;

import app.dialogs2.JfAlertDialog;

public final class CatalogueDismissListener implements JfAlertDialog.DismissListener {

    @Override
    public final void onDismiss() {
    }
}
